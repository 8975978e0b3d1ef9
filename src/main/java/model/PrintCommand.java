package model;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import app.printer5.ConnectType;

/**
 * One queued call of the built-in printer's API (app.printer5.PrinterManager), by type: 1 start
 * the printer on a connection, 2 open the queue, 3 raw bytes, 5 text size, 6 typeface, 16 text,
 * 21 bitmap. Commands that read from the printer report to their result listener, decoding the
 * reply in the command's charset.
 */
public class PrintCommand {

    /** Told the outcome of a command that reads from the printer: success, 0 or -1, the reply. */
    public interface ResultListener {
        void onResult(boolean success, int code, String message);
    }

    private int type;
    private byte[] data;
    private Bitmap bitmap;
    private String text;
    private int size;
    private Typeface typeface;
    private ConnectType connectType;
    private String charset = "UTF-8";
    private ResultListener resultListener;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }

    public Bitmap getBitmap() { return bitmap; }

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public int getSize() { return size; }

    public void setSize(int size) { this.size = size; }

    public Typeface getTypeface() { return typeface; }

    public void setTypeface(Typeface typeface) { this.typeface = typeface; }

    public ConnectType getConnectType() { return connectType; }

    public void setConnectType(ConnectType connectType) { this.connectType = connectType; }

    public String getCharset() { return charset; }

    public ResultListener getResultListener() { return resultListener; }

    public void setResultListener(ResultListener resultListener) { this.resultListener = resultListener; }
}
