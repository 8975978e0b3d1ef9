/*
 * Adapts a gardalor.PrinterDriver to the printing PrinterDriver interface, printing each bitmap as
 * one page of its own height at a fixed 384-dot width. open must be called first, because it
 * creates the driver that printImage, sendCommand and feedPaper use; before that the field is
 * null.
 */
package printer.bitmap;

import printing.PrinterDriver;

import android.graphics.Bitmap;

public class BitmapPrinter implements PrinterDriver {
    gardalor.PrinterDriver printer;

    @Override
    public void printImage(Bitmap image) {
        // Any image not exactly 384 pixels wide is rejected, and no scaling is done.
        if (image.getWidth() != getNativeImageWidth()) {
            throw new IllegalArgumentException("image.getWidth() (" + image.getWidth() + ") != getNativeImageWidth() (" + getNativeImageWidth() + ")");
        }

        printer.newPage(image.getHeight());
        printer.drawBitmap(image, 0, 0);
        printer.print();
    }

    @Override
    public int getNativeImageWidth() {
        return 384;
    }

    @Override
    public void sendCommand(int command)
    {
    	printer.printDirect(command);
    }

    @Override
    public void close() {}

    @Override
    public void flush() {}

    @Override
    public int getStatus() {
        return getNativeImageWidth();
    }

    /** Feeds by printing a blank page of that many dots. */
    @Override
    public void feedPaper(int lines) {
        printer.newPage(lines);
        printer.print();
    }

    /** The device has no cutter. */
    @Override
    public void cutPaper() {}

    @Override
    public void open() {
        printer = new gardalor.PrinterDriver();
    }
}
