/*
 * Places an image value, produced by evaluating the expr attribute, into graphic or text output
 * with an optional size and an alignment. deserialize reads expr, width, height and align from an
 * image node that must have no children, turning a missing or "auto" size into -1 and a missing
 * alignment into CENTER, then checks valid. renderAsGraphic scales and aligns the image and moves
 * the shared context's y position down by its height, while renderAsText passes the image and its
 * settings to the text renderer. HTML output is refused, and canRenderAsHtml reports false.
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
import org.x3y.ainformes.expression.variables.ImageValueWrapper;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Image implements Renderable {
    private Renderable parent;
    private String expr;
    private List<Renderable> children;
    /**
     * -1 means no size was given; serialize writes only positive values, so -1 and 0 are both left
     * out of the output.
     */
    private int width, height;
    private Alignment align;

    public Image() {
        parent = null;
        children = new ArrayList<>();
        width = height = -1;
        align = Alignment.CENTER;
    }

    public static Image deserialize(Element node, int textRenderWidth, Renderable parent) {
        Checks.checkArgument(node.getTagName().equals("image"));
        Image result = new Image();
        result.setParent(parent);
        result.setExpr(node.getAttribute("expr"));
        String width = node.getAttribute("width");
        // A value that is not empty, not "auto" and not an integer makes Integer.parseInt throw
        // NumberFormatException instead of TemplateParsingException.
        result.setWidth(Integer.parseInt((width.isEmpty() || width.equals("auto")) ? "-1" : width));
        String height = node.getAttribute("height");
        result.setHeight(Integer.parseInt((height.isEmpty() || height.equals("auto")) ? "-1" : height));
        result.setAlign(DeserializeUtils.extractEnumValue(Alignment.class, node.getAttribute("align")));
        // An align attribute that yields no enum value falls back to CENTER, so align is never
        // null once deserialize returns.
        if (result.getAlign() == null)
            result.setAlign(Alignment.CENTER);
        DeserializeUtils.ensureNoChildren(node.getChildNodes());
        if (!result.valid())
            throw new TemplateParsingException("image: invalid element");
        return result;
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext c, IdentifierScope scope, FunctionScope fScope) {
        VariableWrapper expr = ParseUtils.parseExpression(this.expr, scope, fScope);

        // A null result draws nothing and leaves c.y unchanged, so the next element starts at the
        // same position.
        if (expr.isNull())
            return;

        if (!expr.isValue())
            throw new TemplateParsingException("image: expr must be value");
        if (!(expr.getValue() instanceof ImageValueWrapper))
            throw new TemplateParsingException("image: expr must be image var");
        ImageValueWrapper img = ((ImageValueWrapper) expr.getValue());

        // With neither size set, the image is scaled to the renderer's full width with height -1;
        // otherwise the stored width is passed unchanged, which is -1 when only a height is given.
        // For example, width -1 and height -1 on a renderer 600 wide give getScaledInstance(600,
        // -1), while width 200 and height -1 give getScaledInstance(200, -1).
        int hScale = width == -1 && height == -1 ? renderer.getWidth() : width;
        img = ((ImageValueWrapper) expr.getValue()).getScaledInstance(hScale, height).getAlignedInstance(renderer.getWidth(), align);
        // Drawn at x 0, with the alignment applied through getAlignedInstance against the renderer
        // width; c.y then grows by the drawn height, so following elements are placed below the
        // image.
        renderer.drawImage(0, c.y, img.getWidth(), img.getHeight(), img);
        c.y += img.getHeight();
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope scope, FunctionScope fScope) {
        VariableWrapper expr = ParseUtils.parseExpression(this.expr, scope, fScope);

        if (expr.isNull())
            return;

        if (!expr.isValue())
            throw new TemplateParsingException("image: expr must be value");
        if (!(expr.getValue() instanceof ImageValueWrapper))
            throw new TemplateParsingException("image: expr must be image var");

        // The text renderer receives the image unscaled, together with the stored width, height
        // and alignment, including any -1 sizes.
        renderer.emitImage((ImageValueWrapper) expr.getValue(), width, height, align);
    }

    @Override
    public Element serialize(Document doc) {
        if (!valid())
            throw new IllegalStateException();

        Element result = doc.createElement("image");
        result.setAttribute("expr", expr);
        if (width > 0)
            result.setAttribute("width", "" + width);
        if (height > 0)
            result.setAttribute("height", "" + height);
        if (align != null)
            result.setAttribute("align", align.name().toLowerCase());

        return result;
    }

    public boolean valid() {
        if (parent == null)
            return false;
        if (expr == null)
            return false;
        if (align == null)
            return false;
        // An image that has a Row among any of its ancestors is rejected.
        if (ValidationUtils.anyParentInstanceOf(this, Row.class))
            return false;
        return true;
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope scope, FunctionScope fScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope scope, FunctionScope fScope, boolean isFirstHeader, boolean isLastHeader, boolean isFirstFooter, boolean isLastFooter) {
    }

    @Override
    public boolean canRenderAsHtml() {
        return false;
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

    public int getHeight() {
        return height;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope scope, FunctionScope fScope) {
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
    public boolean hasContent(IdentifierScope scope, FunctionScope fScope) {
        // Reports content unconditionally, even when expr would evaluate to null and render
        // nothing.
        return true;
    }

    public Image setAlign(Alignment align) {
        this.align = align;
        return this;
    }

    public Image setExpr(String expr) {
        this.expr = expr;
        return this;
    }

    public Image setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public void setParent(Renderable r) {
        this.parent = r;
    }

    public Image setWidth(int width) {
        this.width = width;
        return this;
    }
}
