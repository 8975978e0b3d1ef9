/*
 * Turns text, bitmaps, typefaces, sizes and raw ESC/POS bytes into numbered PrintCommand objects.
 * enqueue routes each command to one of two places: the static printQueue, or, while a transaction
 * is open, a per-transaction buffer keyed by transId. A lazily created singleton holds layout
 * settings, while the queues, flags and printer state are static and shared with
 * printer.PrinterManager, PrinterThread and PrintQueueThread. initPrinter or initBluetoothPrinter
 * selects the connection and resets shared state when the connection type changes. disconnect
 * clears that state and drops the singleton, so the next getInstance builds a fresh one.
 */
package app.printer5;

import app.print.PrintLog;
import app.print.PrinterUtils;
import model.PrintCommand;
import app.printer.PrintQueueThread;
import app.printer.PrinterThread;
import app.printer2.PrintCallback;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public class PrinterManager {
    public static Context context;
    /**
     * Commands wait here while no transaction is open; initPrinter and resetState empty it,
     * dropping anything not yet consumed.
     */
    public static volatile Queue<PrintCommand> printQueue = new LinkedBlockingDeque<>();
    public static volatile PrinterManager instance;
    /**
     * Stays -1 until an init method stores a ConnectType code; it is compared with
     * printer.PrinterManager.connectType to decide whether shared state is reset.
     */
    public static int connectType = -1;
    public static List<PrintCommand> currentBuffer;
    public static int transCount = 0;
    public static boolean sendEnabled = true;
    public static int printerState = -1;
    public static boolean busy = false;
    public boolean enabled = true;
    public static String statusText = "";
    /**
     * initParams replaces these declared defaults during construction; for example, fontSize goes
     * from 10 to 32.
     */
    public int density = 4;
    public String deviceId = "";
    public int fontSize = 10;
    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int lineSpacing = 6;
    public int threshold = 100;
    /**
     * Keys are transaction ids as strings, so the skip-list map orders them as text: "10" sorts
     * before "2".
     */
    public static volatile Map<String, List<PrintCommand>> transBuffers = new ConcurrentSkipListMap<>();
    public static volatile List<String> pendingTags = new CopyOnWriteArrayList<>();
    public static volatile List<PrintCallback> pendingCommands = new CopyOnWriteArrayList<>();
    /**
     * Starts at 1, but clearTransBuffer sets it to 0; enqueue uses whatever value is current as
     * the buffer key.
     */
    public static volatile int transId = 1;
    public static volatile boolean inTransaction = false;
    public static volatile boolean paused = false;
    public static volatile boolean cancelled = false;
    public static volatile boolean aborted = false;



    /**
     * Stores the context statically, resets settings and starts printer.PrinterManager, then
     * passes a type 2 command through enqueue.
     */
    public PrinterManager(Context state) {
        context = state;
        busy = false;
        deviceId = PrinterUtils.getModel();
        initParams();
        printer.PrinterManager.getInstance().startPrinter();
        PrintCommand cmd = new PrintCommand();
        cmd.setType(2);
        enqueue(cmd);
    }

    /**
     * Double-checked locking: the volatile instance is read once without the lock and again inside
     * it, so only one thread constructs the manager; the constructor receives the application
     * context after it has been stored in PrinterUtils.
     */
    public static PrinterManager getInstance(Context state) {
        PrinterManager result = instance;
        if (result == null) {
            synchronized (PrinterManager.class) {
                result = instance;
                if (result == null) {
                    PrinterUtils.getInstance().setContext(state.getApplicationContext());
                    result = new PrinterManager(PrinterUtils.getInstance().getContext());
                    instance = result;
                }
            }
        }
        return result;
    }


    /**
     * Clears every flag, the transaction buffers, the local queue and the printJobs and sendQueue
     * of printer.PrinterManager, then sets PrintQueueThread ready and PrinterThread not printing.
     */
    private void resetState() {
        aborted   = false;
        paused   = false;
        cancelled = false;
        inTransaction = false;
        clearTransBuffer();
        printQueue.clear();
        printer.PrinterManager.getInstance().printJobs.clear();
        printer.PrinterManager.getInstance().sendQueue.clear();
        PrintQueueThread.ready = true;
        PrinterThread.isPrinting = false;
    }

    public void enqueue(PrintCommand cmd) {
        if (cmd == null) return;
        PrintLog.debugLog("IminPrintUtils_","printTrans() ==  打印添加数据==> "+cmd);
        // In a transaction, the command is appended to the current transId's list, which is
        // created on first use; put writes the list back so that a new list is registered.
        if (inTransaction) {
            PrintLog.debugLog("IminPrintUtils_","printTrans() ==  事务打印添加数据==> "+transId );
            // 当前属于事务打印模式，缓存事务打印数据
            if (transBuffers.get(String.valueOf(transId)) != null) {
                currentBuffer = transBuffers.get(String.valueOf(transId));
            } else {
                currentBuffer = new CopyOnWriteArrayList<>();
            }
            currentBuffer.add(cmd);
            transBuffers.put(String.valueOf(transId), currentBuffer);
        } else {
            this.printQueue.offer(cmd);
        }
    }

    /**
     * Keeps only the low 8 bits of each int: 0x1D stays 29, while 200 becomes -56 as a signed
     * byte.
     */
    public static byte[] toBytes(int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return bytes;
    }


    /**
     * Builds a new array on every call, so a caller may change the result without affecting later
     * calls.
     */
    public static byte[] getCharSizeCommand() {
        final byte[] CHAR_SIZE_COMMAND = new byte[]{0x1D, 0x21, 0x00};
        return CHAR_SIZE_COMMAND;
    }



    /**
     * Empties the transaction map and both pending lists, sets transId to 0, and clears
     * PrinterThread's printing flag and print data.
     */
    public void clearTransBuffer() {
        PrintLog.debugLog("IminPrintUtils_", "clearTransPrintBuffer: commit= ");
        transBuffers.clear();
        pendingTags.clear();
        pendingCommands.clear();
        transId = 0;
        PrinterThread.isPrinting = false;
        PrinterThread.printData   = new byte[0];
    }


    /**
     * Both accessors lock the class object, so a state written here is visible to a later
     * getPrinterState call on any thread.
     */
    public static void setPrinterState(int state) {
        synchronized (PrinterManager.class) {
            printerState = state;
        }
    }

    public int getPrinterState() {
        synchronized (PrinterManager.class) {
            return printerState;
        }
    }

    /**
     * 初始化参数
     */
    public void initParams() {
        PrintLog.debugLog("IminPrintUtils_", "initParams 初始化参数:");
        density = 4;
        fontSize = 32;
        // 192 - 256 evaluates to -64.
        threshold = 192 - 256;
        marginLeft = 0;
        marginTop = 0;
        marginRight = 0;
        lineSpacing = 6;
        printer.PrinterManager.getInstance().resetSettings();
    }

    /**
     * Resets shared state before stopping the printer, marks printer.PrinterManager and the
     * printer state with -1, and clears instance so that getInstance runs the constructor again.
     */
    public void disconnect() {
        Log.i("IminPrintUtils_", " SDK disConnectDevices:");
        resetState();
        // 断开连接
        printer.PrinterManager.getInstance().stopPrinter();
        printer.PrinterManager.connectType = -1;
        instance = null;
        setPrinterState(-1);
        printer.PrinterManager.setStatus(-1);
    }

    public  void partialCutPaper() {
        PrintLog.debugLog("IminPrintUtils_", "partialCutPaper= ");
        // 半切命令（ESC/POS GS V 66）
        byte[] PARTIAL_CUT_CMD = toBytes(0x1D, 0x56, 0x42, 0x00);

        // Type 3 carries raw bytes; printAndFeedPaper and sendRawData use it too.
        PrintCommand cmd = new PrintCommand();
        cmd.setType(3);
        cmd.setData(PARTIAL_CUT_CMD);
        enqueue(cmd);
    }

    public void printAndFeedPaper(int line) {
        PrintLog.debugLog("IminPrintUtils_", "printAndFeedPaper printAndFeedPaper= "+line);
        // ESC J：打印并走纸，超出 0~255 时使用 100
        byte[] ESC_J = toBytes(0x1B, 0x4A, line >= 0 && line <= 255 ? line : 100);
        PrintCommand cmd = new PrintCommand();
        cmd.setType(3);
        cmd.setData(ESC_J);
        enqueue(cmd);
    }

    public void printSingleBitmap(Bitmap bitmap) {
        PrintLog.debugLog("IminPrintUtils_", "printSingleBitmap==   ");
        if (bitmap == null) return;
        PrintCommand cmd = new PrintCommand();
        cmd.setType(21);
        cmd.setBitmap(bitmap);
        enqueue(cmd);
    }

    public void printText(String text) {
        // Rejects null, empty and the literal text "null"; the command is given size 0 instead of
        // fontSize.
        if (text == null || text.length() == 0 || text.equals("") || text.equals("null")) {
            return;
        }
        PrintLog.errorLog("IminPrintUtils_","printText   printText  "+text);
        PrintCommand cmd = new PrintCommand();
        cmd.setType(16);
        cmd.setText(text);
        cmd.setSize(0);
        enqueue(cmd);
    }

    public void sendRawData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        PrintLog.debugLog("IminPrintUtils_", "sendRAWData= ");
        PrintCommand cmd = new PrintCommand();
        cmd.setType(3);
        cmd.setData(data);
        enqueue(cmd);
    }

    /**
     * Unlike printAndFeedPaper, this applies no range check to the size.
     */
    public void setTextSize(int size) {
        PrintLog.debugLog("IminPrintUtils_", "setTextSize:" + size);
        PrintCommand cmd = new PrintCommand();
        cmd.setType(5);
        cmd.setSize(size);
        enqueue(cmd);
    }

    public void setTextTypeface(Typeface typeface) {
        PrintLog.debugLog("IminPrintUtils_", "setTextTypeface:");
        // A null typeface falls back to Typeface.DEFAULT, so the type 6 command always carries
        // one.
        if (typeface == null) typeface = Typeface.DEFAULT;
        PrintCommand cmd = new PrintCommand();
        cmd.setType(6);
        cmd.setTypeface(typeface);
        enqueue(cmd);
    }

    /**
     * The new code is stored before the comparison, so a reset happens only when
     * printer.PrinterManager holds a different type; a null type throws at getCode.
     */
    public void initPrinter(ConnectType type) {
        Log.i("IminPrintUtils_", " SDK initPrinter:"+type+" ，当前打印机状态==》    "+getPrinterState());
        PrinterManager.connectType = type.getCode();
        if (printer.PrinterManager.connectType != PrinterManager.connectType) {
            resetState();
        }

        printer.PrinterManager.getInstance().initPrinter(type);
        // Nothing is queued while the state is -1 or printing is paused; otherwise the queue is
        // emptied first, so the type 1 command carrying the connection type follows no stale
        // commands.
        if (getPrinterState() == -1 || paused) {
            return;
        }
        printQueue.clear();
        PrintCommand cmd = new PrintCommand();
        cmd.setType(1);
        cmd.setConnectType(type);
        enqueue(cmd);
    }


    /**
     * Acts only for BLUETOOTH and silently ignores other types; unlike initPrinter, it queues no
     * command and passes the device straight to printer.PrinterManager.
     */
    public void initBluetoothPrinter(ConnectType type, BluetoothDevice device) {
        ConnectType bluetooth = ConnectType.BLUETOOTH;
        if (type == bluetooth) {
            PrinterManager.connectType = bluetooth.getCode();
            Log.i("IminPrintUtils_", " SDK initPrinter BLUETOOTH:"+type + "  connectType==>"+connectType + "   IminPrintUtilsTh.connectType==>  "+printer.PrinterManager.connectType);
            if (printer.PrinterManager.connectType != PrinterManager.connectType) {
                resetState();
            }
            printer.PrinterManager.getInstance().initBluetoothPrinter(bluetooth, device);
        }
    }


}
