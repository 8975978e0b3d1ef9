/*
 * Parses the printer's reply to a transaction sent on the special-model path and decides whether
 * it is done or must be retried. A ready reply clears PrinterThread.printData and finishes the
 * transaction. Any other reply, or a failed send, sleeps two seconds, restarts trans printing on
 * the converter's printer and reports an error code and message through callNotifyCallback. SPI
 * models read the status from the last reply byte. UART and USB models look at the byte after 'r'
 * and at where 0x91 and 0x16 appear.
 */
package app.printer;

import printer.PrinterManager;
import android.os.SystemClock;

import app.print.ByteUtils2;
import app.print.PrintLog;
import callback.DataCallback;

import java.util.Arrays;

public class PrintResultHandler implements DataCallback {
    public final PrintJobConverter converter;

    @Override
    public void onResult(boolean success, byte[] data)
    {
        PrintLog.debugLog("IminPrintUtils_Buffer","hhhhhhh888888------>返回值事务打印返回结果  "+success+ "    "+ Arrays.toString(data));
        //处理打印机状态

        if (success) {
            //处理打印机状态

            if (PrinterManager.getInstance().isSpiModel()) {  //SPI方式打印的结果处理
                //处理打印机状态

                int index_r = ByteUtils2.indexOf(data, (byte) 'r');
                int index_1 = ByteUtils2.indexOf(data, (byte) 22);
                int index_2 = ByteUtils2.indexOf(data, (byte) 18);

                // The last byte 18 or 48 gives mode 0 (done). 52 or 26 gives mode 5 (code 1,
                // overheating message). Anything else gives mode 3 (code 2, paper or cover
                // message). The mode is also stored through setPrintMode.
                byte status=data[data.length-1];
                int when;
                if(status==18||status==48){
                    when=0;
                }else if (status==52||status==26){
                    when=5;
                }else{
                    when=3;
                }


                PrinterManager.setPrintMode(when);
                if (when == 0) {
                    PrinterThread.printData = new byte[0];
                    PrinterThread.callFinishTrans(converter.printer);
                } else if(when==5){
                    SystemClock.sleep(2000);
                    PrinterThread.callProcessTransPrint(converter.printer);
                    PrinterThread.callNotifyCallback(converter.printer, 1, "Printer overheating");
                }
                else {
                    SystemClock.sleep(2000);
                    PrinterThread.callProcessTransPrint(converter.printer);
                    PrinterThread.callNotifyCallback(converter.printer, 2, "The printer is out of paper or the cover is opened");
                }
            } else {     //UART和USB方式打印的结果处理
                int index_r = ByteUtils2.indexOf(data, (byte) 'r');
                int index_doll = ByteUtils2.indexOf(data, (byte) 0x91);
                int index_premoji = ByteUtils2.indexOf(data, (byte) 0x16);

                // This error branch needs four things: no 'r', a first byte other than 'a', 0x91
                // at index 0, and 0x16 either absent or later. For example, the reply {0x91, 0x16}
                // has index_premoji 1, so it lands here and reports code 3.
                if (index_r == -1 && data[0] != 'a' && index_doll == 0 && index_premoji != 0) {//UART
                    PrinterThread.callNotifyCallback(converter.printer, 3, "The printer is out of paper or the cover is opened or the other error");
                    SystemClock.sleep(2000);
                    PrinterThread.callProcessTransPrint(converter.printer);
                } else {
                    // When 'r' is missing, index_r is -1 and this reads data[0].
                    byte b = data[index_r + 1];

                    // '0' or 0 means ready, as does a leading 'a' with 0x91 after it. The print
                    // buffer is cleared before finishing.
                    if (b == '0' || b == 0 || (data[0] == 'a' && index_doll > 0) || (index_premoji != 0 && index_doll == 0)) {
                        PrinterThread.printData = new byte[0];
                        PrinterThread.callFinishTrans(converter.printer);

                    } else if (b == '4') {
                        SystemClock.sleep(2000);
                        PrinterThread.callProcessTransPrint(converter.printer);
                        PrinterThread.callNotifyCallback(converter.printer, 1, "Printer overheating");
                    } else {
                        SystemClock.sleep(2000);
                        PrinterThread.callProcessTransPrint(converter.printer);
                        PrinterThread.callNotifyCallback(converter.printer, 2, "The printer is out of paper or the cover is opened");
                    }
                }
            }
        } else {//返回错误值的时候

            // A failed send notifies with -1 before sleeping. The status errors above mostly
            // notify after the retry call, except the UART case.
            PrinterThread.callNotifyCallback(converter.printer, -1, "The printer is out of paper or the cover is opened or the other error");
            SystemClock.sleep(2000);
            PrinterThread.callProcessTransPrint(converter.printer);
        }
    }
    public PrintResultHandler(PrintJobConverter converter) {
        this.converter = converter;
    }
}
