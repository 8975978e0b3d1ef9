package org.x3y.ainformes.template;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes a template as an A4 PDF (595 x 842 points) to a stream. Positions are in points from
 * the top-left corner of the page; text is set in Courier, so its width follows from its length.
 * The template walks the blocks of each row: words are gathered into the block's lines
 * (acumularPalabrasBloque), then each line is painted (pintarFilaBloque); the row ends at the
 * lowest line of its blocks (aumentarFila), and a new page starts when the body reaches the
 * footer.
 */
public class PdfRenderer {

    public static final float PAGE_WIDTH = 595f;
    public static final float PAGE_HEIGHT = 842f;
    private static final float BASE_FONT_SIZE = 9f;
    private static final float MARGIN = 10f;

    private final OutputStream out;
    private final List<StringBuilder> pages = new ArrayList<StringBuilder>();

    private float x = 15f, y = MARGIN;
    private float alturaHeader, alturaUltimaFila, maximoLastFila, alturaMockeada;
    private float inicioBloqueX, inicioBloqueY, finBloqueX;
    private Alignment alignment = Alignment.LEFT;
    private final List<String> filasBloque = new ArrayList<String>();

    private float fontSize = BASE_FONT_SIZE;
    private float horizontalScale = 100f;
    private boolean bold = false;

    public PdfRenderer(OutputStream out) {
        this.out = out;
        pages.add(new StringBuilder());
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getAlturaHeader() {
        return alturaHeader;
    }

    public void setAlturaHeader(float alturaHeader) {
        this.alturaHeader = alturaHeader;
    }

    public float getAlturaUltimaFila() {
        return alturaUltimaFila;
    }

    public void setAlturaUltimaFila(float alturaUltimaFila) {
        this.alturaUltimaFila = alturaUltimaFila;
    }

    public float getMaximoLastFila() {
        return maximoLastFila;
    }

    public void setMaximoLastFila(float maximoLastFila) {
        this.maximoLastFila = maximoLastFila;
    }

    /**
     * Adds the height of the row just measured (not drawn) to the measured height: the footer
     * is measured this way before it is placed at the bottom of the page.
     */
    public void setAlturaMockeada() {
        alturaMockeada += maximoLastFila - alturaUltimaFila;
    }

    public float getAlturaMockeada() {
        return alturaMockeada;
    }

    public float getInicioBloqueX() {
        return inicioBloqueX;
    }

    public void setInicioBloqueX(float inicioBloqueX) {
        this.inicioBloqueX = inicioBloqueX;
    }

    public float getInicioBloqueY() {
        return inicioBloqueY;
    }

    public void setInicioBloqueY(float inicioBloqueY) {
        this.inicioBloqueY = inicioBloqueY;
    }

    public float getFinBloqueX() {
        return finBloqueX;
    }

    public void setFinBloqueX(float finBloqueX) {
        this.finBloqueX = finBloqueX;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * "reset" goes back to the default font; otherwise the font type's tokens set the size ("WxH",
     * with "b" in front for bold) and ENFASISSI sets bold.
     */
    public void setFuenteLetra(String type) {
        fontSize = BASE_FONT_SIZE;
        horizontalScale = 100f;
        bold = false;
        if (type == null || type.equals("reset")) return;
        for (String token : type.split(",")) {
            token = token.trim();
            String size = token.startsWith("b") ? token.substring(1) : token;
            if (size.matches("[12]x[12]")) {
                bold |= token.startsWith("b");
                int w = size.charAt(0) - '0';
                int h = size.charAt(2) - '0';
                fontSize = BASE_FONT_SIZE * h;
                horizontalScale = 100f * w / h;
            } else if (token.equals("ENFASISSI")) {
                bold = true;
            }
        }
    }

    /**
     * Distance from one line to the next in the current font.
     */
    public float getInterlineado() {
        return fontSize * 1.25f;
    }

    private float textWidth(String text) {
        return text.length() * 0.6f * fontSize * horizontalScale / 100f;
    }

    public List<String> getFilasBloque() {
        return filasBloque;
    }

    public void resetLastFilaBloque() {
        filasBloque.clear();
    }

    /**
     * Adds text to the current block: it goes on after the last line, wraps at spaces when the
     * line would pass the block's width (or is cut where a word alone doesn't fit) and '\n' starts
     * a new line.
     */
    public void acumularPalabrasBloque(String text) {
        float width = finBloqueX - inicioBloqueX;
        if (filasBloque.isEmpty()) filasBloque.add("");
        String[] parts = text.split("\n", -1);
        for (int p = 0; p < parts.length; p++) {
            if (p > 0) filasBloque.add("");
            String rest = parts[p];
            while (!rest.isEmpty()) {
                String line = filasBloque.get(filasBloque.size() - 1);
                int space = rest.indexOf(' ', 1);
                String word = space < 0 ? rest : rest.substring(0, space);
                if (textWidth(line + word) <= width) {
                    filasBloque.set(filasBloque.size() - 1, line + word);
                    rest = rest.substring(word.length());
                } else if (!line.trim().isEmpty()) {
                    filasBloque.add("");
                    rest = rest.replaceFirst("^ +", "");
                } else {
                    int fit = Math.max(1, (int) (width / textWidth("x")));
                    fit = Math.min(fit, word.length());
                    filasBloque.set(filasBloque.size() - 1, word.substring(0, fit));
                    rest = rest.substring(fit);
                    if (!rest.isEmpty()) filasBloque.add("");
                }
            }
        }
    }

    /**
     * Paints one line of the block at y, aligned between the block's edges, and moves y down one
     * line. While measuring (mock) nothing is painted.
     */
    public void pintarFilaBloque(String fila, boolean ultimaFila, boolean ignorandoJustificarFinal, boolean mock) {
        String text = fila.trim();
        if (!mock && !text.isEmpty()) {
            float left = inicioBloqueX;
            float free = finBloqueX - inicioBloqueX - textWidth(text);
            if (alignment == Alignment.CENTER) left += Math.max(0, free / 2);
            else if (alignment == Alignment.RIGHT) left += Math.max(0, free);
            drawText(left, y + fontSize, text);
        }
        y += getInterlineado();
        x = inicioBloqueX;
    }

    /**
     * Ends a row: y goes to its lowest line. A body row that reaches the footer area starts a new
     * page.
     */
    public void aumentarFila(boolean mock, boolean isFooter) {
        y = maximoLastFila;
        if (!mock && !isFooter && y > PAGE_HEIGHT - alturaMockeada - 2 * MARGIN) {
            pages.add(new StringBuilder());
            y = MARGIN;
        }
    }

    /**
     * A QR code under the current y (a -1 size defaults to 100 points), aligned on the page.
     */
    public void emitQrInPdf(String text, int width, int height, Alignment align, boolean isFooter, boolean mock) {
        float w = width > 0 ? width : (height > 0 ? height : 100);
        float h = height > 0 ? height : w;
        if (mock) {
            alturaMockeada += h;
        } else {
            float left = 15f;
            if (align == Alignment.CENTER) left = (PAGE_WIDTH - w) / 2;
            else if (align == Alignment.RIGHT) left = PAGE_WIDTH - 15f - w;
            BitMatrix matrix;
            try {
                matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            } catch (WriterException e) {
                throw new IllegalArgumentException(e);
            }
            float mw = w / matrix.getWidth(), mh = h / matrix.getHeight();
            StringBuilder page = pages.get(pages.size() - 1);
            page.append("0 g\n");
            for (int my = 0; my < matrix.getHeight(); my++) {
                for (int mx = 0; mx < matrix.getWidth(); mx++) {
                    if (matrix.get(mx, my)) {
                        page.append(num(left + mx * mw)).append(' ').append(num(PAGE_HEIGHT - y - (my + 1) * mh)).append(' ')
                                .append(num(mw)).append(' ').append(num(mh)).append(" re\n");
                    }
                }
            }
            page.append("f\n");
        }
        y += h;
    }

    private static String num(float f) {
        return String.format(Locale.US, "%.2f", f);
    }

    private void drawText(float left, float baseline, String text) {
        StringBuilder page = pages.get(pages.size() - 1);
        page.append("BT /").append(bold ? "F2 " : "F1 ").append(num(fontSize)).append(" Tf ")
                .append(num(horizontalScale)).append(" Tz 1 0 0 1 ").append(num(left)).append(' ')
                .append(num(PAGE_HEIGHT - baseline)).append(" Tm (");
        for (byte b : text.getBytes(Charset.forName("windows-1252"))) {
            int c = b & 0xff;
            if (c == '(' || c == ')' || c == '\\') page.append('\\').append((char) c);
            else if (c < 32 || c > 126) page.append(String.format(Locale.US, "\\%03o", c));
            else page.append((char) c);
        }
        page.append(") Tj ET\n");
    }

    /**
     * Writes the document to the stream.
     */
    public void finishTemplate() {
        try {
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<Integer>();
            write(pdf, "%PDF-1.4\n");
            int pageCount = pages.size();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pageCount; i++) kids.append(5 + 2 * i).append(" 0 R ");
            List<String> objects = new ArrayList<String>();
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier-Bold /Encoding /WinAnsiEncoding >>");
            for (int i = 0; i < pageCount; i++) {
                String content = pages.get(i).toString();
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents "
                        + (6 + 2 * i) + " 0 R >>");
                objects.add("<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "endstream");
            }
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(pdf.size());
                write(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
            }
            int xref = pdf.size();
            StringBuilder trailer = new StringBuilder();
            trailer.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
            for (int offset : offsets) trailer.append(String.format(Locale.US, "%010d 00000 n \n", offset));
            trailer.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            write(pdf, trailer.toString());
            pdf.writeTo(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(ByteArrayOutputStream pdf, String str) throws IOException {
        pdf.write(str.getBytes(StandardCharsets.ISO_8859_1));
    }
}
