/*
 * Renders a conditional block: the expr attribute is evaluated against the given scopes, and the
 * children are split into the branch shown when it is true and at most one Else child shown when
 * it is false. Every render path, getTextContent and hasContent evaluate the expression again
 * through shouldRender, so each call sees the current scope values. deserialize builds the element
 * from a DOM if node and rejects it unless valid holds, while serialize writes the regular
 * children before the Else.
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

public class If implements Renderable {
    private Renderable parent = null;
    /**
     * Raw expression text, parsed anew on each evaluation; while it is null the element is
     * invalid.
     */
    private String expression = null;
    private List<Renderable> children = new ArrayList<>();

    public static If deserialize(Element node, int textRenderWidth, Renderable parent) {
        Checks.checkArgument(node.getTagName().equals("if"));
        If result = new If();
        result.setParent(parent);
        String expression = node.getAttribute("expr");
        // A missing expr attribute reads as an empty string, so the expression stays null and
        // valid fails below with TemplateParsingException.
        if (!expression.isEmpty())
            result.setExpression(expression);
        result.setChildren(DeserializeUtils.extractChildren(node.getChildNodes(), textRenderWidth, result));
        if (!result.valid())
            throw new TemplateParsingException("if: invalid element");
        return result;
    }

    /**
     * Turns the evaluated expression into the branch choice: a native Boolean is used directly,
     * otherwise the value's text is compared without regard to case against true, false, 1 and 0.
     * For example, text "TRUE" selects the if branch, "0" selects the Else, and "yes" or "2"
     * throws IllegalArgumentException. A result that is not a value also throws.
     */
    private boolean shouldRender(IdentifierScope scope, FunctionScope fScope) {
        VariableWrapper expr = ParseUtils.parseExpression(expression, scope, fScope);

        if (!expr.isValue())
            throw new IllegalArgumentException("if expr yields non-value");

        if (expr.getValue().getNative().equals(Boolean.TRUE))
            return true;
        if (expr.getValue().getNative().equals(Boolean.FALSE))
            return false;
        // Textual forms of booleans are accepted as well
        if (expr.getValue().toString().equalsIgnoreCase("true"))
            return true;
        if (expr.getValue().toString().equalsIgnoreCase("false"))
            return false;
        if (expr.getValue().toString().equalsIgnoreCase("1"))
            return true;
        if (expr.getValue().toString().equalsIgnoreCase("0"))
            return false;
        throw new IllegalArgumentException("if expr yields non-boolean");
    }

    /**
     * Renders to each renderer that is not null, sending a chosen child to text, then HTML, then
     * PDF before moving to the next child, so each renderer receives children in list order.
     */
    public void doRender(TextRenderer tR, HtmlRenderer hR, PdfRenderer pR, boolean isFirstHeader, boolean isLastHeader, boolean isFirstFooter, boolean isLastFooter, IdentifierScope scope, FunctionScope fScope) {
        boolean showIf = shouldRender(scope, fScope);

        for (Renderable c : children) {
            // With showIf true every non-Else child passes and the Else is skipped; with showIf
            // false only the Else passes. For example, children [Text, Else] with a false
            // expression render just the Else.
            boolean logicalXor = !(showIf == (c instanceof Else));
            if (logicalXor) {
                if (tR != null)
                    c.renderAsText(tR, scope, fScope);
                if (hR != null)
                    c.renderAsHtml(hR, scope, fScope);
                if (pR != null)
                    c.renderAsPdf(pR, scope, fScope, isFirstHeader, isLastHeader, isFirstFooter, isLastFooter);
            }
        }
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope scope, FunctionScope fScope) {
        boolean showIf = shouldRender(scope, fScope);

        List<StringSpan> result = new ArrayList<>();

        for (Renderable c : children) {
            boolean logicalXor = !(showIf == (c instanceof Else));
            if (logicalXor)
                result.addAll(c.getTextContent(scope, fScope));
        }
        return result;
    }

    @Override
    public boolean hasContent(IdentifierScope scope, FunctionScope fScope) {
        VariableWrapper expr = ParseUtils.parseExpression(expression, scope, fScope);

        if (!expr.isValue())
            throw new IllegalArgumentException("if expr yields non-value");

        // Boolean native values are matched here. Textual forms such as "true" or "1" are
        // accepted the same way as when rendering.
        boolean showIf;
        if (expr.getValue().getNative().equals(Boolean.TRUE))
            showIf = true;
        else if (expr.getValue().getNative().equals(Boolean.FALSE))
            showIf = false;
        else
            showIf = shouldRender(scope, fScope);

        for (Renderable c : children) {
            boolean logicalXor = !(showIf == (c instanceof Else));
            // Returns on the first selected child that has content; if the chosen branch has no
            // children, as when the expression is false and there is no Else, the result is false.
            if (logicalXor && c.hasContent(scope, fScope))
                return true;
        }
        return false;
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext c, IdentifierScope scope, FunctionScope fScope) {
        boolean showIf = shouldRender(scope, fScope);

        for (Renderable child : children) {
            boolean logicalXor = !(showIf == (child instanceof Else));
            if (logicalXor)
                child.renderAsGraphic(renderer, c, scope, fScope);
        }
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope scope, FunctionScope fScope) {
        boolean showIf = shouldRender(scope, fScope);

        for (Renderable c : children) {
            boolean logicalXor = !(showIf == (c instanceof Else));
            if (logicalXor)
                c.renderAsHtml(renderer, scope, fScope);
        }
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope scope, FunctionScope fScope, boolean isFirstHeader, boolean isLastHeader, boolean isFirstFooter, boolean isLastFooter) {
        boolean showIf = shouldRender(scope, fScope);

        for (Renderable c : children) {
            boolean logicalXor = !(showIf == (c instanceof Else));
            if (logicalXor)
                c.renderAsPdf(renderer, scope, fScope, isFirstHeader, isLastHeader, isFirstFooter, isLastFooter);
        }
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope scope, FunctionScope fScope) {
        boolean showIf = shouldRender(scope, fScope);

        for (Renderable c : children) {
            boolean logicalXor = !(showIf == (c instanceof Else));
            if (logicalXor)
                c.renderAsText(renderer, scope, fScope);
        }
    }

    @Override
    public Element serialize(Document doc) {
        if (!valid())
            throw new IllegalStateException();

        Element result = doc.createElement("if");
        // expression cannot be null here because valid was checked above.
        result.setAttribute("expr", expression);

        // The two passes put every non-Else child first and the Else last, wherever it sits in the
        // list, and an Else without children is left out, so reading the output back gives an If
        // without that Else.
        for (Renderable e : getChildren())
            if (!(e instanceof Else))
                result.appendChild(e.serialize(doc));
        for (Renderable e : getChildren())
            if (e instanceof Else && e.getChildren().size() != 0)
                result.appendChild(e.serialize(doc));

        return result;
    }

    public boolean valid() {
        if (parent == null)
            return false;
        if (expression == null)
            return false;
        // More than one Else is rejected; with no Else at all the element is still valid and a
        // false expression shows nothing.
        if (ValidationUtils.countInstancesOf(children, Else.class) > 1)
            return false;
        return true;
    }

    @Override
    public boolean canRenderAsHtml() {
        return ValidationUtils.canRenderAsHtml(children);
    }

    @Override
    public boolean canRenderAsText() {
        return ValidationUtils.canRenderAsText(children);
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    public String getExpression() {
        return expression;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public int getTextRenderWidth() {
        // Delegates to the parent, so an If without a parent throws NullPointerException here.
        return parent.getTextRenderWidth();
    }

    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }
}
