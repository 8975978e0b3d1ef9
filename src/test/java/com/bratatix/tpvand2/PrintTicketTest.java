package com.bratatix.tpvand2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import app.config.AppInfo;
import app.model.ConstantTable;
import printerhost.TcpPrinterStandIn;

/**
 * A sales ticket and a kitchen order printed with the bundled templates to the main printer,
 * which the settings point at the TCP printer stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrintTicketTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TcpPrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        AppInfo.context = RuntimeEnvironment.getApplication();
        AppInfo.baseDir = tmp.getRoot().getAbsolutePath();
        printer = new TcpPrinterStandIn(0, tmp.newFile("printed.bin"));
        ConstantTable.mainPrinterType.setValue("0");
        ConstantTable.mainPrinterIp.setValue("127.0.0.1:" + printer.port());
        ConstantTable.mainPrinterEscapeCodeId.setValue("0");
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    private static Map<String, Object> line(double qty, String descrip, double importe) {
        Map<String, Object> l = new HashMap<>();
        l.put("CANTIDAD", qty);
        l.put("DESCRIP", descrip);
        l.put("IMPORTE", importe);
        return l;
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    @Test
    public void saleTicketWithTwoLinesReachesTheTcpPrinterAsEscPos() throws Exception {
        Map<String, Object> sale = new HashMap<>();
        sale.put("NUMERO_TICK", "T-17");
        sale.put("lineas", Arrays.asList(line(2, "CAFE CON LECHE", 3.0), line(1, "TOSTADA TOMATE", 6.5)));
        sale.put("TOTAL_TICK", 9.5);

        PrinterHelper.printTemplate(-1, "ticket01_solotexto", sale, true, false, true);

        byte[] out = printer.awaitJobs(1, 10000);
        assertTrue("printer got nothing", out.length > 0);
        assertArrayEquals(new byte[]{27, 64}, Arrays.copyOf(out, 2));
        String text = new String(out, PrinterHelper.CHARSET);
        assertTrue(text, text.contains("CAFE CON LECHE"));
        assertTrue(text, text.contains("TOSTADA TOMATE"));
        String total = new DecimalFormat("0.00").format(9.5);
        // the printed words, without the 3-byte font codes (ESC ! n, ESC E n, ESC - n, GS B n) between fields
        String words = text.replaceAll("(?s)[\\x1b\\x1d]..", "");
        assertTrue(text, words.matches("(?s).*TOTAL\\s+" + total.replace(".", "\\.") + ".*"));
        // the total goes in the XTOTAL font (bold, double size: ESC ! 56) and the paper is cut last
        assertTrue(indexOf(out, new byte[]{27, 33, 56}) < text.indexOf("TOTAL "));
        assertTrue(indexOf(out, new byte[]{29, 86, 66, 0}) > text.indexOf("TOTAL "));
    }

    @Test
    public void kitchenOrderUsesThePresetCodesAndThePrinterOfTheRequest() throws Exception {
        Map<String, Object> order = new HashMap<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        lines.add(line(3, "CROQUETAS", 0));
        order.put("lineas", lines);
        order.put("nom_IMPRESORA", "COCINA");
        order.put("nom_MESA", "5");

        PrinterHelper.printTemplate(0, "cocina01_solotexto", order, false, true, false);

        byte[] out = printer.awaitJobs(1, 10000);
        String text = new String(out, PrinterHelper.CHARSET);
        assertTrue(text, text.contains("CROQUETAS"));
        assertTrue(text, text.contains("COCINA"));
        // drawer opened, no cut
        assertTrue(indexOf(out, new byte[]{27, 112, 0, 100, 100}) > 0);
        assertEquals(-1, indexOf(out, new byte[]{29, 86, 66, 0}));
    }

    @Test
    public void lineReportsUseThePresetAlignmentOrPadInText() {
        assertEquals("     AB", PrinterHelper.alignText("DERECHA", "AB", 7));
        assertEquals("  AB", PrinterHelper.alignText("CENTRO", "AB", 7));
        assertEquals("AB", PrinterHelper.alignText("", "AB", 7));
        assertArrayEquals(new byte[]{27, 97, 1}, PrinterHelper.parseCodes("27, 97,1"));
        assertEquals(0, PrinterHelper.parseCodes("u001b|tL").length);
    }
}
