/*
 * Holds the alternative branch of an If: a container whose render paths forward to its children in
 * order and add no output of their own. Deserialization builds the children with the Else as their
 * parent, then rejects the element unless its own parent is an If. Text width comes from the
 * parent, so the Else must be attached before text rendering asks for it.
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

public class Else implements Renderable {

    private Renderable parent = null;
    private List<Renderable> children = new ArrayList<Renderable>();

    /**
     * The parent is set before the children are built, so each child's parent chain already
     * reaches past the Else when the child validates itself. The If check runs last and throws
     * TemplateParsingException.
     */
    public static Else deserialize(Element elem, int depth, Renderable parent){
        Preconditions.checkArgument(elem.getTagName().equals("else"));
        Else el = new Else();
        el.setParent(parent);
        el.setChildren(DeserializeUtils.extractChildren(elem.getChildNodes(), depth, el));
        if(!el.valid()) throw new TemplateParsingException("else: invalid element");
        return el;
    }

    @Override
    public List<StringSpan> getTextContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {

        // Spans from each child are appended in child order, keeping any font a child assigned, so
        // an enclosing Font can still tag the untagged ones.
        List<StringSpan> spans = new ArrayList<StringSpan>();
        for(Renderable c : children){
            spans.addAll(c.getTextContent(identifierScope, functionScope));
        }
        return spans;

    }

    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {

        // Stops at the first child that reports content; an Else with no children reports none.
        return Iterables.any(children, new Predicate<Renderable>() {
            @Override
            public boolean apply(Renderable input) {
                return input.hasContent(identifierScope, functionScope);
                }
        });

    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        for(Renderable node : children){
            node.renderAsText(renderer, identifierScope, functionScope);
        }
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        for(Renderable node : children){
            node.renderAsGraphic(renderer, ctx, identifierScope, functionScope);
        }
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        for(Renderable node : children){
            node.renderAsHtml(renderer, identifierScope, functionScope);
        }
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean linesMode, boolean lineParent, boolean evaluatingFlows, boolean justTakeSpace) {
        for(Renderable node : children){
            node.renderAsPdf(renderer, identifierScope, functionScope, linesMode, lineParent, evaluatingFlows, justTakeSpace);
        }
    }

    @Override
    public Element serialize(Document document) {
        // Serialization applies the same If-parent rule and throws IllegalStateException for a
        // detached Else.
        if(!valid()) throw new IllegalStateException();
        Element elem = document.createElement("else");

        for(Renderable c : getChildren()){
            Element ch = c.serialize(document);
            elem.appendChild(ch);
        }

        return elem;
    }

    /**
     * Only the parent type is checked here; the children were validated by their own deserialize
     * calls.
     */
    public boolean valid(){
        if(parent == null) return false;
        if(!(parent instanceof If)) return false;
        return true;
    }

    @Override
    public boolean canRenderAsText() {
        return ValidationUtils.canRenderAsText(children);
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

    /**
     * Replaces the list reference itself; the new children are not re-parented here.
     */
    public void setChildren(List<Renderable> children) {
        this.children = children;
    }


}
