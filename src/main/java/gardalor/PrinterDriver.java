/*
 * Renders a print page into a white RGB_565 bitmap through a Canvas, packs it into a
 * 1-bit-per-pixel array (monoData), and sends that array to a printer. The constructor blocks
 * until a binder named "android.binder.printer" is found. Callers must call newPage before
 * drawBitmap, because only initPage creates the canvas. print then converts the page and sends it.
 * Mode 0 sends it through the binder service. Any other mode sends it over the static socket
 * through SendPageTask, which uses sendCommand and sendData. Each request there waits for a JSON
 * "ACK" reply parsed by readResponse. One static lock is shared by every instance and serializes
 * page setup, drawing, printing and printDirect.
 */
package gardalor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.zxing.BarcodeFormat;

import printer.PrinterService;
import printer.PrinterServiceStub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterDriver {
    private static final String TAG = "GardaLor SDK";

    /**
     * Static, so drivers created on different threads still take turns on page state and on the
     * printer.
     */
    private static Lock lock = new ReentrantLock();
    public static final BarcodeFormat barcodeQr = BarcodeFormat.QR_CODE;    //QR二维码
    public static final BarcodeFormat barcodeCode39 = BarcodeFormat.CODE_39;        //条形码code39
    public static final BarcodeFormat barcodeCode93 = BarcodeFormat.CODE_93;        //条形码code93
    public static final BarcodeFormat barcodeCode128 = BarcodeFormat.CODE_128;        //条形码code128
    public static final BarcodeFormat barcodeEan8 = BarcodeFormat.EAN_8;            //条形码ean8
    public static final BarcodeFormat barcodeEan13 = BarcodeFormat.EAN_13;            //条形码ean13
    /**
     * Set by bindService. Used by the mode 0 print path and by printDirect.
     */
    private PrinterService service;

    // socket 传输命令
    static byte[] cmdStartChunk = {0x01, 0x00};
    /**
     * sendCommand reads each two-byte array as a little-endian code, so {0x03, 0x00} is sent as
     * "Cmd": 3.
     */
    static byte[] cmdEndChunk = {0x02, 0x00};
    static byte[] cmdStatus = {0x03, 0x00};
    private static byte[] cmdReset = {0x04, 0x00};
    /**
     * Static and shared. SendPageTask writes and reads every chunk through this socket.
     */
    static Socket socket;

    // printer parameters
    private static boolean keepAlive = true;
    private static int timeoutMs = 1000;
    /**
     * Caps the scratch buffer readResponse reads into. A larger reply is read in several passes.
     */
    private static int bufferSize = 8000;

    /**
     * Filled by prepareMono on each print. dataLength is its size in bytes, and SendPageTask
     * splits it into chunks.
     */
    byte[] monoData;
    int dataLength;

    private int pending = 0;
    /**
     * 0 selects the binder path in prepareMono and internalPrintPage. Any other value selects the
     * socket layout and the socket transfer.
     */
    private int mode = 0;
    /**
     * Sent by SendPageTask as the one-byte payload of the status query before the last chunk.
     */
    byte tailByte = 1;

    private ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
    private int pageIndex = 0;
    Paint paint;
    private int pageWidth;
    private int pageHeight;
    Canvas canvas;
    Bitmap pageBitmap;

    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Filled by loadPixels and indexed row-major with bitmapWidth as the stride, both directly and
     * through pixelAt.
     */
    private int[] pixels;
    private static byte[] signature = {(byte) 0xc0, (byte) 0xa8, 0x58, 0x08};

    /**
     * Does not return until a binder is found, or until the thread is interrupted, which leaves
     * service null.
     */
    public PrinterDriver() {
        waitForService();
        Log.d(TAG, "version : 0.0.19");
    }

    /**
     * Copies the whole bitmap as ARGB ints. A null bitmap leaves the previous width, height and
     * pixels in place.
     */
    private void loadPixels(Bitmap bitmap) {
        if (bitmap == null)
            return;

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        pixels = new int[bitmapWidth * bitmapHeight];

        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
    }

    /**
     * Replies are a 4-byte little-endian length followed by that many bytes of UTF-8 JSON. If the
     * stream ends early, the bytes read so far are parsed.
     */
    private JSONObject readResponse(Socket socket) throws IOException, JSONException {
        try {
            byte[] byteResponse = new byte[4];
            DataInputStream inputStream = new DataInputStream(socket.getInputStream());
            // Read 4 bytes from the stream: get size of the data bytes
            inputStream.readFully(byteResponse, 0, 4);
            Log.d(TAG, String.format("datasize(%02x,%02x,%02x)", byteResponse[0], byteResponse[1], byteResponse[2]));
            // Example: size bytes 0x2A, 0x00, 0x00, 0x00 give 42. A top byte of 0x80 or more makes
            // the sum negative, which is rejected just below.
            int iBufSize =
                    (byteResponse[0] & 0xFF) + ((byteResponse[1] & 0xFF) << 8) +
                            ((byteResponse[2] & 0xFF) << 16) + ((byteResponse[3] & 0xFF) << 24);
            Log.d(TAG, String.format("iBufSize(%d)", iBufSize));
            if (iBufSize < 0) {
                throw new IOException("Invalid response size: " + iBufSize);
            }
            // Read data bytes from the data stream
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // Example: a 20000-byte reply with bufferSize 8000 uses an 8000-byte buffer and is
            // read in at least three passes. A size of 0 skips the loop.
            byte[] part = new byte[Math.min(iBufSize, bufferSize)];
            int remaining = iBufSize;
            while (remaining > 0) {
                // read may return fewer bytes than asked, so the loop keeps going until the count
                // is met. End of stream (-1) stops it.
                int n = inputStream.read(part, 0, Math.min(remaining, part.length));
                if (n < 0) {
                    break;
                }
                received.write(part, 0, n);
                remaining -= n;
            }
            byte[] buf = received.toByteArray();
            String strMsg = new String(buf, "UTF-8");
            Log.d(TAG, String.format("byteResponse:%s(%d)", strMsg, iBufSize));
            return new JSONObject(new String(buf, "UTF-8"));
        } catch (IOException e) {
            throw e;
        } catch (JSONException e) {
            throw e;
        }
    }

    // 发送命令
    final void sendCommand(Socket socket, byte[] bData) throws IOException, Exception {
        try {
            int command = (bData[0] & 0xFF) + ((bData[1] & 0xFF) << 8);
            DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
            DataInputStream inputStream= new DataInputStream(socket.getInputStream());
            JSONObject jsonRequestHeader = new JSONObject();
            JSONObject jsonResponseHeader = new JSONObject();

            Log.d(TAG, String.format("[%s]:%d", "SendCommand", command));
            jsonRequestHeader.put("Mode", 1);
            jsonRequestHeader.put("Cmd", command);
            outputStream.write(jsonRequestHeader.toString().getBytes(), 0, jsonRequestHeader.toString().length());
            jsonResponseHeader = readResponse(socket);
            Log.d(TAG, String.format("status:%s", jsonResponseHeader.getString("status")));
            if (!jsonResponseHeader.getString("status").equals("ACK")) {
                Log.d(TAG, "REV Fail");
                throw new Exception("Printer REV fail");
            }
        } catch (IOException e) {
            throw e;
        }
    }

    // 发送数据
    final void sendData(Socket socket, int dataSize, byte[] bData, int offset) throws IOException, Exception {
        try {
            DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
            DataInputStream inputStream = new DataInputStream(socket.getInputStream());
            JSONObject jsonRequestHeader = new JSONObject();
            JSONObject jsonResponseHeader = new JSONObject();

            jsonRequestHeader.put("Mode", 2);
            jsonRequestHeader.put("Len", dataSize);
            outputStream.write(jsonRequestHeader.toString().getBytes(), 0, jsonRequestHeader.toString().length());
            jsonResponseHeader = readResponse(socket);
            Log.d(TAG, String.format("status:%s", jsonResponseHeader.getString("status")));
            if (!jsonResponseHeader.getString("status").equals("ACK")) {
                Log.d(TAG, "REV Fail");
                throw new Exception("Printer REV fail");
            }

            Log.d(TAG, String.format("bData[%x]--%d(%d)", bData[0], dataSize, offset));

            outputStream.write(bData, offset, dataSize);
            jsonResponseHeader = readResponse(socket);
            Log.d(TAG, String.format("status:%s", jsonResponseHeader.getString("status")));
            if (!jsonResponseHeader.getString("status").equals("ACK")) {
                Log.d(TAG, "REV Fail");
                throw new Exception("Printer REV fail");
            }
            Log.d(TAG, "FIN");
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Looks up the binder through the hidden ServiceManager.getService by reflection. The method
     * is static, so the receiver passed to invoke is ignored. Any exception is logged and treated
     * as not found. Returns 0 once service is set, otherwise -1.
     */
    private int bindService() {
        Log.d(TAG, "getPrinterAPIService");
        IBinder b = null;
        try {
            Object obj = new Object();
            Class<?> c = Class.forName("android.os.ServiceManager");
            Method method = c.getMethod("getService", String.class);
            b = (IBinder) method.invoke(obj, new String("android.binder.printer"));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (b != null) {
            service = PrinterServiceStub.asInterface(b);
            Log.d(TAG, "Find Printer binder");
            return 0;
        } else {
            Log.d(TAG, "Service is null.");
            return -1;
        }
    }

    /**
     * The layout must match the transport, since the binder and socket paths expect different byte
     * orders.
     */
    private void prepareMono() {
        if (mode == 0) {
            toMonoDefault();
        } else {
            toMonoWifi();
        }
    }

    /**
     * Packs the page into 8-row bands. Each byte holds one column of 8 vertical pixels, with the
     * top pixel in bit 0. Example: a 384x16 page gives 768 bytes, bytes 0 to 383 for rows 0 to 7
     * and bytes 384 to 767 for rows 8 to 15. RGB_565 pixels come back opaque, so a pixel is marked
     * when its packed RGB is below 0x888888. Black sets its bit and white leaves it clear.
     */
    private void toMonoDefault() {
        Log.d(TAG, String.format("%s", "getMonoArray_DEFAULT"));
        loadPixels(pageBitmap);
        dataLength = pageWidth * pageHeight / 8;
        monoData = new byte[dataLength];
        int indexIntoMono = 0;
        int weight;
        for (int y = 0; y < pageHeight; y += 8) {
            for (int x = 0; x < pageWidth; x++) {
                for (int bit = 0; bit < 8; bit++) {
                    weight = 1 << bit;
                    if ((pixels[x + (y + bit) * bitmapWidth] < 0xFF000000) || pixelAt(x, y + bit) < 0xFF888888) {
                        monoData[indexIntoMono] |= weight;
                    }
                }
                if (indexIntoMono == dataLength) {
                    return;
                }
                indexIntoMono++;
            }
        }
    }


    /**
     * Packs rows most-significant bit first into 54-byte (432-pixel) rows. For the 384-wide pages
     * newPage creates, each row's 48 data bytes start 3 bytes in and are followed by a 6-byte
     * step. Row r therefore starts at byte 3 + 54r, and the gap bytes stay zero. Example: x = 0
     * sets 0x80 and x = 7 sets 0x01 of the same byte.
     */
    private void toMonoWifi() {
        Log.d(TAG, String.format("%s", "getMonoArray_WIFI"));
        loadPixels(pageBitmap);
        dataLength = pageHeight * 432 / 8;
        monoData = new byte[dataLength];
        int indexIntoMono = 3;
        for (int y = 0; y < pageHeight; y++) {
            for (int x = 0; x < pageWidth; x++) {
                if ((pixels[x + y * bitmapWidth] < 0xFF000000) || pixelAt(x, y) < 0xFF888888) {
                    monoData[indexIntoMono] |= 1 << (7 - (x % 8));
                }
                if (x % 8 == 7) {
                    indexIntoMono++;
                }
                if (indexIntoMono >= dataLength)
                    return;
            }
            indexIntoMono += 6;
            if (indexIntoMono >= dataLength)
                return;
        }
        return;
    }

    /**
     * Example: width 390 becomes 416 and height 100 becomes 104. toMonoDefault reads whole 8-row
     * bands, so the height must be a multiple of 8. Each call makes a new white bitmap, canvas and
     * paint, so drawing from an earlier page is discarded.
     */
    private void initPage(int width, int height) {
        Log.d(TAG, "initPage");
        lock.lock();
        try {
        // 宽度补齐为32的倍数，高度补齐为8的倍数
        pageWidth = (width % 32 == 0) ? width : (width / 32 + 1) * 32;
        pageHeight = (height % 8 == 0) ? height : (height / 8 + 1) * 8;

        pageBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
        pageBitmap.eraseColor(Color.WHITE);

        canvas = new Canvas(pageBitmap);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        pageIndex = 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Polls every 500 ms. On interrupt it restores the interrupt flag and returns with service
     * possibly still null.
     */
    private void waitForService() {
        while (bindService() != 0) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Holds the static lock while converting and sending, so the page cannot be redrawn
     * mid-transfer. The binder path returns printMonoData's result, and a RemoteException leaves
     * ret at 0. The socket path starts SendPageTask and joins it, so the call still waits for the
     * transfer. That task only logs its failures, so ret stays 0.
     */
    private int internalPrintPage() {
        Log.d(TAG, "internal_printPage");
        lock.lock();
        prepareMono();
        int ret = 0;
        if (mode == 0) {
            try {
                ret = service.printMonoData(monoData);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
        } else {
            Thread sendPageFile = new Thread(new SendPageTask(this));
            sendPageFile.start();
            try {
                sendPageFile.join();
            } catch (InterruptedException e) {
                Log.d(TAG, String.format("%s", "connect fail(InterruptedException)"));
                e.printStackTrace();
            } catch (Exception e) {
                Log.d(TAG, String.format("%s", "connect fail(Exception)"));
                e.printStackTrace();
            }
        }
        lock.unlock();
        return ret;
    }

    /**
     * Draws onto the current page with (l, t) as the top-left corner in page pixels.
     */
    public void drawBitmap(Bitmap bm, int l, int t) {
        lock.lock();
        try {
            canvas.drawBitmap(bm, l, t, paint);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Passes factor straight to the service and returns its result, or -1 when the remote call
     * fails.
     */
    public int printDirect(int factor) {
        lock.lock();
        int ret = 0;
        try {
            ret = service.printDirect(factor);
        } catch (RemoteException e) {
            Log.d(TAG, e.toString());
            ret = -1;
        }
        lock.unlock();
        return ret;
    }

    /**
     * No bounds check. x and y must lie inside the bitmap last loaded by loadPixels.
     */
    private int pixelAt(int x, int y) {
        return pixels[x + y * bitmapWidth];
    }

    /**
     * Pages are always 384 wide, which is already a multiple of 32. Only the height is rounded up.
     */
    public void newPage(int height) {
        initPage(384, height);
    }

    /**
     * The status from internalPrintPage is dropped, so callers cannot see whether printing
     * succeeded.
     */
    public void print() {
        internalPrintPage();
    }
}
