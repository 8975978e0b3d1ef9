package com.bratatix.sofyprinting.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.pax.neptunelite.api.NeptuneLiteUser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.printer4.NeptunePrinter;

/**
 * Printing on the built-in PAX printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterDevicesTest {

    @Test
    public void paxPrintJobReachesTheDevicePrinter() {
        NeptuneLiteUser.printedJobs.clear();
        NeptuneLiteUser.cutMode = 1;
        NeptuneLiteUser.cuts = 0;
        NeptunePrinter printer = new NeptunePrinter();
        printer.open();
        assertEquals(384, printer.getStatus());
        printer.printImage(Bitmap.createBitmap(printer.getStatus(), 40, Bitmap.Config.ARGB_8888));
        printer.feedPaper(24);
        printer.cutPaper();
        printer.close();

        assertEquals(1, NeptuneLiteUser.printedJobs.size());
        List<Bitmap> job = NeptuneLiteUser.printedJobs.get(0);
        assertEquals(2, job.size());
        assertEquals(40, job.get(0).getHeight());
        assertEquals(24, job.get(1).getHeight());
        assertEquals(1, NeptuneLiteUser.cuts);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void counterTerminalsPrintOnWidePaper() {
        assertEquals(576, new NeptunePrinter().getStatus());
    }
}
