/*
 * Template leaf that prints the renderer's logo in text and HTML output and draws nothing in
 * graphic or PDF output. It takes no attributes, must have no child elements and needs only a
 * parent to be valid; it serializes as an empty logo element.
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
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Logo implements Renderable {

    private Renderable parent = null;
    /**
     * Starts empty and has no setter, so getChildren returns an empty list unless a caller adds to
     * it.
     */
    private List<Renderable> children = new ArrayList<>();

    /**
     * Child nodes are rejected through ensureNoChildren before validity is checked.
     */
    public static Logo deserialize(Element e, int version, Renderable parent) {
        Checks.check(e.getTagName().equals("logo"));
        Logo logo = new Logo();
        logo.setParent(parent);

        DeserializeUtils.ensureNoChildren(e.getChildNodes());

        if(!logo.valid()) {
            throw new TemplateParsingException("logo: invalid element");
        }
        return logo;
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        // The text form ends the logo with a line break so that later output starts on its own
        // line.
        renderer.printLogo();
        renderer.newLine();
    }

    @Override
    public boolean canRenderAsHtml() {
        return true;
    }

    @Override
    public boolean canRenderAsText() {
        return true;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        // Throws on every call, so collecting text over a subtree that holds a logo fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    @Override
    public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        // Always true, so an Iterator whose visible element holds a logo reports content.
        return true;
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {

    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        renderer.printLogo();
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean pushToStylestack, boolean isMockeandoAltura, boolean isIgnoringJustificarFinal, boolean isJustificandoTexto) {

    }

    @Override
    public Element serialize(Document document) {
        // No attributes or children are written, matching what deserialize accepts.
        return document.createElement("logo");
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }

    public boolean valid() {
        return parent != null;
    }
}
