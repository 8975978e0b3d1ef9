package com.bratatix.sofyprinting.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.pax.neptunelite.api.NeptuneLiteUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import app.printer.PrinterThread;
import app.printer4.NeptunePrinter;
import app.printer5.ConnectType;
import app.printer7.EscPosBarcodeCommands;
import app.printer7.TextEncoder;
import printer.PrinterManager;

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

    @Test
    public void builtInPrinterTextKeepsItsCharacters() {
        // an ESC that starts no known sequence is printed as it is, and the text after it too
        List<byte[]> out = new EscPosBarcodeCommands("ISO-8859-1").encodeLabel(new ArrayList<>(), "A\u001bB");
        assertArrayEquals(new byte[]{'A', 27, 'B'}, out.get(0));
        // a code page Java has no charset for: superscripts two and three, Thorn and thorn at their CP850 places
        assertArrayEquals(new byte[]{(byte) 0xfd, (byte) 0xfc, (byte) 0xe8, (byte) 0xe7},
                new TextEncoder("PC858").encode("\u00b2\u00b3\u00de\u00fe"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whiteOnBlackTextIsUnderlinedWhenAsked() {
        PrinterManager printer = new PrinterManager(RuntimeEnvironment.getApplication());
        Bitmap plain = printer.printTextBitmap("Total");
        printer.setUnderline(true);
        assertFalse(plain.sameAs(printer.printTextBitmap("Total")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textIsDrawnInTheFontStyleSet() {
        PrinterManager printer = new PrinterManager(RuntimeEnvironment.getApplication());
        Bitmap plain = printer.renderPlainText("Total");
        printer.setFontStyle(Typeface.BOLD_ITALIC);
        assertFalse(plain.sameAs(printer.renderPlainText("Total")));
    }

    @Test
    public void stoppingThePrinterStopsItsCommandThread() {
        PrinterManager printer = new PrinterManager(RuntimeEnvironment.getApplication());
        PrinterThread commands = new PrinterThread();
        printer.printerThread = commands;
        printer.stopPrinter();
        assertFalse(commands.running);
    }

    @Test
    public void bluetoothPrinterTakenAgainGetsItsOwnSocket() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PrinterManager printer = new PrinterManager(RuntimeEnvironment.getApplication());
        BluetoothDevice a = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0A");
        BluetoothDevice b = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0B");
        printer.initBluetoothPrinter(ConnectType.BLUETOOTH, a);
        ShadowBluetoothDevice.reset(); // each device its own socket
        printer.initBluetoothPrinter(ConnectType.BLUETOOTH, b);
        BluetoothSocket toB = printer.socket;
        ShadowBluetoothDevice.reset();
        printer.initBluetoothPrinter(ConnectType.BLUETOOTH, a);
        printer.stopPrinter();
        assertNotSame(toB, printer.socket);
        assertFalse(toB.isConnected());
    }

    @Test
    public void failedBluetoothConnectLeavesNoOutput() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PrinterManager printer = new PrinterManager(RuntimeEnvironment.getApplication());
        BluetoothDevice a = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0A");
        BluetoothDevice b = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0B");
        printer.initBluetoothPrinter(ConnectType.BLUETOOTH, a);
        // the stand-in hands out one socket, closed with the first printer's: B's connect fails
        printer.initBluetoothPrinter(ConnectType.BLUETOOTH, b);
        printer.stopPrinter();
        assertNull(PrinterManager.getOutput());
    }
}
