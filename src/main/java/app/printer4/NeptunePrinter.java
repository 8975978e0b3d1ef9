/*
 * Drives a PAX printer obtained through the NeptuneLite DAL, behind the PrinterDriver interface.
 * Two flags track state: opened is set by open and cleared by close, and initialized is set when
 * printImage first calls init on a new job. flush and close call start to print what has been
 * queued. feedPaper prints a white bitmap while a job is pending so the gap stays in order, and
 * otherwise steps the paper directly. cutPaper flushes first, then cuts in the mode the device
 * reports, which is queried once and kept.
 */
package app.printer4;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.exceptions.PrinterDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

import app.log.ErrorLog;

import printing.PrinterDriver;

import app.core.UiThread;

import device.DeviceCapabilities;

public class NeptunePrinter implements PrinterDriver {
    private final IPrinter printer;
    boolean opened;
    boolean initialized;
    /**
     * Filled by the first cutPaper call and reused afterwards; null means the device has not been
     * queried yet.
     */
    Integer cutMode;

    public NeptunePrinter() {
        Application context = UiThread.getApplication();
        try {
            // Any failure to obtain the DAL or the printer is rethrown unchecked, so construction
            // fails rather than leaving a half-built driver.
            IDAL dal = NeptuneLiteUser.getInstance().getDal(context);
            printer = dal.getPrinter();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void flush() {
        if (printer == null) {
            ErrorLog.warn("NeptuneBackend::flush: printer == null");
            return;
        }
        if (opened && initialized) {
            try {
                // start prints the queued images, and init then resets the device; clearing
                // initialized makes the next image run init and set the gray level again.
                printer.start();
                printer.init();
                initialized = false;
            } catch (PrinterDevException e) {
                ErrorLog.e("NeptuneBackend::flush", e);
            }
        }
    }

    @Override
    public void printImage(Bitmap bitmap) {
        if (printer == null) {
            ErrorLog.warn("NeptuneBackend::printImage: printer == null");
            return;
        }
        try {
            // Each new job starts with init and gray level 3 before its first bitmap. This happens
            // even if open was never called, but flush and close only print while opened.
            if (!initialized) {
                initialized = true;
                printer.init();
                printer.setGray(3);
            }
            printer.printBitmap(bitmap);
        } catch (PrinterDevException e) {
            ErrorLog.e("NeptuneBackend::printImage", e);
        }
    }

    @Override
    public void feedPaper(int dots) {
        if (printer == null) {
            ErrorLog.warn("NeptuneBackend::rollPaper: printer == null");
            return;
        }
        if (dots <= 0) {
            ErrorLog.warn("NeptuneBackend::rollPaper: dots <= 0");
            return;
        }

        // While a print job is pending, feed by printing a blank image so the order is kept
        if (opened && initialized) {
            // The blank image is getStatus() dots wide (384, or 576 on wide printers) and the
            // requested number of dots tall, filled opaque white.
            Bitmap bitmap = Bitmap.createBitmap(getStatus(), dots, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(255, 255, 255, 255);
            printImage(bitmap);
            bitmap.recycle();
            return;
        }
        try {
            while (dots > 0) {
                // The feed is split into steps of at most 255 dots. For example, 600 dots is
                // stepped as 255, 255 and 90.
                int i = Math.min(dots, 255);
                printer.step(i);
                dots -= i;
            }
        } catch (PrinterDevException e) {
            ErrorLog.e("NeptuneBackend::rollPaper", e);
        }
    }

    @Override
    public void close() {
        if (printer == null) {
            ErrorLog.warn("NeptuneBackend::close: printer == null");
            return;
        }
        if (!opened) {
            return;
        }

        opened = false;
        // Queued images are printed only if a job was started; otherwise close just clears opened.
        if (initialized) {
            initialized = false;
            try {
                printer.start();
            } catch (PrinterDevException e) {
                ErrorLog.e("NeptuneBackend::close", e);
            }
        }
    }

    @Override
    public void cutPaper() {
        if (printer == null) {
            ErrorLog.warn("NeptuneBackend::cutPaper: printer == null");
            return;
        }

        try {
            // The queue is printed before cutting, so the cut falls after the content.
            flush();
            if (cutMode == null) cutMode = printer.getCutMode();
            // Modes 0 and 2 cut with argument 0 and mode 1 with argument 1. Any other reported
            // mode does not cut.
            if (cutMode == 0 || cutMode == 2) {
                printer.cutPaper(0);
            } else if (cutMode == 1) {
                printer.cutPaper(1);
            }
        } catch (PrinterDevException e) {
            ErrorLog.e("NeptuneBackend::cutPaper", e);
        }
    }

    @Override
    public void open() {
        if (printer == null) {
            ErrorLog.warn("NeptuneBackend::open: printer == null");
            return;
        }
        if (opened) {
            return;
        }
        opened = true;
        // A fresh open discards any earlier init state, so the first image of the new job
        // re-initializes the device.
        initialized = false;
    }

    @Override
    public int getStatus() {
        // Returns the paper width in dots, which feedPaper uses as the width of its blank bitmap.
        if (DeviceCapabilities.isWidePrinter()) return 576;
        return 384;
    }
}
