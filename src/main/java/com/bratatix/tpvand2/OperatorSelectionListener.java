package com.bratatix.tpvand2;

/**
 * Result of the operator dialog: the chosen row (negative when none), whether the choice ends the
 * session, and the state text.
 */
public interface OperatorSelectionListener {
    void onOperatorSelected(int index, boolean fin, String estado);
}
