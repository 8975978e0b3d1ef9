/*
 * Reports a status code to the first entry of the shared pendingCommands list in
 * app.printer5.PrinterManager. It removes that entry once status is 0, and empties the whole list
 * when the manager is paused with no trans buffers left.
 */
package app.printer;

import app.print.PrintLog;

public class CallbackNotifier implements Runnable {
    public final PrinterThread printer;
    public final int status;
    @Override
    public void run() {
        PrintLog.debugLog("IminPrintUtils_Buffer", "printTrans() == 222 33==>  " + status+"  ,callbackList.size()  "+app.printer5.PrinterManager.pendingCommands.size());
        // Only the head is notified. A null head is skipped here but is still removed below when
        // status is 0.
        if (app.printer5.PrinterManager.pendingCommands.size() > 0 && app.printer5.PrinterManager.pendingCommands.get(0) != null) {
            app.printer5.PrinterManager.pendingCommands.get(0).onStatus(status);
        }
        if (status == 0 && app.printer5.PrinterManager.pendingCommands.size() > 0) {
            PrintLog.debugLog("IminPrintUtils_Buffer", "printTrans() == 移除 ==> ");
            app.printer5.PrinterManager.pendingCommands.remove(0);
        }
        if (app.printer5.PrinterManager.paused && app.printer5.PrinterManager.transBuffers.size() == 0) {
            app.printer5.PrinterManager.pendingCommands.clear();
        }
    }
    public CallbackNotifier(PrinterThread printer, int status) {
        this.printer = printer;
        this.status = status;
    }
}
