/*
 * Polls printer status on a background loop and spreads each result to the listeners and status
 * holders of the print stack. On special models run() reads status from PrinterStatusReader, and
 * if that yields -1 or 99 while the print path is idle, it enqueues a status query on
 * PrinterManager. On Swift devices it enqueues that query whenever the path is idle. Replies reach
 * onDataReceived through UsbReadThread, which the constructor registers with on Swift devices.
 * notifyStatus stores each result in the shared static printerStatus and the other holders, while
 * keyed transaction listeners hear only transactional results, with isOtherCallback allowing one
 * transactional query at a time.
 */
package app.printer2;

import app.print.ByteUtils2;
import app.print.PrintLog;
import app.print.PrinterUtils;
import printer.PrinterManager;
import spi.SpiPrinter;
import printer.UsbPrinter;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

//查询打印机状态
@SuppressLint("LongLogTag")
public class PrinterStatusThread implements Runnable,StatusCallback {
    private static final String TAG = "IminPrintUtils_PrinterStatusThread";
    /**
     * Clearing it ends the polling loop after the current pass and its sleep of one or two
     * seconds.
     */
    public volatile boolean running = true;

     /**
      * Transaction listeners keyed by the ascending numbers addCallback hands out; while the map
      * is not empty, the idle-only status queries in run() are not sent.
      */
     public static volatile ConcurrentSkipListMap<Long, PrintCallback> callbacks =new ConcurrentSkipListMap<Long, PrintCallback>();
     public static volatile long nextCallbackKey =0;
    /**
     * Single listener that notifyStatus informs of every status it is given, transactional or not.
     */
    public static PrintCallback callback;
    public static boolean isRun = true;
    /**
     * Last known status, -1 until the first result; written here and by UsbReadThread on read
     * failures, and reported by the special-model path on every pass.
     */
    public static volatile int printerStatus = -1;

    public int anInt = 0;
    /**
     * Reply pattern, the single byte -1, that onDataReceived does not parse as a status.
     */
    public byte[] bt_0 = new byte[]{-1};
    /**
     * Code most recently parsed from PrinterStatusReader on a special model.
     */
    public static volatile int lastScanStatus = -1;
    public static volatile long lastCallbackKey = 0l;
    /**
     * Gate for the transactional query: run() clears it when sending one, and a transactional
     * notifyStatus sets it again, so at most one such query is outstanding.
     */
    public static boolean isOtherCallback = true;

    /**
     * Only Swift devices route read replies into onDataReceived. Special models get their status
     * from PrinterStatusReader instead.
     */
    public PrinterStatusThread() {
        if (PrinterManager.getInstance().isSwiftDevice()) {
            // UsbReadThread holds a single static StatusCallback, so this registration replaces
            // any earlier one.
            UsbReadThread.setCallback(this);
        }
    }


    public static void removeCallback(PrintCallback callbackKey) {
        try {
            // Removes only the first entry holding this exact listener instance; the skip-list
            // map's weakly consistent key iterator allows removal during the loop without a
            // ConcurrentModificationException. Any exception is logged and swallowed.
            if (callbacks != null && callbacks.size() > 0
                    && callbackKey != null) {
                Set<Long> callbackKeys = callbacks.keySet();
                if (callbackKeys != null && callbackKeys.size() > 0) {
                    for (Long key : callbackKeys) {
                        PrintCallback listener = callbacks.get(key);
                        if (listener != null && listener == callbackKey) {
                            if (listener.equals(callbackKey)) {  //移除对应的监听事件
                                Log.d(TAG, "8899898 clearCallback clearCallback  = ");
                                callbacks.remove(key);
                                break;
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.d(TAG, " clearCallback error  = " + e.getMessage());
        }

    }

    private void notifyStatus(boolean isTransaction, int status) {
        try {

            // The single listener hears every status, while the keyed listeners below hear only
            // transactional ones.
            if (callback != null)
                callback.onStatus(status);

            PrintLog.debugLog(TAG, "setCallBack==> " + status);
            // A transactional result re-arms run() so it may send the next transactional query.
            if (isTransaction) {
                isOtherCallback = true;
            }
            if (callbacks != null && callbacks.size() > 0) {
                if (isTransaction) {  //通知在事务打印中的回调事件
                    Set<Long> callbackKeys = callbacks.keySet();

                    if (callbackKeys != null && callbackKeys.size() > 0) {
                        for (Long key : callbackKeys) {
                            PrintCallback listener = callbacks.get(key);
                            if (listener != null) {
                                listener.onStatus(status);
                            }

                        }
                    }
                }
            }


            // The same code is then written to this class and three other holders so all readers
            // agree; for example a 0 reaches printerStatus, the printer5 manager, SpiPrinter and
            // PrinterManager.setStatus.
            setPrinterStatus(status);
            app.printer5.PrinterManager.setPrinterState(status);
            SpiPrinter.updateStatus(status);

            PrinterManager.setStatus(status);
        } catch (Exception e) {
            Log.d(TAG, " setCallBack error  = " + e.getMessage());
        }
    }


    public static void setPrinterStatus(int printerStatus) {
        // Locks on the class object; direct assignments elsewhere in this class do not take the
        // lock and rely on the field being volatile.
        synchronized (PrinterStatusThread.class) {
            PrinterStatusThread.printerStatus = printerStatus;
        }
    }

    public static void addCallback(PrintCallback callbackKey) {
        // Keys start at 1: with both counters at 0, the first call bumps nextCallbackKey, stores
        // under 1 and leaves last=1, next=2; the second stores under 2, and so on, so listeners
        // are kept in insertion order.
        if (nextCallbackKey == lastCallbackKey) {
            ++nextCallbackKey;
        }
        callbacks.put(nextCallbackKey, callbackKey);
        lastCallbackKey = nextCallbackKey++;

    }

    @Override
    public void run() {
        // Looper.loop() below is reached only after the polling loop ends; the looper is quit first
        // so loop() returns.
        Looper.prepare();
        while (running) {

            try {
                PrintLog.debugLog(TAG, "IminPrintUtils------> PrinterStatusThread  " + UsbPrinter.getInstance().opened + "   " + printerStatus +
                        "    是否存在打印数据=》 " + (PrinterManager.sendQueue.size() == 0 && !app.printer5.PrinterManager.paused && callbacks.size() == 0 && PrinterManager.printJobs.size() == 0));

                // Models outside both supported groups get no polling, and so do D1, D1-Pro or Max
                // models while PrinterStatusReader is disabled: the loop ends and the looper is
                // quit.
                if ((!PrinterStatusReader.enabled &&
                        (PrinterUtils.getModel().equals("D1") || PrinterUtils.getModel().equals("D1-Pro") ||
                                PrinterUtils.getModel().contains("Max") || PrinterUtils.getModel().contains("MAX"))) ||
                        (!PrinterManager.getInstance().isSpecialModel() && !PrinterManager.getInstance().isSwiftDevice())) {
                    break;
                }

                if (PrinterManager.getInstance().isSpecialModel()) {//替换的特殊机型
                    // OEM ids containing P4 read from a different status source; both results go
                    // through PrinterStatusReader.parseStatusCode.
                    if (PrinterUtils.getOemId().contains("P4")) {
                        lastScanStatus = PrinterStatusReader.parseStatusCode(PrinterStatusReader.readD4Status());
                    } else {
                        lastScanStatus = PrinterStatusReader.parseStatusCode(PrinterStatusReader.readV3IoStatus());
                    }
                    // A -1 or 99 from the reader is not stored. A query is sent only when nothing
                    // is queued, paused, printing or awaiting a transaction, and until its reply
                    // lands, the previous printerStatus is what gets reported below.
                    if (lastScanStatus == -1 || lastScanStatus == 99) {
                        if (PrinterManager.sendQueue.size() == 0 && !app.printer5.PrinterManager.paused && callbacks.size() == 0 && PrinterManager.printJobs.size() == 0) {
                            getPrinterStatus(true);
                        }

                    } else {
                        printerStatus = lastScanStatus;
                    }
                    // Special models report on every pass, even when the value has not changed, as
                    // a non-transactional notification.
                    notifyStatus(false, printerStatus);

                } else {  //SWIFT

                    // Swift devices get their status only from query replies, and only while
                    // nothing is aborted, paused, queued or printing, so the query does not
                    // interleave with a print job.
                    if (!app.printer5.PrinterManager.aborted && PrinterManager.sendQueue.size() == 0 && !app.printer5.PrinterManager.paused && callbacks.size() == 0 && PrinterManager.printJobs.size() == 0) {
                        Log.i(TAG, "SPI 传入的参数===》: 正常情况下获取打印机状态 ");
                        getPrinterStatus(false);

                    }

                }

                // With transaction listeners present, a transactional query is sent each time the
                // previous one has been answered, on either device group.
                if(callbacks != null && callbacks.size() > 0){
                    Log.i(TAG, "SPI 传入的参数===》: 事务打印获取打印机状态 === "+isOtherCallback);
                    if(isOtherCallback){
                        isOtherCallback = false;
                        getPrinterStatus(true);
                    }
                }

            } catch (Exception e) {
                PrintLog.debugLog(TAG, "IminPrintUtils------> PrinterStatusThread e "+e.getMessage());

            }

            // Same test as the exit check; the two-second wait applies when it turns true during
            // the pass.
            if ((!PrinterStatusReader.enabled &&
                    (PrinterUtils.getModel().equals("D1") || PrinterUtils.getModel().equals("D1-Pro") ||
                            PrinterUtils.getModel().contains("Max") || PrinterUtils.getModel().contains("MAX"))) ||
                    (!PrinterManager.getInstance().isSpecialModel() && !PrinterManager.getInstance().isSwiftDevice())) {
                SystemClock.sleep(2000);
            } else {
                SystemClock.sleep(1000);
            }


        }
        Looper.myLooper().quit();
        Looper.loop();
    }

    private void getPrinterStatus(boolean isTransaction) {
        // The null command goes out with a four-byte read buffer, the length UsbReadThread's
        // length-4 branch handles, and the PrinterStatusCallback is built with this thread and the
        // isTransaction flag.
        PrinterManager.getInstance().enqueueData(new byte[4], PrinterManager.getInstance().getNullCommand(), true,
                new PrinterStatusCallback(this, isTransaction)
        );
    }

    //解析返回的数据 状态
    public static int mapStatusCode(int status) {
        PrintLog.debugLog(TAG, "返回值 0 1 " + status);
        // 0x12 gives 0, 0x16 and 0x32 give 99, 0x00 gives -1, 0x1A gives 5, and 0x01, 0x03, 0x07,
        // 0x08 and every unlisted value pass through unchanged. Callers pass a sign-extended byte,
        // so bytes from 0x80 up arrive negative and come back negative.
        switch (status) {
            case 0x00:
                return -1;
            case 0x01:
                return 1;
            case 0x03:
                return 3;
            case 0x07:
                return 7;
            case 0x08:
                return 8;
            case 0x12:
                return 0;
            case 0x16:
                return 99;
            case 0x1A:
                return 5;
            case 0x32:
                return 99;
            default:
                return status;
        }
    }

    public static void dispatchStatus(PrinterStatusThread thread, boolean isTransaction, int status) {
        // Static entry to the private notifyStatus, using the given thread instance's state.
        thread.notifyStatus(isTransaction, status);
    }

    @Override
    public void onDataReceived(boolean success, byte[] readBuffer, byte[] readBufferJM) {
        try {

            PrintLog.debugLog(TAG, "StatusThread 查询打印机状态或者 查询打印结果指令 getPrinterStatus --> \n接收到的指令==》 " + Arrays.toString(readBuffer));
            // Failed or empty reads skip parsing, and the notify below re-reports the previous
            // printerStatus.
            if (success && readBuffer != null && readBuffer.length > 0) {

                int readLength = readBuffer.length;
                anInt = 0;
                // A reply containing 0x72 is decoded from the byte after it: for [0x10, 0x72,
                // 0x34] the index becomes 2 and 0x34 gives status 5; 0x30 gives 0 and any other
                // byte 7. The length test ensures that following byte exists.
                int i = ByteUtils2.indexOfByte(readBuffer, (byte) 0x72);
                if (i != -1 && readBuffer.length >= 2 && readBuffer.length > i + 1) {
                    i += 0x01;
                    if (readBuffer[i] == 0x30) {
                        printerStatus = 0;
                    } else if (readBuffer[i] == 0x34) {
                        printerStatus = 5;
                    } else {
                        printerStatus = 0x07;
                    }
                    // The raw byte after 0x72 is also passed on as the print mode.
                    PrinterManager.setPrintMode(readBuffer[i]);
                } else {
                    if (ByteUtils2.equalsBytes(readBuffer, bt_0)) {

                        PrintLog.debugLog(TAG, " StatusThread getPrinterStatus values = "+(int)readBuffer[0]+" anInt:次数"+anInt);
                        ++anInt;
                        if (anInt > 50) {
                            notifyStatus(false, -1);
                            anInt = 0;
                            printerStatus = -1;
                            PrinterManager.setPrintMode(-1);
                            PrinterManager.getInstance().initSpiPrinter();

                        }
                    } else {
                        // SPI models map the last byte through mapStatusCode; other models let
                        // PrinterManager parse it, except that a reply holding byte 18 or 49
                        // anywhere is parsed as 0.
                        if (PrinterManager.getInstance().isSpiModel()) {
                            printerStatus = mapStatusCode(readBuffer[readLength - 1]);
                        } else {
                            int index18 = ByteUtils2.indexOfByte(readBuffer, (byte) 18);
                            int index49 = ByteUtils2.indexOfByte(readBuffer, (byte) 49);
                            if (index18 == -1 && index49 == -1) {
                                printerStatus = PrinterManager.getInstance().parseStatusCode(readBuffer[readLength - 1]);
                            } else {
                                printerStatus = PrinterManager.getInstance().parseStatusCode((byte) 0);
                            }
                        }
                    }
                }
                // These two holders get the value before 0x68 is folded into 0 below, so they can
                // briefly hold 0x68 until notifyStatus writes 0.
                SpiPrinter.updateStatus(printerStatus);
                app.printer5.PrinterManager.setPrinterState(printerStatus);
                PrintLog.debugLog(TAG, "监听器是否是null statusstatusstatusstatus==>  " + printerStatus + "    " + (callback == null ? false : true));
                if (printerStatus == 0x68) {
                    printerStatus = 0x00;
                }

            }
            // Runs after every delivery, including failed ones, and writes the final value to all
            // holders again.
            notifyStatus(false, printerStatus);
            PrintLog.debugLog(TAG, " StatusThread getPrinterStatus values = "+(int)readBuffer[0]+" printerStatus:"+printerStatus);

        } catch (Exception e) {
            PrintLog.debugLog(TAG, "onDataReceived " + e.getMessage());
        }
    }
}
