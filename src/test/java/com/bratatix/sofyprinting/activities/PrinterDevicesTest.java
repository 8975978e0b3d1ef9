package com.bratatix.sofyprinting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bratatix.loomis.R;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.printer4.NeptunePrinter;
import printerhost.TcpPrinterStandIn;
import printing.TcpTestState;

/**
 * Finding and testing a network printer on the TCP printer list screen, and printing on the
 * built-in PAX printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterDevicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tcpPrinterIsFoundTestedAndReturned() throws Exception {
        File out = tmp.newFile("printed.bin");
        try (TcpPrinterStandIn printer = new TcpPrinterStandIn(0, out)) {
            TcpDeviceListActivity.scanHosts = "127.0.0.1";
            TcpDeviceListActivity.scanPorts = new int[]{printer.port()};
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            List<String> chosen = new ArrayList<>();
            TcpDeviceListActivity.start(screen, chosen::add);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            TcpDeviceListActivity activity = Robolectric.buildActivity(TcpDeviceListActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.deviceList);

            await(() -> list.getAdapter().getCount() == 1);
            activity.findViewById(R.id.testAllButton).performClick();
            byte[] printed = printer.awaitJobs(2, 10000);
            String text = new String(printed, StandardCharsets.ISO_8859_1);
            assertTrue(text, text.contains("TCP/IP (127.0.0.1:" + printer.port() + ")"));
            await(() -> activity.devices.get(0).state == TcpTestState.TESTED_SUCCESS);

            row(list, 0).performClick();
            assertEquals("127.0.0.1:" + printer.port(), chosen.get(0));
            assertTrue(activity.isFinishing());
        } finally {
            TcpDeviceListActivity.scanHosts = null;
        }
    }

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
