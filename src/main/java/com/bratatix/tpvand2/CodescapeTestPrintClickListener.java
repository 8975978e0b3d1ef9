package com.bratatix.tpvand2;

import android.view.View;

import java.util.Map;

/**
 * Saves the form, then prints its test text (TEST_IMP) on the main printer with the codes of the
 * record being edited, and cuts the paper.
 */
class CodescapeTestPrintClickListener implements View.OnClickListener {
    final codescape owner;

    CodescapeTestPrintClickListener(codescape owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> codes = savedCodes(owner);
        if (codes == null) return;
        TextOutput output = new TextOutput(codes, true);
        output.init();
        output.print(owner.testImpEdit.getText().toString());
        output.newLine();
        sendAndCut(output, codes);
    }

    /**
     * Saves the form and returns the record's codes as printing uses them; null, after a warning,
     * when no main printer is set up.
     */
    static Map<String, String> savedCodes(codescape owner) {
        owner.saveSettings();
        if (PrinterHelper.printerUnavailable(true)) return null;
        return PrinterHelper.loadEscapeCodes(PrinterHelper.parseIntOrZero(owner.recordId));
    }

    /** Feeds four lines, cuts and sends the job to the main printer. */
    static void sendAndCut(TextOutput output, Map<String, String> codes) {
        for (int i = 0; i < 4; i++) output.newLine();
        output.raw(codes.get("CADENACORTE"));
        PrinterHelper.send(PrinterHelper.mainPrinter(), output.toByteArray());
    }
}
