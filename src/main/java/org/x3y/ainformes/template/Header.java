/*
 * Holds the content of a header element as a list of child renderables and hands HTML and PDF
 * rendering on to those children in list order. deserialize builds it from a DOM header node,
 * links it to its parent and rejects it unless valid holds, and serialize writes it back as a
 * header element. Text, graphic and text-content output are not supported, so canRenderAsText
 * reports false and those calls throw UnsupportedOperationException.
 */
package org.x3y.ainformes.template;

import checks.Checks;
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

public class Header implements Renderable {
    private Renderable parent = null;
    public List<Renderable> children = new ArrayList<>();

    /**
     * Children are extracted with the new header passed as their parent, and the text width, which
     * must be at least 4, is handed down to them.
     */
    public static Header deserialize(Element node, int textRenderWidth, Renderable parent) {
        Checks.checkArgument(node.getTagName().equals("header"));
        Checks.checkArgument(textRenderWidth >= 4);
        Header result = new Header();
        result.setParent(parent);
        result.setChildren(DeserializeUtils.extractChildren(node.getChildNodes(), textRenderWidth, result));
        // valid only asks for a non-null parent, so a null parent argument ends here in
        // TemplateParsingException.
        if (!result.valid())
            throw new TemplateParsingException("header: invalid element");
        return result;
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope scope, FunctionScope fScope) {
        for (Renderable child : children)
            child.renderAsHtml(renderer, scope, fScope);
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope scope, FunctionScope fScope, boolean isFirstHeader, boolean isLastHeader, boolean isFirstFooter, boolean isLastFooter) {
        for (Renderable child : children)
            child.renderAsPdf(renderer, scope, fScope, false, false, false, true);
    }

    @Override
    public Element serialize(Document doc) {
        // A header without a parent cannot be serialized; children are written inside one header
        // element in list order.
        if (!valid())
            throw new IllegalStateException();

        Element result = doc.createElement("header");
        for (Renderable e : getChildren())
            result.appendChild(e.serialize(doc));
        return result;
    }

    /**
     * Having a parent is the only rule; children are not checked.
     */
    public boolean valid() {
        if (parent == null)
            return false;
        return true;
    }

    @Override
    public boolean canRenderAsHtml() {
        return ValidationUtils.canRenderAsHtml(children);
    }

    @Override
    public boolean canRenderAsText() {
        return false;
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
    public List<StringSpan> getTextContent(IdentifierScope scope, FunctionScope fScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTextRenderWidth() {
        // Delegates up the tree, so the width comes from the ancestors, and a header without a
        // parent throws NullPointerException here.
        return parent.getTextRenderWidth();
    }

    @Override
    public boolean hasContent(final IdentifierScope scope, final FunctionScope fScope) {
        // True as soon as one child reports content, and later children are not asked; an empty
        // child list gives false.
        return Iterables.any(children, new Predicate<Renderable>() {
            @Override
            public boolean apply(Renderable child) {
                return child.hasContent(scope, fScope);
            }
        });
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext c, IdentifierScope scope, FunctionScope fScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope scope, FunctionScope fScope) {
        throw new UnsupportedOperationException();
    }

    /**
     * Stores the list reference itself, so changes the caller makes afterwards show through
     * getChildren.
     */
    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }
}
