/*
 * Contract shared by template nodes: links to parent and children, checks for output support and
 * for content, text extraction, rendering to graphic, HTML, PDF and text renderers, and conversion
 * to an XML element.
 */
package org.x3y.ainformes.template;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public interface Renderable {
    boolean canRenderAsHtml();
    boolean canRenderAsText();
    List<Renderable> getChildren();
    Renderable getParent();
    List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope);
    /**
     * Width available for text layout; each node in these files takes it from its parent.
     */
    int getTextRenderWidth();
    boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope);
    void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope);
    void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope);
    /**
     * Implementations here treat the fourth parameter as the style-stack push flag, and Iterator
     * forces it to false for its children.
     */
    void renderAsPdf(PdfRenderer pdfrenderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean bool, boolean isMockeandoAltura, boolean isIgnoringJustificarFinal, boolean isJustificandoTexto);
    void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope);
    Element serialize(Document document);
    void setParent(Renderable parent);
}
