/*
 * Reads the printer's replies and matches them to the request at the head of
 * PrinterManager.sendQueue. Each pass reads up to 128 bytes from USB or the SPI channel into
 * readBufferJM, then completes the head request once the reply looks whole for the read-buffer
 * length it expects, or after its retries run out. Completion calls the request's callback,
 * removes it, resets the buffers and sets PrintQueueThread.ready. Status-shaped replies also go to
 * the static StatusCallback, as do idle bytes ending in a listed status code. Some models take a
 * simpler path that answers each request after one read.
 */
package app.printer2;

import bean.PortBean;
import app.print.ByteUtils2;
import app.print.PrintLog;
import app.print.PrinterUtils;
import app.printer.PrintQueueThread;
import printer.PrinterManager;
import channel.SpiChannel;
import printer.UsbPrinter;

import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;

//读取打印机返回的数据
public class UsbReadThread implements Runnable {
    private static final String TAG = "IminPrintUtils_USBReadThread";
    /**
     * Clearing it ends the loop after the current pass, after which the looper is quit.
     */
    public volatile boolean running = true;
    /**
     * Starts true; the watchdog below sets it back to true when print jobs wait while it is false.
     */
    public boolean printing = true;

    /**
     * Receives replies to status queries and unsolicited status bytes; only one is held, so the
     * last setCallback wins.
     */
    public static StatusCallback callback;

    public static void setCallback(StatusCallback callback) {
        UsbReadThread.callback = callback;
    }

    /**
     * Bytes requested per read; each pass reads into a new buffer of this size.
     */
    public int DEFAULT_BUFFER_SIZE = 128;

    /**
     * Passes a request may wait for a complete reply: --readCount <= 1 fires on the 49th failed
     * pass. With no print jobs on a non-SPI, non-Swift model each pass sleeps at least 50 + 100 +
     * 50 ms, so a stalled request is handed over after about 9.8 s plus read time.
     */
    public static int DEFAULT_RETRY_COUNT = 50;

    /**
     * Countdown of the print watchdog, restored to 8 when it fires or its condition clears.
     */
    public static volatile int resetCount = 8;
    public int readCount = DEFAULT_RETRY_COUNT;

    public byte[] messageByte3 = new byte[]{0x10,0x12};

    /**
     * Idle passes between forwards of unsolicited bytes; reset to 5 whenever a request is pending.
     */
    public int idleCount = 5;

    @Override
    public void run() {
        Looper.prepare();
        // Accumulates one reply across passes, since an answer may arrive over several reads;
        // every completion replaces it with an empty array.
        byte[] readBufferJM = new byte[0];
        while (running) {
            try {
                SystemClock.sleep(50);

                // Watchdog, checked only while nothing is queued to send: while print jobs wait,
                // printing is false and nothing is aborted, each pass takes one off resetCount and
                // waits 500 ms. From 8 the count drops below zero on the ninth such pass, about
                // 4.5 s, and printing is set back to true.
                if (PrinterManager.sendQueue.size() == 0) {
                    PrintLog.errorLog(TAG, "  ,printQueueList.size()==》 " + PrinterManager.printJobs.size() + "  ,isPrinting=>  " + printing + " ,resetPrint=>" + resetCount);
                    if (PrinterManager.printJobs.size() > 0 && !printing && !app.printer5.PrinterManager.aborted) {
                        resetCount--;
                        SystemClock.sleep(500);
                        if (resetCount < 0) {
                            printing = true;
                            resetCount = 8;
                        }
                    } else {
                        resetCount = 8;
                    }
                }

                byte[] readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                // D1, D1-Pro, D1 Pro and Max models with PrinterStatusReader disabled, and models
                // that are neither special nor Swift, use a simple path that answers the head
                // request after a single read.
                if ((!PrinterStatusReader.enabled &&
                        (PrinterUtils.getModel().equals("D1") || PrinterUtils.getModel().equals("D1-Pro") ||
                                PrinterUtils.getModel().equals("D1 Pro") ||
                                PrinterUtils.getModel().contains("Max") || PrinterUtils.getModel().contains("MAX"))) ||
                        (!PrinterManager.getInstance().isSpecialModel() && !PrinterManager.getInstance().isSwiftDevice())) {

                    PrintLog.debugLog(TAG, "传入的参数===》1:  hhhhhhh888888 ,write 事务打印==>  " + Arrays.toString(readBufferJM) + "     " + (PrinterManager.sendQueue.size()));
                    if (PrinterManager.sendQueue.size() > 0) {
                        int len = UsbPrinter.getInstance().readStatus(readBuffer);
                        if (readBufferJM.length == 0) {
                            // A failed read with negative len still leaves a one-byte zero array,
                            // so the next chunk takes the append branch, which runs removeZeros on
                            // the held bytes before concatenating; a zero-length read leaves the
                            // buffer empty.
                            readBufferJM = Arrays.copyOf(readBuffer, len < 0 ? 1 : len);
                        } else {
                            if (len > 0) {
                                byte[] newBufferJM = Arrays.copyOf(readBuffer, len);
                                readBufferJM = ByteUtils2.removeZeros(readBufferJM);
                                readBufferJM = ByteUtils2.concat(readBufferJM, newBufferJM);
                            }
                        }
                        // A failed read also sets both status holders to -1.
                        if (len < 0) {
                            PrinterStatusThread.printerStatus = -1;
                            app.printer5.PrinterManager.setPrinterState(-1);
                        }

                        // Whatever arrived is delivered as a success with no completeness check,
                        // then the buffers and retry count are reset and the queue thread is
                        // released to send again.
                        PortBean printPortBeanCallback = PrinterManager.sendQueue.peek();
                        if (printPortBeanCallback != null) {
                            printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                            PrinterManager.sendQueue.remove();

                            if (callback != null) {
                                callback.onDataReceived(true, readBufferJM, null);
                            }
                            readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                            readBufferJM = new byte[0];
                            readCount = DEFAULT_RETRY_COUNT;
                            PrintQueueThread.ready = true;    //发送命令完成


                        } else {
                            PrinterManager.sendQueue.remove();
                        }

                        SystemClock.sleep(50);
                        continue;
                    } else {
                        // With nothing to answer, this path idles for a second and drops any held
                        // bytes.
                        SystemClock.sleep(1000);
                        readBufferJM = new byte[0];
                        continue;
                    }
                }


                int len = -1;
                // SPI models read from SpiChannel, others from the USB printer.
                if (!PrinterManager.getInstance().isSpiModel()) {
                    len = UsbPrinter.getInstance().readStatus(readBuffer);
                } else {
                    len = SpiChannel.getInstance().read(readBuffer);
                }

                // Same accumulation as the simple path: a failed first read leaves [0], and later
                // chunks are appended after removeZeros.
                if (readBufferJM.length == 0) {
                    readBufferJM = Arrays.copyOf(readBuffer, len < 0 ? 1 : len);
                } else {
                    if (len > 0) {
                        byte[] newBufferJM = Arrays.copyOf(readBuffer, len);
                        readBufferJM = ByteUtils2.removeZeros(readBufferJM);
                        readBufferJM = ByteUtils2.concat(readBufferJM, newBufferJM);
                    }
                }


                PrintLog.debugLog(TAG, "传入的参数===》1:  hhhhhhh888888 ,write 事务打印==>  " + Arrays.toString(readBufferJM) + "     " + (readCount) + "   " + (PrinterManager.sendQueue.size()));
                if (PrinterManager.sendQueue != null && PrinterManager.sendQueue.size() > 0) {
                    // A pending request restarts the idle count, so unsolicited forwarding needs
                    // five consecutive passes without one.
                    idleCount = 5;

                    PortBean printPortBeanCallback = PrinterManager.sendQueue.peek();

                    if (printPortBeanCallback != null) {
                        // The completeness tests below measure the buffer after removeZeros.
                        readBufferJM = ByteUtils2.removeZeros(readBufferJM);
                        PrintLog.debugLog(TAG, "printReadList.size() hhhhhhh888888---== " + (PrinterManager.sendQueue.size()) + "  ，portBean.getReadBuffer().length==>" + printPortBeanCallback.getReadBuffer().length + " ，USB返回的数据  " + Arrays.toString(readBufferJM) + "   ,readBufferJM.length==>  " + readBufferJM.length + "   ,readCallbackJM==>  " + readCount);

                        // A request expecting three bytes is complete once 0x72 appears. If it
                        // never does, this is the only case answered with success false, and the
                        // StatusCallback is not told.
                        if (printPortBeanCallback.getReadBuffer().length == 3) {

                            int i = ByteUtils2.indexOfByte(readBufferJM, (byte) 0x72);
                            if (i != -1) {  //返回结果的完整的

                                printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                                PrinterManager.sendQueue.remove();
                                if (callback != null) {
                                    callback.onDataReceived(true, readBufferJM, null);
                                }
                                readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                readBufferJM = new byte[0];
                                readCount = DEFAULT_RETRY_COUNT;
                                PrintQueueThread.ready = true;    //发送命令完成
                            } else {
                                if (--readCount <= 1) {    //没有读取到完整的返回结果
                                    printPortBeanCallback.getCallback().onResult(false, readBufferJM);
                                    PrinterManager.sendQueue.remove();

                                    readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                    readBufferJM = new byte[0];
                                    readCount = DEFAULT_RETRY_COUNT;
                                    PrintQueueThread.ready = true;    //发送命令完成

                                }
                            }

                        } else if (printPortBeanCallback.getReadBuffer().length == 4) {

                            // On Swift models the first read after a four-byte request is
                            // delivered at once, whatever it holds, and is forwarded as a status
                            // reply.
                            if (PrinterManager.getInstance().getModel().contains("Swift")) {
                                printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                                PrinterManager.sendQueue.remove();

                                if (callback != null) {
                                    callback.onDataReceived(true, readBufferJM, null);
                                }
                                readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                readBufferJM = new byte[0];
                                readCount = DEFAULT_RETRY_COUNT;
                                PrintQueueThread.ready = true;    //发送命令完成

                            } else {
                                // On other models an empty buffer or a leading zero byte counts as
                                // no answer yet; after the retries it is still delivered as a
                                // success.
                                if (readBufferJM.length == 0 || readBufferJM[0] == 0) {  // 返回值为0（一种特殊情况）
                                    if (--readCount <= 1) { //重试次数达到一定次数后返回不完整的值
                                        printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                                        PrinterManager.sendQueue.remove();

                                        if (callback != null) {
                                            callback.onDataReceived(true, readBufferJM, null);
                                        }

                                        readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                        readBufferJM = new byte[0];
                                        readCount = DEFAULT_RETRY_COUNT;
                                        PrintQueueThread.ready = true;    //发送命令完成
                                        // On SPI models, a last read that returned -1 also sets
                                        // both status holders to -1.
                                        if (PrinterManager.getInstance().isSpiModel() && len == -1) {
                                            PrinterStatusThread.printerStatus = -1;
                                            app.printer5.PrinterManager.setPrinterState(-1);
                                        }

                                    }
                                } else {
                                    printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                                    PrinterManager.sendQueue.remove();

                                    if (callback != null) {
                                        callback.onDataReceived(true, readBufferJM, null);
                                    }

                                    readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                    readBufferJM = new byte[0];
                                    readCount = DEFAULT_RETRY_COUNT;
                                    PrintQueueThread.ready = true;    //发送命令完成

                                }

                            }

                        } else if (printPortBeanCallback.getReadBuffer().length == 19) {

                            // A 19-byte request waits for at least 12 bytes, and its reply is not
                            // forwarded to the StatusCallback.
                            if (readBufferJM.length < 12) {
                                if (--readCount <= 1) {
                                    printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                                    PrinterManager.sendQueue.remove();
                                    readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                    readBufferJM = new byte[0];
                                    readCount = DEFAULT_RETRY_COUNT;
                                    PrintQueueThread.ready = true;    //发送命令完成

                                }
                            } else {
                                printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                                PrinterManager.sendQueue.remove();
                                readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                readBufferJM = new byte[0];
                                readCount = DEFAULT_RETRY_COUNT;
                                PrintQueueThread.ready = true;    //发送命令完成
                            }


                        } else if (printPortBeanCallback.getReadBuffer().length == 5) {

                            // A five-byte request waits for at least two bytes, and its reply is
                            // not forwarded either.
                            if (readBufferJM.length < 2) {
                                if (--readCount <= 1) {    //重试次数达到一定次数后返回不完整的值
                                    printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                                    PrinterManager.sendQueue.remove();
                                    readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                    readBufferJM = new byte[0];
                                    readCount = DEFAULT_RETRY_COUNT;
                                    PrintQueueThread.ready = true;    //发送命令完成

                                }
                            } else {
                                printPortBeanCallback.getCallback().onResult(true, readBufferJM);
                                PrinterManager.sendQueue.remove();
                                readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                                readBufferJM = new byte[0];
                                readCount = DEFAULT_RETRY_COUNT;
                                PrintQueueThread.ready = true;    //发送命令完成
                            }

                        }
                    } else {

                        PrinterManager.sendQueue.remove();
                    }
                } else {
                    --idleCount;
                    // On every fifth idle pass, held bytes whose last byte is a listed status code
                    // go to the StatusCallback. For example, a buffer ending in 0x12 with no 0x72
                    // is forwarded and then cleared, while one holding 0x72 is kept.
                    if (idleCount == 0) {
                        if (callback != null) {
                            readBufferJM = ByteUtils2.removeZeros(readBufferJM);
                            if (readBufferJM.length > 0) {
                            PrintLog.debugLog(TAG, "传入的参数===》1: 读取==>  " + (readBufferJM[readBufferJM.length - 1]));
                            if (readBufferJM[readBufferJM.length - 1] == 0x16 || readBufferJM[readBufferJM.length - 1] == 0x1A
                                    || readBufferJM[readBufferJM.length - 1] == 0x12 || readBufferJM[readBufferJM.length - 1] == 0x31
                                    || readBufferJM[readBufferJM.length - 1] == 0x32 || readBufferJM[readBufferJM.length - 1] == 0x34
                                    || readBufferJM[readBufferJM.length - 1] == 0x30 || readBufferJM[readBufferJM.length - 1] == 0x52
                                    || readBufferJM[readBufferJM.length - 1] == 0x20 || readBufferJM[readBufferJM.length - 1] == 0x40
                                    || readBufferJM[readBufferJM.length - 1] == 0x56 || readBufferJM[readBufferJM.length - 1] == 0x08
                                    || readBufferJM[readBufferJM.length - 1] == 0x28) {
                                callback.onDataReceived(true, readBufferJM, null);
                                int i = ByteUtils2.indexOfByte(readBufferJM, (byte) 0x72);
                                if (i == -1)
                                    readBufferJM = new byte[0];
                            }
                            }
                        }
                        idleCount = 5;
                    }
                }
                // While print jobs exist a pass waits only 10 ms. Otherwise it waits 100 ms, and a
                // held buffer shorter than two bytes, such as the [0] left by a failed read, is
                // dropped.
                int sleepTime = 100;
                if (PrinterManager.printJobs.size() > 0)
                    sleepTime = 10;
                else if (readBufferJM.length < 2) {
                    readBufferJM = new byte[0];
                }

                SystemClock.sleep(sleepTime);

            } catch (Exception e) {
                PrintLog.debugLog(TAG, "传入的参数===》:,e.getMessage()==>  " + e.getMessage());
            }
            // This wait also runs after exceptions, so a failing read cannot spin the loop without
            // pause; SPI and Swift models wait 10 ms, others 50 ms.
            if (PrinterManager.getInstance().isSpiModel() ||
                    PrinterManager.getInstance().getModel().contains("Swift")) {
                SystemClock.sleep(10);
            } else {
                SystemClock.sleep(50);
            }

        }
        // Reached only after running is cleared; the looper is quit first so loop() returns.
        Looper.myLooper().quit();
        Looper.loop();
    }


}
