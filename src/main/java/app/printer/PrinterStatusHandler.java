/*
 * Status callback that StatusQueryHandler registers after a raw transaction send. It removes
 * itself from PrinterStatusThread, then finishes the transaction on status 0. For any other status
 * it reports code 3, waits two seconds and restarts trans printing on the same printer.
 */
package app.printer;

import android.os.SystemClock;

import app.print.PrintLog;
import app.printer2.PrinterStatusThread;
import app.printer2.PrintCallback;

public class PrinterStatusHandler implements PrintCallback {
    public final StatusQueryHandler queryHandler;
    @Override
    public void onStatus(int status) {
        PrinterStatusThread.removeCallback(this);
        PrintLog.debugLog("IminPrintUtils_Buffer", "------>事务打印返回值 打印机状态 ==》USB      " + status);

        if (status == 0) {                 //打印机状态 打印机状态为0 的时候发送打印内容
            PrinterThread.callFinishTrans(queryHandler.converter.printer);
        } else {  //打印机状态异常的，返回失败
            PrinterThread.callNotifyCallback(queryHandler.converter.printer, 3,
                    "The printer is out of paper or the cover is opened or the other error");
            SystemClock.sleep(2000);
            PrinterThread.callProcessTransPrint(queryHandler.converter.printer);
        }
    }
    public PrinterStatusHandler( StatusQueryHandler queryHandler) {
        this.queryHandler = queryHandler;
    }
}
