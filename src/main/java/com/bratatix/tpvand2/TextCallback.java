package com.bratatix.tpvand2;

/**
 * Receives the text typed in a TextInputDialog, with the request code it was opened with.
 */
public interface TextCallback {
    void onText(String text, int requestCode);
}
