/*
 * Applies a named font type to a subtree. In text output it brackets the children with pushFont
 * and popFont; in HTML it wraps them in a span styled by the renderer's CSS for that type; in PDF
 * it selects the font before rendering the children. getTextContent tags child spans with the type
 * unless a nested Font already tagged them, so the innermost font wins. The type attribute is
 * required, and validation fails at parse time without it.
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

public class Font implements Renderable {

    private Renderable parent = null;
    private String type = null;
    public List<Renderable> children = new ArrayList<Renderable>();

    public static Font deserialize(Element elem, int depth, Renderable parent) {
        Preconditions.checkArgument(elem.getTagName().equals("font"));
        Font f = new Font();
        f.setParent(parent);

        String type = elem.getAttribute("type");
        // getAttribute gives an empty string when the attribute is absent, which leaves type null,
        // so valid rejects the element.
        if (!type.isEmpty()) f.setType(type);

        f.setChildren(DeserializeUtils.extractChildren(elem.getChildNodes(), depth, f));

        if (!f.valid()) {
            throw new TemplateParsingException("font: invalid element");
        }

        return f;
    }

    @Override
    public List<StringSpan> getTextContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        List<StringSpan> spans = new ArrayList<StringSpan>();
        // With no children, a single empty span still carries the font type, so span consumers
        // still see the font.
        if (children.isEmpty()) {
            spans.add(new StringSpan(type, ""));
            return spans;
        }

        for (Renderable f : children) {
            spans.addAll(f.getTextContent(identifierScope, functionScope));
        }

        // here's is where we inject our font, to all child spans not set by a nested font
        for (int i = 0; i < spans.size(); i++) {
            if (spans.get(i).font != null) continue;
            StringSpan span = spans.get(i);
            spans.set(i, new StringSpan(type, span.text));
        }

        return spans;

    }

    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {

        return Iterables.any(children, new Predicate<Renderable>() {
            @Override
            public boolean apply(Renderable input) {
                return input.hasContent(identifierScope, functionScope);
            }
        });
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        // Push and pop are paired so that the renderer returns to the enclosing font after the
        // children.
        renderer.pushFont(type);
        for (Renderable node : children) {
            node.renderAsText(renderer, identifierScope, functionScope);
        }
        renderer.popFont();
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        renderer.printRaw("<span class=\"ainformesFont\" style=\"");
        // The CSS text is escaped because it is placed inside a quoted style attribute.
        renderer.printEscaped(renderer.getCssRulesForFont(type));
        renderer.printRaw("\">\n");
        for (Renderable node : children) {
            node.renderAsHtml(renderer, identifierScope, functionScope);
        }
        renderer.printRaw("</span>\n");
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean linesMode, boolean lineParent, boolean evaluatingFlows, boolean justTakeSpace) {
        // The font is set once for all children; lineParent and the other flags are passed on as
        // received.
        renderer.setFuenteLetra(this.type);
        if (lineParent)
        {
            for (Renderable child : children)
            {
                child.renderAsPdf(renderer, identifierScope, functionScope, linesMode, true, evaluatingFlows, justTakeSpace);
            }
        }
        else{
            for (Renderable child : children)
            {
                child.renderAsPdf(renderer, identifierScope, functionScope, linesMode, false, evaluatingFlows, justTakeSpace);
            }
        }

    }

    @Override
    public Element serialize(Document document) {
        if (!valid()) throw new IllegalStateException();
        Element elem = document.createElement("font");
        // valid guarantees type is non-null here, so the attribute always has a value.
        elem.setAttribute("type", type);

        for (Renderable c : getChildren()) {
            Element ch = c.serialize(document);
            elem.appendChild(ch);
        }

        return elem;
    }


    /**
     * Children are not checked here; each one was validated when it was deserialized.
     */
    public boolean valid() {
        if (parent == null) return false;
        if (type == null) return false;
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

    public String getType() {
        return this.type;
    }


    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }

    public void setType(String type) {
        this.type = type;
    }



}
