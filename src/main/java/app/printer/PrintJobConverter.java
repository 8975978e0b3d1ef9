/*
 * Waits for a printer status, then either turns a list of PrintCommand objects into one byte
 * stream for the printer manager or retries later. It first unregisters itself from
 * PrinterStatusThread. On status 0 it runs each command through PrinterThread and joins the bytes
 * into the shared static PrinterThread.printData. It wraps them with the char-size command and
 * trailing empty bytes, then enqueues them with a handler chained back to this converter. Any
 * other status waits two seconds and restarts trans printing.
 */
package app.printer;

import printer.PrinterManager;
import android.os.SystemClock;

import app.print.ByteUtils2;
import app.print.PrintLog;
import app.print.PrinterUtils;
import model.PrintCommand;
import app.printer2.PrinterStatusThread;
import app.printer2.PrintCallback;

import java.util.List;

public class PrintJobConverter implements PrintCallback {
    public final PrinterThread printer;
    public final List commands;
    @Override
    public void onStatus(int status) {
        PrinterStatusThread.removeCallback(this);
        PrintLog.debugLog("IminPrintUtils_Buffer", "当前打印机状态 开始转换byte数据 ==>    " + status);
        if (status == 0) {
            PrinterThread.printData = new byte[0];
            for (int i = 0; i < commands.size(); i++) {
                PrintCommand command = (PrintCommand) commands.get(i);

                printer.outputBytes = new byte[0];
                byte[] itemDatas = PrinterThread.callExecuteCommand(printer, command);
                // Null or empty results add nothing. If every command yields nothing, printData
                // stays empty and the transaction finishes without sending anything.
                if (itemDatas != null && itemDatas.length > 0) {
                    PrinterThread.printData = ByteUtils2.concat(PrinterThread.printData, itemDatas);
                }
            }
            PrintLog.debugLog("IminPrintUtils_Buffer", "ransPrintBytes.length ==>    " + PrinterThread.printData.length);
            if (PrinterThread.printData.length > 0) {
                PrinterThread.printData = ByteUtils2.concatAll(app.printer5.PrinterManager.getCharSizeCommand(),
                        PrinterThread.printData, PrinterManager.getInstance().getEmptyBytes());

                // Special models use enqueueData, and PrintResultHandler parses that reply. Other
                // models send raw bytes, and StatusQueryHandler then asks for a fresh status.
                if (PrinterUtils.getInstance().isSpecialModel()) {
                    PrinterManager.getInstance().enqueueData(new byte[3], PrinterThread.printData, true, new PrintResultHandler(this));
                } else {
                    PrinterManager.getInstance().enqueueRaw(PrinterThread.printData, new StatusQueryHandler(this));

                }
            } else {
                PrinterThread.callFinishTrans(printer);
            }

        } else {
            SystemClock.sleep(2000);
            PrinterThread.callProcessTransPrint(printer);
        }
    }
    public PrintJobConverter(final PrinterThread printer, List commands) {
        this.printer = printer;
        this.commands = commands;

    }
}
