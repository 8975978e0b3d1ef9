/*
 * Turns text, columns and barcodes into bitmaps and sends raw printer bytes over USB, Bluetooth or
 * SPI. A lazily created singleton holds the text style (size, weight, underline, alignment, line
 * spacing) on one shared TextPaint, and each render method reads that state when it builds a
 * StaticLayout. Paper width, connection type and the job queue are static, so every instance and
 * the worker threads see the same values. startPrinter, initPrinter or initBluetoothPrinter must
 * run first, because they set connectType, open the transport and start the threads. Until then,
 * initializePrinter and sendReset match no transport and send nothing. Byte jobs are wrapped in
 * PortBean objects and appended to printJobs.
 */
package printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import bean.PortBean;
import callback.DataCallback;
import channel.SpiChannel;
import app.printer5.ConnectType;
import spi.SpiPrinter;
import app.printer2.PrinterStatusThread;
import app.printer2.UsbReadThread;
import app.printer.PrintQueueThread;
import app.printer.PrinterThread;
import printer.UsbPrinter;
import app.print.BarcodeEncoder;
import app.print.BitmapUtils;
import app.print.BluetoothSocketFactory;
import app.print.ByteUtils2;
import app.print.ExecutorManager;
import app.print.PrintLog;
import app.print.PrinterUtils;

public class PrinterManager  {
    /**
     * Static and shared by all instances: the pixel width that text StaticLayouts wrap to and that
     * text bitmaps are created at. setPaperWidth and resetSettings set it to 576 or 384, and
     * setTextWidth can set any value.
     */
    public static int textWidth = 384;
    public static int bitmapWidth = 576;
    /**
     * Derived by setFontSize from baseTextSize plus a step for fontSizeLevel; for example, base 28
     * at level 1 gives 38.
     */
    public int textSize = 28;//字体大小
    public int baseTextSize = 28; //初始字体大小
    public boolean underline = false;   //是否加下划线（用于bitmap）
    public boolean bold = false;//是否加粗
    /**
     * Only setFontSize reads this; a level outside 0–2 leaves textSize unchanged.
     */
    public int fontSizeLevel = 0; // 0 = Small, 1 = Medium, 2 = Large
    public float lineSpacing;   //文本行间距
    /**
     * Passed to StaticLayout as the spacing multiplier; setLineMultiplier replaces zero or
     * negative values with 1.0.
     */
    public float lineMultiplier = 1.0f; // 默认 1.0（普通行间距），<1.0为紧凑，>1.0为松散
    /**
     * When this is 1, setUnderline turns underline on in the paint whatever value it is given.
     */
    public int styleFlag;
    /**
     * renderText and resetSettings turn this into line spacing as (density + 100) / 100, so
     * density 20 gives 1.2 and density 0 gives 1.0.
     */
    public int density;
    /**
     * Static, yet the constructor assigns it, so each new instance replaces the context stored by
     * the one before.
     */
    public static Context context;
    public static UsbPrinter usbConnection; //USB 连接
    public byte[] buffer;//编码后的文本字节
    /**
     * Stays -1 until an init method stores a ConnectType code; with -1, initializePrinter and
     * sendReset send nothing.
     */
    public static int connectType = -1;  // 默认为无效值
    public UsbReadThread readThread;
    public String modelName = ""; //机型名称
    public BluetoothSocket socket;
    public BluetoothDevice device;
    public static BluetoothOutput btOutput; //蓝牙
    /**
     * Shared job queue that the enqueue methods append to and stopPrinter clears;
     * LinkedBlockingDeque with the default constructor has no practical capacity limit, so offer
     * does not fail for space.
     */
    public static volatile Queue<PortBean> printJobs = new LinkedBlockingDeque<>();
    public static volatile Queue<PortBean> sendQueue = new LinkedBlockingDeque<>();
    public static int jobCount = 0;
    public PrinterThread printerThread; //打印线程
    public PrinterStatusThread statusThread; //打印状态线程
    public PrintQueueThread printThread;
    public static boolean busy = false;
    public static volatile int printMode = 0; //打印模式
    public TextPaint paint;
    /**
     * Read and written under the class lock through getStatus and setStatus; initPrinter only runs
     * SPI setup while this is still -1.
     */
    public static volatile int lastStatus = -1;
    /**
     * Created on first use by getInstance and reused afterwards.
     */
    public static PrinterManager instance;
    public boolean initialized = false;
    /**
     * Keeps the most recent bitmap produced by renderBitmap.
     */
    public Bitmap lastBitmap;

    public boolean enabled = true;
    public int fontWeight = Typeface.NORMAL; // 字体样式（Typeface 样式）
    /**
     * Alignment for single-text renders; the alignments list below holds per-column alignments and
     * is rebuilt by renderColumns.
     */
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public List<Layout.Alignment> alignments = new ArrayList<>();
    public int connectState = -1;
    public Typeface typeface = Typeface.DEFAULT;//字体：DEFAULT（默认）

    public List<Object> tempObjects = new ArrayList<>();

    /**
     * Narrows each int to a byte, keeping only its low 8 bits: 27, 64 becomes 0x1B 0x40, and 300
     * becomes 44 (300 − 256).
     */
    public static byte[] toBytes(int... in) {
        byte[] out = new byte[in.length];
        //这里，通过数组的长度来遍历整个传过来的参数
        for (int i = 0; i < in.length; i++) {
            //逐一取出传进来的参数
            int inVal = in[i];
            //取出传进来的参数强行转化为byte类型
            out[i] = (byte) inVal;
        }
        return out;
    }

    /**
     * Uses the same class lock as getStatus, so a reader never sees the value while a write is in
     * progress.
     */
    public static void setStatus(int status) {
        synchronized (PrinterManager.class) {
            lastStatus = status;
        }

    }

    /**
     * 获取唯一实例
     */
    public static PrinterManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PrinterManager.class) {
                if (instance == null) {
                    instance = new PrinterManager(PrinterUtils.getInstance().getContext());
                }
            }
        }
        return instance;
    }


    /**
     * 构造函数
     */
    public PrinterManager(Context context) {
        // Assigning through this still writes the static field.
        this.context = context;
    }

    /**
     * Chooses the paper width from the device model: models matching the listed names, Swift among
     * them, get setPaperWidth(1), which means 384 dots, and all others get 576.
     */
    private void selectWidthByModel() {
        String sModel = PrinterUtils.getModel();
        PrintLog.errorLog("sModel", "sModel == >" + sModel);
        if (sModel.contains("") || sModel.equals("")
                || PrinterUtils.getModel().equals("") || sModel.contains("Swift")
                || sModel.contains("")) {
            setPaperWidth(1);
        } else {
            setPaperWidth(0);
        }

    }

    /**
     * 初始化打印机 兼容打印机有些需要先初始化打印机才能使用
     */
    public static void initializePrinter() {
        // Sends the ESC @ initialize command through the active transport. USB bytes go through
        // the print queue, while Bluetooth and SPI bytes are written straight away, so those two
        // need btOutput or the SPI channel to be ready first.
        PrintLog.debugLog("IminPrintUtilsTH", "initializePrinter connectType=" + connectType);
        byte[] commandInitPrinter = toBytes(27, 64);
        if (ConnectType.USB.getCode() == connectType) {
            PrinterUtils.addToPrintQueue(commandInitPrinter);
            // Swift models on USB get two further queued writes after the initialize command.
            if (Build.MODEL.contains("Swift")) {
                PrinterUtils.addToPrintQueue(new byte[]{});
                PrinterUtils.addToPrintQueue(new byte[]{});
            }
        } else if (ConnectType.BLUETOOTH.getCode() == connectType) {
            btOutput.write(commandInitPrinter);

        } else if (ConnectType.SPI.getCode() == connectType) {
            SpiPrinter.getInstance().sendBytes(commandInitPrinter);
            SpiPrinter.getInstance().sendBytes(new byte[]{});
            SpiPrinter.getInstance().sendBytes(new byte[]{});
            SpiPrinter.getInstance().sendBytes(commandInitPrinter);//重复发送两次初始化命令
        }
    }

    /**
     * Returns the largest entry; {40, 72, 36} gives 72. An empty array, or one holding only
     * negative values, gives 0. renderColumns uses the result as the bitmap height.
     */
    private int maxValue(int[] heightarray) {
        int h = 0;
        for (int i = 0; i < heightarray.length; i++) {
            if (h <= heightarray[i]) {
                h = heightarray[i];
            }
        }
        return h;
    }

    /**
     * 私有方法，用于将文本转换为 Bitmap
     */
    private Bitmap renderBitmap(String text, boolean blackBackground) {
        // The flag picks the colour scheme: true goes to renderText (white text on black) and
        // false goes to renderInvertedText (black text on white). Either result is kept in
        // lastBitmap.
        Bitmap bitmap = blackBackground
                ? renderText(text)
                : renderInvertedText(text);

        lastBitmap = bitmap;
        return bitmap;
    }

    /**
     * 私有方法：将文本转换为 Bitmap（白字黑底）
     * @param text 要打印的文本
     * @return Bitmap
     */
    private Bitmap renderText(String text) {
        // Reuses the shared paint, so every style change made here stays in effect for later
        // renders and setters.
        if (paint == null) {
            paint = new TextPaint();
        }
        TextPaint tempPaint = paint;
        tempPaint.setTextSize(textSize);
        tempPaint.setTypeface(Typeface.create(typeface, fontWeight));
        tempPaint.setUnderlineText(underline);
        tempPaint.setFakeBoldText(bold);
        // setFontSize recomputes textSize from baseTextSize and fontSizeLevel and applies it to
        // the paint again, so the drawn size comes from those two fields even if textSize was set
        // directly.
        setFontSize(baseTextSize);
        setBold(bold);
        setUnderline(underline);
        // Updates lineSpacing from density; density 0 gives 1.0.
        setLineSpacing((density + 100) / 100f);
        tempPaint.setColor(Color.WHITE);  //"4444", including alpha  4444代表白字黑底bitmap

        // Wraps the text to textWidth with lineMultiplier as the multiplier and 1 extra pixel per
        // line, and the bitmap takes the layout's height, so longer text makes a taller bitmap.
        StaticLayout layout = new StaticLayout(text, tempPaint, textWidth, alignment, lineMultiplier, 1, false);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap starts transparent, so the background is filled before the text is drawn
        // onto it.
        canvas.drawColor(Color.BLACK);//重置背景
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * 私有方法：将文本转换为 Bitmap（黑字白底）
     * @param text 要打印的文本
     * @return Bitmap
     */
    private Bitmap renderInvertedText(String text) {
        // Same flow as renderText but black text on white, and it does not call setFontSize, so it
        // uses the stored textSize as it is.
        PrintLog.debugLog("IminPrintUtilsTH","getTextBitmap spi    验证程序的初始   printBitmapText、、开始制作文字图片、、、、、"+(paint==null));
        if (paint == null) {
            paint = new TextPaint();
        }
        paint.setTextSize(textSize); // 设置字体大小
        paint.setTypeface(Typeface.create(typeface, fontWeight));
        paint.setUnderlineText(underline);       //设置是否加下划线标志
        paint.setFakeBoldText(bold); // 设置加粗
        paint.setColor(Color.BLACK);  //黑色文字
        StaticLayout layout = new StaticLayout(text, paint, textWidth, alignment, lineMultiplier, 1.0f, false);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);  // 背景色为白色
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * 便捷的文本转图片方法
     */
    public Bitmap textToBitmap(String text, int mode) {
        // Returns null for null, empty or the literal "null". Mode 0 first strips one trailing
        // newline through renderPlainText; every mode gives black text on white.
        if (text == null || text.length() == 0 || text.equals("") || text.equals("null")) return null;
        if (mode == 0) {
            return renderPlainText(text);
        } else {
            return renderBitmap(text, false);
        }
    }
    /**
     * Width 0 falls back to textWidth. The format code is mapped through
     * BarcodeEncoder.formatsByCode, and a non-null barcode bitmap is converted to grayscale.
     */
    public Bitmap loadBitmapText(String barcode, int width, int height, int format) {
        PrinterUtils.getModel();
        int barcodeWidth = width == 0 ? textWidth : width;
        Bitmap barcodeBitMap = PrinterUtils.encodeBarcode(barcode, barcodeWidth, height, BarcodeEncoder.formatsByCode.get(format));
        if (barcodeBitMap != null) barcodeBitMap = BitmapUtils.toGrayscale(barcodeBitMap);
        return barcodeBitMap;
    }
    /**
     * 设置打印对齐方式
     * @param value 0 左对齐（默认）、1居中 2 右对齐
     */
    public PrinterManager setAlignment(int value) {
        // 0, 1 and 2 map to left, centre and ALIGN_OPPOSITE (the right edge for left-to-right
        // text); any other value keeps the current alignment. Returns this so calls can be
        // chained.
        PrintLog.debugLog("test_1_22","setAlignment   "+value);
        switch (value) {
            case 1:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 0:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        return this;
    }

    /**
     * 设置打印加下划线
     * @param value
     */
    public PrinterManager setUnderline(boolean value) {
        // The underline field always stores the argument, even when styleFlag forces the paint to
        // underline.
        underline = value;
        if (paint == null) {
            paint = new TextPaint();
        }
        if (styleFlag == 1 ? true : false) {
            paint.setUnderlineText(true);       //设置是否加下划线标志
        } else {
            paint.setUnderlineText(value);       //设置是否加下划线标志
        }
        return this;
    }
    /**
     * Drops the bytes while the aborted flag in app.printer5.PrinterManager is set; otherwise
     * queues them with no callback.
     */
    public void printRaw(byte[] bytes) {
        // 已中止时直接跳过
        if (app.printer5.PrinterManager.aborted) return;
        // 不等待返回值，直接写入队列
        enqueueJob(bytes, null);
    }

    /**
     * 添加任务到打印队列
     */
    public void enqueueJob(byte[] payload, DataCallback callback) {
        // Builds a raw, non-transactional job with the flush flag set; setting that flag is the
        // only difference from enqueueRaw.
        PortBean job = new PortBean();
        job.setRaw(true);               // 标记为 raw 数据
        job.setTransactional(false);
        job.setFlush(true);
        job.setPayload(payload);        // 设置打印内容
        job.setCallback(callback);      // 可选：打印完成回调
        // 添加到队列尾部
        printJobs.offer(job);
    }

    /**
     * Returns a new ESC @ array on each call, so a caller changing it does not affect later calls.
     */
    public byte[] getClearCommand() {
        PrintLog.errorLog("IminPrintUtilsTH", "getClearPrint  ");
        return new byte[]{0x1b, 0x40};//初始化打印机
    }

    /**
     * 设置打印加粗
     * @param value
     */
    public PrinterManager setBold(boolean value) {
        // Stores the flag and applies fake bold to the shared paint at once.
        bold = value;
        if (paint == null) {
            paint = new TextPaint();
        }
        paint.setFakeBoldText(value); // 设置加粗
        return this;
    }

    /**
     * 设置打印纸张宽度(0: 576 点; 其他: 384 点)
     *
     * @param value
     */
    public PrinterManager setPaperWidth(int value) {
        // 0 selects 576 dots and any other value selects 384; text and bitmap widths always change
        // together.
        if (value == 0) {
            textWidth = 576;
            bitmapWidth = 576;
        } else {
            textWidth = 384;
            bitmapWidth = 384;
        }
        PrintLog.errorLog("IminPrintUtils", "textWidth==   " + textWidth + "  bitmapWidth==》 " + bitmapWidth);
        return this;
    }

    /**
     * Prefers the model name cached by startPrinter and asks PrinterUtils only while that cache is
     * empty.
     */
    public String getModel() {
        if (modelName != null && modelName.length() > 0) {
            return modelName;
        }
        return PrinterUtils.getModel();
    }


    // 设置基础字体大小，实际字号按内部等级调整
    public PrinterManager setFontSize(int value) {
        // Stores the base size and then adds the level step: base 24 at level 2 gives 44. The
        // result is written to the paint.
        baseTextSize = value;
        if (paint == null) {
            paint = new TextPaint();
        }

        // 根据内部等级调整字号
        switch (fontSizeLevel) {
            case 0:
                textSize = baseTextSize;             // 小
                break;
            case 1:
                textSize = baseTextSize + 10;        // 中
                break;
            case 2:
                textSize = baseTextSize + 20;        // 大
                break;
        }

        paint.setTextSize(textSize);
        return this;
    }

    /**
     * Combines the style constant with the current typeface, so a later setTypeface replaces the
     * typeface on the paint without this style.
     */
    public PrinterManager setFontStyle(int style) {
        fontWeight = style;
        if (paint == null) {
            paint = new TextPaint();
        }
        Typeface tf = Typeface.create(typeface, fontWeight);
        paint.setTypeface(tf);
        return this;
    }

    /**
     * 获取打印状态
     */
    public int getStatus() {
        // Takes the class lock so it matches setStatus.
        synchronized (PrinterManager.class) {
            return lastStatus;
        }
    }

    /**
     * Order matters here. The model is cached before resetSettings reads it for the width.
     * stopPrinter clears the old connection and thread references so new threads get created.
     * connectType is set before initializePrinter so the ESC @ reaches the chosen transport.
     */
    public void startPrinter() {
        initialized = false;
        busy = false;
        modelName = PrinterUtils.getModel();
        stopPrinter();
        resetSettings(); //机型相关预设

        //使用SPI接口打印的机型
        if (isSpiModel()) {
            //初始化SPI接口
            SpiChannel.getInstance().initChannel();
            SpiChannel.getInstance().closeChannel();
            SpiChannel.getInstance().resetChannel();
            connectType = ConnectType.SPI.getCode();
        } else {
            usbConnection = UsbPrinter.getInstance(); //初始化USB接口
            usbConnection.initPrinter();
            connectType = ConnectType.USB.getCode();
        }
        //启动USB读取线程
        if (readThread == null) {
            // Each worker thread is created only while its field is null; stopPrinter has just
            // cleared them, so this start always gets fresh threads.
            readThread = new UsbReadThread();
            ExecutorManager.getInstance().execute(readThread, "ReadThread");
        }
        initializePrinter(); //初始化打印机 1B40

        //启动打印线程
        if (printerThread == null) {
            printerThread = new PrinterThread();
            ExecutorManager.getInstance().execute(printerThread, "PrinterThread");
        }

        // 启动打印队列调度线程
        if (printThread == null) {
            printThread = new PrintQueueThread();
            ExecutorManager.getInstance().execute(printThread, "PrintThread");
        }

        //启动打印状态解析线程
        if (statusThread == null) {
            statusThread = new PrinterStatusThread();
            ExecutorManager.getInstance().execute(statusThread, "PrinterStatusThread");
        }
    }


    /**
     * Puts the style state back to its defaults and applies it to the paint again. The paper width
     * depends on modelName, so that field has to be set before this runs.
     */
    public void resetSettings() {
        PrintLog.debugLog("IminPrintUtilsTH", "");
        // 重置字体相关参数
        textSize = 28;  // 默认大小 28
        baseTextSize = 28; // 基础字号恢复默认
        fontSizeLevel = 0;    // Font level = Small
        bold = false;
        underline = false;
        styleFlag = 0;
        density = 0;
        lineSpacing = 0;
        lineMultiplier = 1.0f;
        PrintLog.errorLog("Build.MODEL", " Build.MODEL==   " + Build.MODEL);
        // Model names matching the listed ones, Swift included, get 384 dots; all others get 576.
        if (modelName.contains("") || modelName.equals("") || PrinterUtils.getModel().equals("")
                || modelName.contains("Swift") || modelName.contains("")) {
            textWidth = 384;
            bitmapWidth = 384;
        } else {
            textWidth = 576;
            bitmapWidth = 576;
        }

        typeface = Typeface.DEFAULT;              // 字体恢复默认
        fontWeight = Typeface.NORMAL;             // 字体样式恢复默认
        alignment = Layout.Alignment.ALIGN_NORMAL;        // 重置左对齐
        alignments.clear();           // 重置多列配置
        // With density reset to 0, this gives 1.0.
        lineSpacing = (density + 100) / 100f;          // 重置行间距
        setFontSize(baseTextSize);
        setBold(bold);
        setUnderline(underline);
        setLineSpacing(lineSpacing);
    }

    /**
     * Cycles the SPI channel and then queues ESC @ through sendReset, which reaches SPI only if
     * connectType already holds the SPI code.
     */
    public void initSpiPrinter() {
        PrintLog.debugLog("IminPrintUtilsTH", "  initSpiPrinter:");
        initialized = false;
        SpiChannel.getInstance().initChannel();
        SpiChannel.getInstance().closeChannel();
        SpiChannel.getInstance().resetChannel();
        sendReset();
    }

    /**
     * Clears pending jobs and status callbacks and closes the USB printer only if it is connected.
     * It then sets each worker's stop flag and drops the reference. connectType is kept, so the
     * SPI channel is closed only when SPI was the active transport.
     */
    public void stopPrinter() {
        if (printJobs != null && printJobs.size() > 0) {
            printJobs.clear();
        }
        if (PrinterStatusThread.callbacks != null && PrinterStatusThread.callbacks.size() > 0) {
            PrinterStatusThread.callbacks.clear();
        }
        if (usbConnection != null) {
            if (usbConnection.isConnected()) {
                usbConnection.closePrinter();
                usbConnection.unregisterUsbReceiver();
            }
            usbConnection = null;
        }
        if (printerThread != null) {
            printerThread.running = false;
            printerThread = null;
        }
        if (statusThread != null) {
            statusThread.running = false;
            statusThread = null;
        }
        if (connectType == ConnectType.SPI.getCode()) {
            SpiChannel.getInstance().closeChannel();
        }
        if (printThread != null) {
            printThread.flag = false;
            printThread = null;
        }
        if (readThread != null) {
            readThread.running = false;
            readThread = null;
        }
    }

    /**
     * Sends a single ESC @ through whichever transport connectType names, without the extra writes
     * that initializePrinter adds.
     */
    public void sendReset() {
        PrintLog.errorLog("IminPrintUtilsTH", "printerByte  ");
        byte[] commandInitPrinter = new byte[]{0x1b, 0x40};//初始化打印机
        if (ConnectType.USB.getCode() == connectType) {
            PrinterUtils.addToPrintQueue(commandInitPrinter);
        } else if (ConnectType.BLUETOOTH.getCode() == connectType) {
            btOutput.write(commandInitPrinter);
        } else if (ConnectType.SPI.getCode() == connectType) {
            SpiPrinter.getInstance().sendBytes(commandInitPrinter);
        }
    }

    /**
     * True when the model contains Falcon or M2-Max, matches one of the other listed names, or the
     * OEM id check passes.
     */
    public boolean isSpecialModel() {
        return getInstance().getModel().contains("Falcon") || getInstance().getModel().contains("") || getInstance().getModel().contains("")
                || getInstance().getModel().contains("") || getInstance().getModel().contains("M2-Max") || getInstance().getModel().equals("")
                || getInstance().getModel().equals("")||getInstance().getModel().equals("") || PrinterUtils.getOemId().contains("");
    }
    //   print Text图片处理
    public Bitmap printTextBitmap(String str) {
        if (str == null || str.length() == 0 || str.equals("") || str.equals("null")) return null;
        if (str.contains("\n") && str.endsWith("\n")) {
            if (str.length() > 1) {
                str = str.substring(0, str.length() - 1);
            }
            PrintLog.errorLog("IminPrintUtilsTH", "printText2222  " + str);
        }
        // Renders white text on black.
        return renderBitmap(str, true); //（白字黑底）
    }

    /**
     * Mode 0 also strips a trailing newline; both modes produce white text on black.
     */
    public Bitmap getTextBitmap(String str, int mode) {
        if (str == null || str.length() == 0 || str.equals("") || str.equals("null")) return null;
        if (mode == 0) {
            return printTextBitmap(str);
        } else {
            return renderBitmap(str, true);
        }

    }


    /**
     * Width 0 falls back to textWidth, while other values, negative ones included, are passed
     * through to encodeCode39 unchanged.
     */
    public Bitmap getBitmapFromText(String barcode, int width, int type) {

        if (width == 0) width = textWidth;
        PrintLog.errorLog("IminPrintUtilsTH", "接收到要打印的文字 bitmaps.size()=== 77373r6r6r6  connectType==     " + width + "   " + type);
        Bitmap barcodeBitMap = PrinterUtils.encodeCode39(barcode, width, type);
        if (barcodeBitMap != null) {
            barcodeBitMap = BitmapUtils.toGrayscale(barcodeBitMap);
        }
        return barcodeBitMap;
    }

    /**
     * 生成指定宽度的位图，宽度超出 0~576 时使用默认文本宽度
     */
    public Bitmap getBitmapWithWidth(String barcode, int width, int type, int extra) {

        // Only widths below 0 or above 576 fall back to textWidth; 0 is passed through, unlike in
        // getBitmapFromText.
        if (width < 0 || width > 576) {
            width = textWidth;
        }
        PrintLog.errorLog("IminPrintUtilsTH", "接收到要打印的文字 bitmaps.size()=== 77373r6r6r6  connectType==     " + width + "   " + type);
        Bitmap barcodeBitMap = PrinterUtils.encodeCode39(barcode, width, type);
        if (barcodeBitMap != null) {
            PrintLog.errorLog("IminPrintUtilsTH", "接收到要打印的文字 bitmaps.size()=== 77373r6r6r6  connectType==     " + width + "   " + type);
            barcodeBitMap = BitmapUtils.toGrayscale(barcodeBitMap);
        }
        return barcodeBitMap;
    }

    public Bitmap getFontBitmap(String barcode, int width, int height, int number, int type) {
        PrinterUtils.getModel();
        // Width 0 falls back to textWidth. The type code is mapped through
        // BarcodeEncoder.formatsByCode, as in loadBitmapText.
        int barcodeWidth = width == 0 ? textWidth : width;
        Bitmap barcodeBitMap = PrinterUtils.encodeBarcode(barcode, barcodeWidth, height, BarcodeEncoder.formatsByCode.get(type));
        if (barcodeBitMap != null) {
            barcodeBitMap = BitmapUtils.toGrayscale(barcodeBitMap);
        }
        return barcodeBitMap;
    }

    public Bitmap getColumnsBitmap(String[] texts, int[] widths, int[] aligns, int[] textSizes) {
        // The four arrays must have the same length; otherwise it logs and returns null. Each
        // column's share of textWidth is proportional to its entry in widths.
        if (texts.length != widths.length
                || widths.length != aligns.length
                || aligns.length != textSizes.length) {
            PrintLog.verboseLog("IminPrintUtilsTH", "incorrect parameter length");
            return null;
        }

        return renderColumns(texts, widths, aligns, textWidth, textSizes, texts.length);
    }

    /**
     * Works in two passes. The first lays out each column at its share of printWidth only to
     * measure its height, and the tallest height sets the bitmap height. The second draws each
     * column and moves the canvas right by that column's width. With printWidth 576 and widths {1,
     * 2, 1}, the columns are 144, 288 and 144 wide. Integer division truncates, so {1, 1, 1} gives
     * 192 each.
     */
    private Bitmap renderColumns(String[] str, int[] strWidth, int[] align, int printWidth, int[] textSize, int position) {
        alignments.clear();
        for (int i = 0; i < align.length; i++) {
            switch (align[i]) {
                case 1:
                    alignments.add(Layout.Alignment.ALIGN_CENTER);
                    break;
                case 2:
                    alignments.add(Layout.Alignment.ALIGN_OPPOSITE);
                    break;
                case 0:
                    alignments.add(Layout.Alignment.ALIGN_NORMAL);
                    break;
            }
        }
        if (paint == null) {
            paint = new TextPaint();
        }
        int[] mHeight = new int[position];
        int sumWidth = sumArray(strWidth);
        for (int i = 0; i < strWidth.length; i++) {
            if (textSize != null && textSize.length == strWidth.length) {
                // setFontSize also stores baseTextSize, so after this call later text renders keep
                // the last column's size until it is set again.
                this.setFontSize(textSize[i]);
            } else {
                this.setFontSize(28);
            }
            // No extra pixels are added between lines here, while single-text renders add 1.
            StaticLayout tempLayout = new StaticLayout(str[i], paint, printWidth * strWidth[i] / sumWidth, alignments.get(i), lineMultiplier, 0, false);
            mHeight[i] = tempLayout.getHeight();
        }

        int vHeight = maxValue(mHeight);
        Bitmap bitmap4_4_4 = Bitmap.createBitmap(printWidth, vHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap4_4_4);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < position; i++) {
            if (textSize != null && textSize.length == position) {
                this.setFontSize(textSize[i]);
            } else {
                this.setFontSize(28);
            }
            StaticLayout layout = new StaticLayout(str[i], paint, printWidth * strWidth[i] / sumWidth, alignments.get(i), lineMultiplier, 0, false);
            layout.draw(canvas);
            // Moves the canvas origin so the next column starts where this one ends.
            canvas.translate(printWidth * strWidth[i] / sumWidth, 0);
        }
        return bitmap4_4_4;
    }

    /**
     * Adds the entries; its result is the divisor for every column width in renderColumns.
     */
    private int sumArray(int[] array) {
        int aa = 0;
        for (int i = 0; i < array.length; i++) {
            aa += array[i];
        }
        return aa;
    }

    /**
     * Zero or negative values are replaced with 1.0.
     */
    public PrinterManager setLineSpacing(float value) {
        if (value < 0 || value == 0) {
            value = 1.0f;
        }
        lineSpacing = value;
        PrintLog.debugLog("IminPrintUtilsTH", "textLineSpacing:" + value);
        return this;
    }

    /**
     * Null falls back to Typeface.DEFAULT. The paint gets the typeface without fontWeight; renders
     * apply both again when they create the typeface.
     */
    public PrinterManager setTypeface(Typeface typeface) {
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        this.typeface = typeface;
        if (paint == null) {
            paint = new TextPaint();
        }
        paint.setTypeface(typeface);
        return this;
    }

    /**
     * Clears device, so a later initBluetoothPrinter always opens a new socket. SPI models are set
     * up only while the status is still -1. A USB printer is opened only if UsbPrinter says it is
     * not open yet; the width is then chosen and ESC @ queued. Worker threads that are missing are
     * then started.
     */
    public void initPrinter(ConnectType connectType) {
        PrintLog.verboseLog("IminPrintUtilsTH", " SDK initPrinter:111  " + connectType + "     " + getStatus());
        device = null;
        this.connectType = connectType.getCode();
        if (isSpiModel()) {
            if (getStatus() == -1) {
                PrinterStatusThread.callbacks.clear();
                initSpiPrinter(); //spi接口初始化
                selectWidthByModel();
            }
        } else if (connectType == ConnectType.USB) {
            usbConnection = UsbPrinter.getInstance();
            if (!UsbPrinter.getInstance().opened) {
                PrinterStatusThread.callbacks.clear();
                usbConnection.initPrinter();
                selectWidthByModel();
                getInstance().sendRawData(getClearCommand());
            }
        }
        //启动USB读取数据辅助线程
        if (readThread == null) {
            readThread = new UsbReadThread();
            ExecutorManager.getInstance().execute(readThread, "USBReadThread");
        }
        // 启动打印线程
        if (printerThread == null) {
            printerThread = new PrinterThread();
            ExecutorManager.getInstance().execute(printerThread, "PrinterThread");
        }
        // 启动打印队列调度线程
        if (printThread == null) {
            printThread = new PrintQueueThread();
            ExecutorManager.getInstance().execute(printThread, "PrintThread");
        }
        //启动打印机状态解析线程
        if (statusThread == null) {
            statusThread = new PrinterStatusThread();
            ExecutorManager.getInstance().execute(statusThread, "PrinterStatusThread");
        }
    }

    /**
     * 通过蓝牙连接打印机
     */
    public void initBluetoothPrinter(ConnectType connectType, BluetoothDevice bluetoothDevice) {
        // Acts only for BLUETOOTH. It closes USB and stops the status and read threads, but keeps
        // or starts the print and queue threads. On any exception btOutput is set to null, so a
        // direct Bluetooth write such as initializePrinter's has no stream to write to.
        try {
            if (connectType == ConnectType.BLUETOOTH) {
                this.connectType = connectType.getCode();
                PrinterStatusThread.callbacks.clear();
                if (usbConnection != null) {
                    usbConnection.closePrinter();
                }
                // The status goes back to -1 in both status holders because this path receives no
                // status messages.
                PrinterStatusThread.printerStatus = -1;
                app.printer5.PrinterManager.setPrinterState(-1); //蓝牙没有状态消息（避免判断异常）
                if (statusThread != null) {
                    statusThread.running = false;
                    statusThread = null;
                }
                if (readThread != null) {
                    readThread.running = false;
                    readThread = null;
                }

                if (printerThread == null) {
                    printerThread = new PrinterThread();
                    ExecutorManager.getInstance().execute(printerThread, "PrinterThread");
                }
                if (printThread == null) {
                    printThread = new PrintQueueThread();
                    ExecutorManager.getInstance().execute(printThread, "PrintThread");
                }
                PrintLog.debugLog("IminPrintUtilsTH", "  initSpiPrinter:    " + (bluetoothDevice != null) + "   " + bluetoothDevice.getAddress() + "    " + (device == null));
                // Addresses are compared case-insensitively. For the same device, a new socket is
                // opened only when there is none or it is not connected.
                if (device != null && device.getAddress().toLowerCase().equals(bluetoothDevice.getAddress().toLowerCase())) {
                    PrintLog.debugLog("IminPrintUtilsTH", "  initSpiPrinter: 111   " + (socket != null));
                    if (socket == null || !socket.isConnected()) {
                        PrintLog.debugLog("IminPrintUtilsTH", "  initSpiPrinter: 1112   " + (socket != null) + "  ,mSocket.isConnected() " + (socket != null && socket.isConnected()));
                        if (socket != null) {
                            socket.close();
                        }
                        // Opens the socket, wraps its output stream, chooses the width and queues
                        // ESC @.
                        socket = BluetoothSocketFactory.createSocket(bluetoothDevice);
                        btOutput = new BluetoothOutput(socket.getOutputStream(), "");
                        selectWidthByModel();
                        getInstance().sendRawData(getClearCommand());
                    }

                } else {
                    // A different device replaces the stored one, and any connected socket is
                    // closed before a new one is opened.
                    device = bluetoothDevice;
                    PrintLog.debugLog("IminPrintUtilsTH", "  initSpiPrinter:333    " + (device != null));
                    if (socket != null && socket.isConnected()) {
                        socket.close();
                    }
                    socket = BluetoothSocketFactory.createSocket(bluetoothDevice);
                    btOutput = new BluetoothOutput(socket.getOutputStream(), "");
                    selectWidthByModel();
                    getInstance().sendRawData(getClearCommand());

                }

            }
        } catch (Exception exp) {
            btOutput = null;
            exp.printStackTrace();
        }
    }

    /**
     * Does nothing while the aborted flag is set; otherwise queues the bytes as a raw job with no
     * callback.
     */
    public void sendRawData(final byte[] data) {
        PrintLog.errorLog("IminPrintUtilsTH", "  sendRAWData,==》 " + (data == null));
        if (app.printer5.PrinterManager.aborted) return;
        enqueueRaw(data, null);// 不等待机器回应，直接打印
    }

    /**
     * Raw, non-transactional job; unlike enqueueJob it does not set the flush flag.
     */
    public void enqueueRaw(byte[] data, DataCallback callback) {
        PortBean job = new PortBean();
        job.setRaw(true);             // 标记为 raw 数据
        job.setTransactional(false);
        job.setPayload(data);         // 填充要打印的内容
        job.setCallback(callback);    // 可选：打印后回调
        printJobs.offer(job);  // 加入队列尾部
    }

    /**
     * Builds a non-raw, transactional job that carries a prefix next to the payload and a flag
     * telling whether to wait for a reply.
     */
    public void enqueueData(byte[] prefix, byte[] data, boolean waitForResponse, DataCallback callback) {
        PortBean job = new PortBean();
        job.setRaw(false);
        job.setTransactional(true);
        job.setPayload(data);            // 主体打印内容
        job.setPrefix(prefix);           // 前缀数据
        job.setWaitForReply(waitForResponse); // 是否等待对端回执
        job.setCallback(callback);       // 打印完成后执行回调
        printJobs.offer(job); // 加入打印队列尾部
    }

    /**
     * Resets the buffer field and then appends each string's bytes in order, encoded with the
     * platform default charset. The result is kept in buffer and also returned. Null or empty
     * input gives a zero-length array.
     */
    public byte[] encodeStrings(String[] strings) {
        byte[] resultBuffer = buffer = new byte[0];
        if (strings != null && strings.length > 0) {
            buffer = ByteUtils2.concatPair(resultBuffer, new byte[]{});
            for (int i = 0; i < strings.length; i++) {
                byte strBytes[] = strings[i].getBytes();
                buffer = ByteUtils2.concatPair(buffer, strBytes);
                buffer = ByteUtils2.concatPair(buffer, new byte[]{});
            }
            PrintLog.errorLog("IminPrintUtilsTH", "接收到要打印的文字 ooooo   " + ByteUtils2.toHexUpper(buffer));
            buffer = ByteUtils2.concatPair(buffer, new byte[]{});

        }
        return buffer;
    }

    /**
     * Strips one trailing newline, as printTextBitmap does, but renders black text on white.
     */
    public Bitmap renderPlainText(String text) {
        if (text == null || text.length() == 0 || text.equals("") || text.equals("null")) return null;
        if (text.contains("\n") && text.endsWith("\n")) {
            if (text.length() > 1) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return renderBitmap(text, false);
    }

    /**
     * 设置打印模式
     */
    public static void setPrintMode(int mode) {
        // printMode is volatile, so other threads see the new mode on their next read.
        printMode = mode;
    }

    public static int getBitmapWidth() {
        return bitmapWidth;
    }

    public static BluetoothOutput getOutput() {
        return btOutput;
    }

    /**
     * 0 or -0.5 become 1.0, while 1.5 is kept as given.
     */
    public PrinterManager setLineMultiplier(float multiplier) {
        if (multiplier < 0 || multiplier == 0) {
            multiplier = 1.0f;
        }
        lineMultiplier = multiplier;
        return this;

    }

    /**
     * No range check; the value is static, so it changes the width for every instance.
     */
    public PrinterManager setBitmapWidth(int width) {
        bitmapWidth = width;
        return this;
    }

    /**
     * No range check. Every later text render and column layout wraps to this width, and a value
     * of 0 or below gives Bitmap.createBitmap an invalid width.
     */
    public PrinterManager setTextWidth(int width) {
        textWidth = width;
        return this;
    }


    public byte[] getEmptyBytes() {
        return new byte[]{};
    }

    public byte[] getNullCommand() {
        return new byte[]{};
    }


    public boolean isEnabled() {
        return enabled;
    }

    /**
     * SPI models count as Swift devices along with any model name containing Swift.
     */
    public boolean isSwiftDevice() {
        return getInstance().isSpiModel() || getInstance().getModel().contains("Swift");
    }

    /**
     * Checks the byte in a fixed order and the first match wins: 0x12 gives 0, a byte with bit
     * 0x04 set gives 3, so 0x24 gives 3 rather than 7. Unmatched bytes give 0. The local variable
     * hides the static field, so the stored status is not changed.
     */
    public int parseStatusCode(byte statusCode) {
        int lastStatus = 0;
        if (statusCode == 0x12) {
            lastStatus = 0;
        } else if ((statusCode & 0x04) == 0x04) {
            lastStatus = 3;
        } else if ((statusCode & 0x20) == 0x20) {
            lastStatus = 7;
        } else if ((statusCode & 0x40) == 0x40) {
            lastStatus = 5;
        } else if ((((int) statusCode) & 0xFF) == 0x20) {
            lastStatus = 6;
        } else if (((((int) statusCode) & 0xFF) == 0x0C)) {
            lastStatus = 8;
        }
        return lastStatus;
    }

    public boolean isSpiModel() {
        // True only when the current model appears in PrinterUtils' M2 model list.
        if (PrinterUtils.getM2Models().contains(getModel())) {
            return true;
        }
        return false;
    }
}
