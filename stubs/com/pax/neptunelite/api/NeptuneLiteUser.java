/*
 * Stand-in for the PAX NeptuneLite / DAL device SDK (a vendor jar that no registry serves): only
 * the members that app/printer4/NeptunePrinter and the com/pax files of the tree use. No device
 * behind it: see IPrinter for what its printer does.
 */
package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.exceptions.PrinterDevException;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the DAL of the device. Its printer keeps each job that start() prints as the list of its
 * bitmaps (steps become blank bitmaps) in printedJobs, so runs and tests can see what was printed.
 */
public class NeptuneLiteUser {
    private static final NeptuneLiteUser INSTANCE = new NeptuneLiteUser();
    public static final List<List<Bitmap>> printedJobs = new ArrayList<>();
    public static int cutMode = 0;
    public static int cuts;

    public static NeptuneLiteUser getInstance() {
        return INSTANCE;
    }

    public IDAL getDal(Context context) throws Exception {
        return () -> PRINTER;
    }

    private static final IPrinter PRINTER = new IPrinter() {
        private List<Bitmap> job = new ArrayList<>();
        private boolean ready;

        public void init() {
            job = new ArrayList<>();
            ready = true;
        }

        public void setGray(int level) throws PrinterDevException {
            if (level < 1 || level > 4) throw new PrinterDevException("gray level " + level);
        }

        public void printBitmap(Bitmap bitmap) throws PrinterDevException {
            if (!ready) throw new PrinterDevException("printer not initialised");
            job.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }

        public void step(int dots) throws PrinterDevException {
            if (dots <= 0 || dots > 255) throw new PrinterDevException("step " + dots);
            job.add(Bitmap.createBitmap(1, dots, Bitmap.Config.ARGB_8888));
        }

        public int start() {
            if (!job.isEmpty()) printedJobs.add(job);
            job = new ArrayList<>();
            return 0;
        }

        public int getCutMode() {
            return cutMode;
        }

        public void cutPaper(int mode) {
            cuts++;
        }
    };
}
