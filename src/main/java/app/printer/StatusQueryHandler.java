/*
 * Reply handler for the raw transaction send. Whatever the result, it registers a
 * PrinterStatusHandler with PrinterStatusThread, so the next printer status decides whether the
 * transaction finishes or is retried.
 */
package app.printer;

import app.print.PrintLog;
import callback.DataCallback;
import app.printer2.PrinterStatusThread;

public class StatusQueryHandler implements DataCallback {
    public final PrintJobConverter converter;
    @Override
    public void onResult(boolean success, byte[] data)    {
        PrintLog.debugLog("IminPrintUtils_Buffer","hhhhhhh888888事务打印---获取当前打印机状态--------"+success);
        //做查询状态的判断
        PrinterStatusThread.addCallback(new PrinterStatusHandler(this));
    }
    public StatusQueryHandler( PrintJobConverter converter) {
        this.converter = converter;
    }
}
