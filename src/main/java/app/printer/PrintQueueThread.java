/*
 * Worker loop that takes PrinterManager.printJobs one job at a time and writes each job's bytes
 * over USB, Bluetooth or SPI according to PrinterManager.connectType. The static ready flag acts
 * as a gate: it is cleared when a job is taken and set again when that job completes or fails. A
 * job with a read callback is moved to PrinterManager.sendQueue and leaves ready false, so the
 * next job waits until ready is set true elsewhere. Setting flag to false ends the loop.
 */
package app.printer;

import printer.PrinterManager;
import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.SystemClock;

import app.print.PrintLog;
import app.printer5.ConnectType;
import callback.DataCallback;
import bean.PortBean;
import printer.UsbPrinter;
import spi.SpiPrinter;

@SuppressLint("LongLogTag")
public class PrintQueueThread implements Runnable {
    //为 true 时可以取下一个打印任务
    public static volatile boolean ready = true;

    //为 false 时退出打印循环
    public volatile boolean flag = true;

    public byte[] lock = new byte[1];

    public PrintQueueThread() {
        PrintLog.debugLog("IminPrintUtils_PrintThread", "线程初始化 =====");
    }


    @Override
    public void run() {
        Looper.prepare();
        while (flag) {
            try {
                if (ready) {
                    if (PrinterManager.printJobs != null && PrinterManager.printJobs.size() > 0) {
                        ready = false;
                        // peek leaves the job at the head of the queue. It is removed only after
                        // the write, so it stays queued while it is being sent.
                        PortBean portBean = PrinterManager.printJobs.peek();
                        if (portBean != null) {
                            printbyteData(portBean);

                        } else {
                            ready = true;
                        }
                    } else {
                        ready = true;
                        // With an empty queue the loop sleeps 10 ms before polling again, on top
                        // of the 5 ms pause every pass takes.
                        SystemClock.sleep(10);
                    }
                }
            } catch (Exception e) {
                PrintLog.errorLog("IminPrintUtils_PrintThread", " print exception ...." + e.getMessage());
            }
            SystemClock.sleep(5);
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    /**
     * Direct-write jobs finish at once and report through the job's DataCallback. On USB the
     * result is true when more than zero bytes were written; on SPI it is always true; on
     * Bluetooth no callback is made. Other jobs take the read path below.
     */
    private void printbyteData(PortBean portBean) {
        DataCallback printResultCallback = portBean.getCallback();
        PrintLog.errorLog("IminPrintUtils_PrintThread", "printbyteUSB   ,===》" + portBean.getLabel());
        try {
            if (portBean.isDirectWrite()) {
                if (ConnectType.USB.getCode() == PrinterManager.connectType) {
                    int ret = UsbPrinter.getInstance().writeBytes(portBean.getData(), portBean.getData().length);
                    if (printResultCallback != null) {
                        printResultCallback.onResult(ret > 0, null);
                    }
                    PrintLog.errorLog("IminPrintUtils_PrintThread", "  ,USB写入结果==》 " + ret);
                } else if (ConnectType.BLUETOOTH.getCode() == PrinterManager.connectType) {
                    if (PrinterManager.getOutput() != null) {
                        PrinterManager.getOutput().write(portBean.getData());
                    }
                } else if (ConnectType.SPI.getCode() == PrinterManager.connectType) {
                    SpiPrinter.getInstance().sendData(portBean.getData());
                    if (printResultCallback != null) {
                        printResultCallback.onResult(true, null);
                    }
                }
                PrinterManager.printJobs.remove(portBean);
                ready = true;

            } else {
                if (ConnectType.USB.getCode() == PrinterManager.connectType) {
                    int ret = UsbPrinter.getInstance().writeBytes(portBean.getData(), portBean.getData().length);
                    PrintLog.verboseLog("IminPrintUtils_PrintThread", "usb传入的参数===》:    ret==>" + ret);
                    if (ret > 0) {
                        if (portBean.getReadCallback() != null) {
                            // The job waits in sendQueue for its reply and ready stays false, so
                            // no further job is written until ready is set true elsewhere.
                            PrinterManager.sendQueue.offer(portBean);  //这是读队列
                            PrinterManager.printJobs.remove();

                        } else {
                            PrinterManager.printJobs.remove();
                            ready = true;  //读到最后一个打印命令时就释放打印队列指针
                        }
                    } else {
                        // A write returning zero or less counts as failure: the callback gets
                        // false with no data, and the job is dropped.
                        if (portBean.getCallback() != null) {
                            portBean.getCallback().onResult(false, null);
                        }
                        PrinterManager.printJobs.remove();  //出现错误就移除出现错误的队列
                        ready = true;       //若此次写入就执行错误 就释放打印队列指针
                    }
                } else if (ConnectType.SPI.getCode() == PrinterManager.connectType) {

                    // SPI gives no result code, so the job is treated as written and routed by
                    // whether it has a read callback, as on USB success.
                    SpiPrinter.getInstance().sendData(portBean.getData());
                    if (portBean.getReadCallback() != null) {
                        PrinterManager.sendQueue.offer(portBean);   //这是读队列
                        PrinterManager.printJobs.remove();

                    } else {
                        PrinterManager.printJobs.remove();
                        ready = true;                       //读到最后一个打印命令时就释放打印队列指针

                    }

                }
            }

        } catch (Exception e) {

            // On any exception the job is dropped and the gate is reopened, so later jobs still
            // run.
            PrintLog.errorLog("IminPrintUtils_PrintThread", "printbyteUSB   ,===》" + e.getMessage());
            PrinterManager.printJobs.remove(portBean);
            ready = true;
        }
    }

}
