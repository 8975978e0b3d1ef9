/*
 * Page footer container for HTML and PDF output. Text and graphic rendering throw
 * UnsupportedOperationException, which matches canRenderAsText returning false. In PDF the footer
 * moves the renderer's vertical position near the bottom of the page and renders its children
 * there in lines mode, after a first pass with lineParent set when the caller asks for it.
 * Deserialization requires a depth of at least 4.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Iterables;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

/**
 * Bloque que corresponde al pie de pagina en el documento.
 * 
 * Validaciones/restricciones:
 *   - parent no es nulo
 *   - propagar restricciones de children
 *   
 */
public class Footer implements Renderable {

    private Renderable parent = null;
    private List<Renderable> children = new ArrayList<Renderable>();

    public static Footer deserialize(Element elem, int depth, Renderable parent){
        Preconditions.checkArgument(elem.getTagName().equals("footer"));
        // Preconditions throws IllegalArgumentException for a smaller depth before any children
        // are built.
        Preconditions.checkArgument(depth>=4);
        Footer footer = new Footer();
        footer.setParent(parent);
        footer.setChildren(DeserializeUtils.extractChildren(elem.getChildNodes(), depth, footer));
        if(!footer.valid()) throw new TemplateParsingException("footer: invalid element");
        return footer;
    }

    @Override
    public List<StringSpan> getTextContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {

        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {

        // True as soon as any child has content; a footer with no children reports none.
        return Iterables.any(children, new Predicate<Renderable>() {
            @Override
            public boolean apply(Renderable input) {
                return input.hasContent(identifierScope, functionScope);
            }
        });

    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {

        throw new UnsupportedOperationException();
    
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {

        throw new UnsupportedOperationException();

    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {

        // Children render in order with no wrapping markup of the footer's own.
        for(Renderable n : children) {
            n.renderAsHtml(renderer, identifierScope, functionScope);
        }
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean linesMode, boolean lineParent, boolean evaluatingFlows, boolean justTakeSpace) {

        // When called as a line parent, the children first render with lineParent true, before the
        // positioned pass. In both passes the incoming flags are replaced by fixed values.
        if(lineParent) {
            for (Renderable child : children)
            {
                child.renderAsPdf(renderer, identifierScope, functionScope, true, true, true, false);
            }
        }

        // 842 points is the height of an A4 page
        renderer.setY(842.0F - renderer.getAlturaMockeada()- 10.0F);

        // The second pass starts at the Y just set: page height minus getAlturaMockeada minus a
        // 10-point margin, so a value of 50 gives 782.
        for (Renderable child : children)
        {
            child.renderAsPdf(renderer, identifierScope,functionScope, true, false, true, false);
        }

    }

    @Override
    public Element serialize(Document document){
        if(!valid()) throw new IllegalStateException();
        Element elem = document.createElement("footer");

        for(Renderable c : getChildren()){
            Element ch = c.serialize(document);
            elem.appendChild(ch);
        }

        return elem;
    }

    public boolean valid(){
        // Only a parent is required; the children carry their own validation.
        if(parent==null) return false;
        return true;
    }

    @Override
    public boolean canRenderAsText() {
        return false;
    }

    @Override
    public boolean canRenderAsHtml() {
        return ValidationUtils.canRenderAsHtml(children);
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
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }
    public void setChildren(List<Renderable> children) {
        this.children = children;
    }


}
