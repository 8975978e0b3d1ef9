package com.bratatix.tpvand2;

import android.view.View;

import java.util.Map;

/**
 * Saves the form, then prints the character map selected by MAPACARACTERES on the main printer:
 * codes 32 to 255, sixteen a line, each line headed by its first code.
 */
class CodescapeTestMapClickListener implements View.OnClickListener {
    final codescape owner;

    CodescapeTestMapClickListener(codescape owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> codes = CodescapeTestPrintClickListener.savedCodes(owner);
        if (codes == null) return;
        TextOutput output = new TextOutput(codes, true);
        output.init();
        for (int row = 32; row < 256; row += 16) {
            StringBuilder line = new StringBuilder();
            for (int c = row; c < row + 16; c++) line.append(c > row ? "," : "").append(c);
            output.print(String.format("%3d ", row));
            output.raw(line.toString());
            output.newLine();
        }
        CodescapeTestPrintClickListener.sendAndCut(output, codes);
    }
}
