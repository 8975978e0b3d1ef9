package app.migration;

import com.bratatix.tpvand2.AppUtils;

import java.sql.Connection;
import java.util.Map;

/**
 * Runs after a kitchen order has printed on its expedition printer (TicketPrinter.sendToPrinter):
 * when the request forces a printer (copiesToCode, its number, above 0) the order also prints
 * there, cut when close is set and only if program copies are on. The printer name, connection
 * and script flag of the order are not needed for that.
 */
class ForcedPrinterCopyTask implements Runnable {
    private final int copiesToCode;
    private final Map<String, Object> addMap;
    private final String template;
    private final boolean copiesToProgram;
    private final boolean close;

    ForcedPrinterCopyTask(String printerName, int copiesToCode, Connection cnn, Map<String, Object> addMap, String template,
            boolean copiesToProgram, boolean close, boolean useJavascript) {
        this.copiesToCode = copiesToCode;
        this.addMap = addMap;
        this.template = template;
        this.copiesToProgram = copiesToProgram;
        this.close = close;
    }

    @Override
    public void run() {
        if (copiesToCode > 0 && copiesToProgram) {
            AppUtils.printTemplate(copiesToCode, template, addMap, close, false, true);
        }
    }
}
