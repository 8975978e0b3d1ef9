/*
 * Template leaf that encodes the value of an expression as a QR code in each output format.
 * Deserialization reads expr, an optional numeric width and height where empty or "auto" becomes
 * -1, and an alignment that defaults to centre; the node must have no children and no Row
 * ancestor. Graphic rendering resolves the size and horizontal offset itself and advances the
 * shared y cursor. HTML, text and PDF rendering pass the raw size and alignment to the renderer.
 */
package org.x3y.ainformes.template;

import checks.Checks;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class QrCode implements Renderable {

    private Renderable parent = null;
    private List<Renderable>    children = new ArrayList<>();
    /**
     * Width and height hold a size, or -1 for auto; renderAsGraphic shows how auto is resolved.
     */
    private int                 width     = -1;
    private int                 height    = -1;
    private Alignment           align  = Alignment.CENTER;
    private String              expr;

    public static QrCode deserialize(Element e, int version, Renderable parent) {
        Checks.check(e.getTagName().equals("qrcode"));
        QrCode qrcode = new QrCode();
        qrcode.setParent(parent);

        // DOM getAttribute returns an empty string for a missing attribute, so expr is never null
        // after deserialization.
        qrcode.setExpr(e.getAttribute("expr"));

        String widthStr = e.getAttribute("width");
        // A non-numeric value other than "auto" makes parseInt throw NumberFormatException.
        qrcode.setWidth(Integer.parseInt(widthStr.isEmpty() || widthStr.equals("auto") ? "-1" : widthStr));

        String heightStr = e.getAttribute("height");
        qrcode.setHeight(Integer.parseInt(heightStr.isEmpty() || heightStr.equals("auto") ? "-1" : heightStr));

        // When extractEnumValue returns null, the default CENTER is set again.
        qrcode.setAlign(DeserializeUtils.extractEnumValue(Alignment.class, e.getAttribute("align")));
        if(qrcode.getAlign() == null) {
            qrcode.setAlign(Alignment.CENTER);
        }

        DeserializeUtils.ensureNoChildren(e.getChildNodes());

        if(!qrcode.valid()) {
            throw new TemplateParsingException("qrcode: invalid element");
        }
        return qrcode;
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        // Each render path evaluates expr and requires a single value, not a collection; the
        // value's string form is what gets encoded.
        VariableWrapper data = ParseUtils.parseExpression(expr, identifierScope, functionScope);
        if(!data.isValue()) {
            throw new TemplateParsingException("qrcode: expr must be value");
        }

        String text = data.getValue().toString();
        int w = width;
        int h = height;
        // Resolves auto sizes to a square. If both are auto, the renderer width is used for both
        // sides; if only one is auto, it copies the other. Example: width=-1, height=120 gives
        // 120x120; both -1 on a 384-wide renderer gives 384x384.
        if(w == -1 && h == -1) {
            w = renderer.getWidth();
        }
        if(h == -1)
        {
            h=w;
        }
        if(w == -1)
        {
            w=h;
        }
        // Any alignment other than CENTER and RIGHT keeps offset 0. CENTER splits the free space
        // and RIGHT pushes the code to the edge. Example: renderer width 384 and w=200 give 92 for
        // CENTER and 184 for RIGHT. A code wider than the renderer gets a negative offset.
        int xoffs = 0;
        if(align == Alignment.CENTER) {
            xoffs = (renderer.getWidth() - w) / 2;
        }
        if(align == Alignment.RIGHT) {
            xoffs = renderer.getWidth() - w;
        }

        renderer.drawQrCode(xoffs, ctx.y, w, h, text);
        // Moves the shared cursor below the code so the next element draws underneath it.
        ctx.y += h;
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        VariableWrapper data = ParseUtils.parseExpression(expr, identifierScope, functionScope);
        if(!data.isValue()) {
            throw new TemplateParsingException("qrcode: expr must be value");
        }
        // Width and height are passed unresolved, so the renderer receives -1 for auto.
        renderer.emitQrCode(data.getValue().toString(), width, height, align);
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean pushToStylestack, boolean isMockeandoAltura, boolean isIgnoringJustificarFinal, boolean isJustificandoTexto) {
        VariableWrapper data = ParseUtils.parseExpression(expr, identifierScope, functionScope);
        if(!data.isValue()) {
            throw new TemplateParsingException("qrcode: expr must be value");
        }

        String wert = data.getValue().toString();

        // The footer flag is true when the direct parent or the grandparent is a Footer; ancestors
        // further up are not checked.
        if(parent.getParent() instanceof Footer || parent instanceof Footer) {
            renderer.emitQrInPdf(wert, width, height, align, true, isMockeandoAltura);
        } else {
            renderer.emitQrInPdf(wert, width, height, align, false, isMockeandoAltura);
        }
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        VariableWrapper data = ParseUtils.parseExpression(expr, identifierScope, functionScope);
        if(!data.isValue()) {
            throw new TemplateParsingException("qrcode: expr must be value");
        }
        renderer.emitQrCode(data.getValue().toString(), width, height, align);
    }

    @Override
    public Element serialize(Document document) {
        if(!valid()) {
            throw new IllegalStateException();
        }
        Element e = document.createElement("qrcode");
        e.setAttribute("expr", expr);
        // Only positive sizes are written, so auto (-1) is omitted and reads back as -1; a size of
        // 0 is omitted as well and also reads back as -1.
        if(width > 0) {
            e.setAttribute("width", ""+width);
        }
        if(height > 0) {
            e.setAttribute("height", ""+height);
        }
        if(align != null) {
            // Written in lower case from the enum constant's name.
            e.setAttribute("align", align.name().toLowerCase());
        }
        return e;
    }

    public boolean valid() {
        if(parent == null) {
            return false;
        }
        if(expr == null) {
            return false;
        }
        if(align == null) {
            return false;
        }
        // A QR code anywhere below a Row is invalid, and deserialize reports that as a parse
        // error.
        if (ValidationUtils.anyParentInstanceOf(this, Row.class)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canRenderAsHtml() {
        return true;
    }

    @Override
    public boolean canRenderAsText() {
        return true;
    }

    public Alignment getAlign() {
        return align;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    public String getExpr() {
        return expr;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        return true;
    }

    public QrCode setAlign(Alignment align) {
        this.align = align;
        return this;
    }

    public QrCode setExpr(String expr) {
        this.expr = expr;
        return this;
    }

    public QrCode setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }

    public QrCode setWidth(int width) {
        this.width = width;
        return this;
    }
}
