package org.x3y.ainformes.template;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a template as an HTML page (UTF-8) to a stream. Rows are tables, blocks their cells and
 * fonts spans styled from the font type.
 */
public class HtmlRenderer {

    private final Writer writer;
    private final String logoUri;

    public HtmlRenderer(OutputStream out) {
        this(out, null);
    }

    /**
     * logoUri: where the page finds the shop's logo (null: the logo is left out).
     */
    public HtmlRenderer(OutputStream out, String logoUri) {
        this.writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        this.logoUri = logoUri;
    }

    public void printRaw(String str) {
        try {
            writer.write(str);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void printEscaped(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        printRaw(sb.toString());
    }

    public void startTemplate(Template template) {
        printRaw("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\"/>\n");
        printRaw("<title>");
        printEscaped(template.getName() == null ? "" : template.getName());
        printRaw("</title>\n<style>\n"
                + "body { font-family: monospace; font-size: 12px; margin: 0; }\n"
                + "table.ainformesRow { width: 100%; border-collapse: collapse; table-layout: fixed; }\n"
                + "td.ainformesBlock { vertical-align: top; padding: 0; }\n"
                + "</style>\n</head>\n");
        if (template.getBackgroundImage() != null) {
            printRaw("<body style=\"background-image: url('");
            printEscaped("file://" + template.getBackgroundImage());
            printRaw("'); background-size: 100% auto; background-repeat: no-repeat;\">\n");
        } else {
            printRaw("<body>\n");
        }
    }

    public void finishTemplate() {
        printRaw("</body>\n</html>\n");
        try {
            writer.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void printLogo() {
        if (logoUri == null) return;
        printRaw("<img class=\"ainformesLogo\" src=\"");
        printEscaped(logoUri);
        printRaw("\"/>\n");
    }

    /**
     * Font types are comma-separated tokens: "WxH" sizes with an optional "b" (bold) in front,
     * ENFASISSI (bold), SUBRAYADOSI (underline), INVERTIDONEGROSI (white on black).
     */
    public String getCssRulesForFont(String type) {
        StringBuilder css = new StringBuilder();
        if (type == null) return "";
        for (String token : type.split(",")) {
            token = token.trim();
            String size = token.startsWith("b") ? token.substring(1) : token;
            if (size.matches("[12]x[12]")) {
                if (token.startsWith("b")) css.append("font-weight: bold;");
                int w = size.charAt(0) - '0';
                int h = size.charAt(2) - '0';
                css.append("font-size: ").append(h * 100).append("%;");
                if (w != h) css.append("letter-spacing: ").append(w > h ? "0.6em" : "-0.3em").append(";");
            } else if (token.equals("ENFASISSI")) {
                css.append("font-weight: bold;");
            } else if (token.equals("SUBRAYADOSI")) {
                css.append("text-decoration: underline;");
            } else if (token.equals("INVERTIDONEGROSI")) {
                css.append("color: #ffffff; background-color: #000000;");
            }
        }
        return css.toString();
    }

    /**
     * The code as an inline SVG; -1 sizes default to 150 pixels.
     */
    public void emitQrCode(String text, int width, int height, Alignment alignment) {
        int w = width > 0 ? width : (height > 0 ? height : 150);
        int h = height > 0 ? height : w;
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        String align = alignment == Alignment.LEFT ? "left" : alignment == Alignment.RIGHT ? "right" : "center";
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"ainformesQr\" style=\"text-align: ").append(align).append(";\">");
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"").append(w).append("\" height=\"").append(h)
                .append("\" viewBox=\"0 0 ").append(matrix.getWidth()).append(' ').append(matrix.getHeight())
                .append("\" shape-rendering=\"crispEdges\"><rect width=\"100%\" height=\"100%\" fill=\"#fff\"/><path fill=\"#000\" d=\"");
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) sb.append('M').append(x).append(' ').append(y).append("h1v1h-1z");
            }
        }
        sb.append("\"/></svg></div>\n");
        printRaw(sb.toString());
    }
}
