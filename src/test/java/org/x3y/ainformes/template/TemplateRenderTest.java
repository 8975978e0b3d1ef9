package org.x3y.ainformes.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.x3y.ainformes.expression.HashWrapperFactory;
import org.x3y.ainformes.expression.IdentifierScopeImpl;
import org.x3y.ainformes.expression.variables.ImageValueWrapper;
import org.x3y.ainformes.utils.GraphicRenderContext;

import render.RenderContext;

// The engine needs no app start-up: a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateRenderTest {

    private static final String TICKET = "<template name=\"t\" type=\"text\" width=\"20\" version=\"5\">"
            + "<row><block width=\"20\"><text>Mesa </text><expr>mesa</expr></block></row>"
            + "<iterator expr=\"lineas\" item=\"l\" filter=\"l.importe &gt; 0\"><row>"
            + "<block width=\"14\"><expr>l.nombre</expr></block>"
            + "<block width=\"6\" align=\"right\"><expr>l.importe</expr></block>"
            + "</row></iterator>"
            + "<if expr=\"SUM(lineas.importe) &gt; 10\">"
            + "<row><block width=\"20\" align=\"center\"><font type=\"b2x1\"><text>TOTAL ALTO</text></font></block></row>"
            + "<else><row><block width=\"20\"><text>total bajo</text></block></row></else>"
            + "</if></template>";

    private static Map<String, Object> line(String nombre, int importe) {
        Map<String, Object> row = new HashMap<>();
        row.put("nombre", nombre);
        row.put("importe", importe);
        return row;
    }

    private static String renderText(Map<String, Object> data) {
        DebugRenderer renderer = new DebugRenderer();
        Template.fromXmlContents(TICKET).renderAsText(renderer,
                new IdentifierScopeImpl(HashWrapperFactory.create(data)), new RenderContext());
        return renderer.getText();
    }

    @Test
    public void rendersExpressionIterationAndIfElseForEachDataSet() {
        Map<String, Object> data = new HashMap<>();
        data.put("mesa", 5);
        data.put("lineas", Arrays.asList(line("Cafe", 2), line("Tostada", 3), line("Nada", 0)));
        assertEquals("Mesa 5              \n"
                + "Cafe               2\n"
                + "Tostada            3\n"
                + "total bajo          \n", renderText(data));

        data.put("mesa", 7);
        data.put("lineas", Arrays.asList(line("Menu del dia 1 extra", 12)));
        // the name is cut at the block's 14 columns and goes on in the next line
        assertEquals("Mesa 7              \n"
                + "Menu del dia 1    12\n"
                + "extra               \n"
                + "<SETFONT:b2x1>     TOTAL ALTO     \n", renderText(data));
    }

    @Test
    public void noWrapBlockCutsAnOverlongValueAndGoesOnWithTheLine() {
        Map<String, Object> data = new HashMap<>();
        data.put("mesa", 5);
        data.put("nombre", "Menu del dia");
        DebugRenderer renderer = new DebugRenderer();
        Template.fromXmlContents("<template name=\"t\" type=\"text\" width=\"10\" version=\"5\">"
                + "<row><block width=\"10\" noWrap=\"true\"><expr>nombre</expr><text> </text><expr>mesa</expr></block></row>"
                + "</template>").renderAsText(renderer,
                new IdentifierScopeImpl(HashWrapperFactory.create(data)), new RenderContext());
        assertEquals("Menu del d\n", renderer.getText());
    }

    /** Draws what it is asked to as "x,y:text", each character 10 units wide and lines 20 high. */
    private static class RecordingGraphicRenderer implements GraphicRenderer {
        final List<String> drawn = new ArrayList<>();
        public int getLineSpacingForFont(String fontType) { return 20; }
        public int getFontDistanceAscentToDescent(String fontType) { return 18; }
        public int getFontDistanceAscentToBaseline(String fontType) { return 15; }
        public void drawText(int left, int y, String fontType, String text) { drawn.add(left + "," + y + ":" + text); }
        public void drawImage(int left, int top, int width, int height, ImageValueWrapper image) { drawn.add("image"); }
        public void drawQrCode(int left, int top, int width, int height, String data) { drawn.add("qr " + left + "," + top + " " + width + ":" + data); }
        public int measureText(String text, String fontType) { return text.length() * 10; }
        public int countCharsUntilLineWrap(int availWidth, String text, String fontType) { return Math.min(text.length(), availWidth / 10); }
        public void startContinuousTemplate(int width) { }
        public void finishTemplate() { }
        public int getWidth() { return 200; }
    }

    @Test
    public void graphicRenderWrapsAlignsAndStacksRows() {
        Map<String, Object> data = new HashMap<>();
        data.put("mesa", 3);
        data.put("lineas", Arrays.asList(line("Menu del dia 1 extra", 12)));
        RecordingGraphicRenderer renderer = new RecordingGraphicRenderer();
        GraphicRenderContext ctx = new GraphicRenderContext(200);
        Template template = Template.fromXmlContents(TICKET.replace("</template>",
                "<qrcode expr=\"CONCAT('mesa=', mesa)\" width=\"50\"/></template>"));
        template.renderAsGraphic(renderer, ctx, new IdentifierScopeImpl(HashWrapperFactory.create(data)), new RenderContext());
        // 10 units a column: the 14-column block is 140 wide and wraps at its last space
        assertEquals(Arrays.asList("0,15:Mesa ", "50,15:3",
                "0,35:Menu del dia 1", "0,55:extra", "180,35:12",
                "50,75:TOTAL ALTO",
                "qr 75,80 50:mesa=3"), renderer.drawn);
        assertEquals(130, ctx.y);
    }

    @Test
    public void graphicRenderSeesTheVariableOfASet() {
        Map<String, Object> data = new HashMap<>();
        data.put("mesa", 3);
        RecordingGraphicRenderer renderer = new RecordingGraphicRenderer();
        GraphicRenderContext ctx = new GraphicRenderContext(200);
        Template template = Template.fromXmlContents("<template name=\"t\" type=\"text\" width=\"20\" version=\"5\">"
                + "<row><block width=\"20\"><set var=\"m\" expr=\"mesa\"><text>Mesa </text><expr>m</expr></set></block></row>"
                + "</template>");
        template.renderAsGraphic(renderer, ctx, new IdentifierScopeImpl(HashWrapperFactory.create(data)), new RenderContext());
        assertEquals(Arrays.asList("0,15:Mesa ", "50,15:3"), renderer.drawn);
    }

    @Test
    public void htmlTemplateRendersToHtmlAndPdf() {
        String xml = "<template name=\"informe\" type=\"html\" width=\"1000\" version=\"5\">"
                + "<header><row><block width=\"1000\"><text>Informe &amp; ventas</text></block></row></header>"
                + "<iterator expr=\"datos\" item=\"d\"><row>"
                + "<block width=\"600\"><expr>d.nombre</expr></block><block width=\"400\" align=\"right\"><expr>d.importe</expr></block>"
                + "</row></iterator></template>";
        Map<String, Object> data = new HashMap<>();
        data.put("datos", Arrays.asList(line("Cafe", 2), line("Pincho", 4)));
        Template template = Template.fromXmlContents(xml);

        ByteArrayOutputStream html = new ByteArrayOutputStream();
        template.renderAsHtml(new HtmlRenderer(html), new IdentifierScopeImpl(HashWrapperFactory.create(data)), new RenderContext());
        String page = new String(html.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<!--AINFORMES_MARKER_HEADER_START--><table class=\"ainformesRow\">"));
        assertTrue(page, page.contains("Informe &amp; ventas"));
        assertTrue(page, page.contains("Pincho") && page.contains("text-align: right;width: 40.0%;\">\n4</td>"));
        assertTrue(page, page.endsWith("</html>\n"));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        template.renderAsPdf(new PdfRenderer(pdf), new IdentifierScopeImpl(HashWrapperFactory.create(data)), new RenderContext(),
                false, false, false, false);
        String doc = new String(pdf.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(doc.startsWith("%PDF-1.4"));
        assertTrue(doc, doc.contains("(Informe & ventas) Tj") && doc.contains("(Pincho) Tj") && doc.contains("(4) Tj"));
        assertTrue(doc.endsWith("%%EOF\n"));
    }
}
