/*
 * Evaluates the expr attribute and binds the result under the var name in the identifier scope
 * while its children render or answer content queries, then removes that name. getTextContent,
 * hasContent and all four render methods follow the same sequence: parse the expression in the
 * current scope, put the variable, visit the children, and remove it in a finally block. This
 * clears the binding even when a child throws. The expression is evaluated again on every call.
 * Deserialization requires a parent, a non-empty expr and a non-empty var.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Iterables;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

import com.google.common.base.Predicate;

public class Set implements Renderable {
    private Renderable parent = null;
    /**
     * Stays null when the expr attribute is absent or empty, which makes valid() fail.
     */
    private String expression = null;
    private String variable = null;
    private List<Renderable> children = new ArrayList<>();

    public static Set deserialize(Element self, int nestDepth, Renderable parentOrNull) {
        Preconditions.checkArgument(self.getTagName().equals("set"));
        Set res = new Set();

        res.setParent(parentOrNull);

        String expr = self.getAttribute("expr");
        // A missing attribute comes back as an empty string, so it leaves the expression null and
        // deserialize throws.
        if (!expr.isEmpty()) {
            res.setExpression(expr);
        }

        String var = self.getAttribute("var");
        if (!var.isEmpty()) {
            res.setVariable(var);
        }

        // Children get this Set as their parent, so they resolve text width through it.
        res.setChildren(DeserializeUtils.extractChildren(self.getChildNodes(), nestDepth, res));

        if (!res.valid()) {
            throw new TemplateParsingException("set: invalid element");
        }
        return res;
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope scope, FunctionScope fscope) {
        List<StringSpan> res = new ArrayList<StringSpan>();
        // The expression is evaluated before the binding is added, so it sees only the names
        // already in scope.
        VariableWrapper foo = ParseUtils.parseExpression(expression, scope, fscope);
        scope.put(variable, foo);
        try {
            for (Renderable n : children) {
                res.addAll(n.getTextContent(scope, fscope));
            }
        } finally {
            scope.remove(variable);
        }
        return res;
    }

    @Override
    public void renderAsGraphic(
        final GraphicRenderer renderer,
        final GraphicRenderContext ctx,
        final IdentifierScope scope,
        final FunctionScope fscope)
   {
       VariableWrapper foo = ParseUtils.parseExpression(expression, scope, fscope);
       scope.put(variable, foo);
       try {
           for (Renderable n : children) {
               n.renderAsGraphic(renderer, ctx, scope, fscope);
           }
       } finally {
           scope.remove(variable);
       }
   }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope scope, FunctionScope fscope) {
        VariableWrapper foo = ParseUtils.parseExpression(expression, scope, fscope);
        scope.put(variable, foo);
        try {
            for (Renderable n : children) {
                n.renderAsHtml(renderer, scope, fscope);
            }
        } finally {
            scope.remove(variable);
        }
    }

    @Override
    public void renderAsPdf(
        PdfRenderer renderer,
        IdentifierScope scope,
        FunctionScope fscope,
        boolean skipSpaceAfter,
        boolean mockPdf,
        boolean hasPageJump,
        boolean isLast
    ) {
        VariableWrapper foo = ParseUtils.parseExpression(expression, scope, fscope);
        scope.put(variable, foo);
        try {
            for (Renderable n : children) {
                // Unlike Row, all PDF flags pass through to the children unchanged.
                n.renderAsPdf(renderer, scope, fscope, skipSpaceAfter, mockPdf, hasPageJump, isLast);
            }
        } finally {
            scope.remove(variable);
        }
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope scope, FunctionScope fscope) {
        VariableWrapper foo = ParseUtils.parseExpression(expression, scope, fscope);
        scope.put(variable, foo);
        try {
            for (Renderable n : children) {
                n.renderAsText(renderer, scope, fscope);
            }
        } finally {
            scope.remove(variable);
        }
    }

    @Override
    public Element serialize(final Document doc) {
        if (!valid()) {
            throw new IllegalStateException();
        }

        Element self = doc.createElement("set");

        // valid() has just ensured that both values are non-null.
        self.setAttribute("expr", this.getExpression().toString());
        self.setAttribute("var", this.getVariable().toString());

        for (Renderable n : this.getChildren()) {
            Element k = n.serialize(doc);
            self.appendChild(k);
        }

        return self;
    }

    /**
     * A Set needs a parent, an expression and a variable name; it may have no children.
     */
    public boolean valid() {
        if (parent == null) {
            return false;
        }

        if (expression == null) {
            return false;
        }

        if (variable == null) {
            return false;
        }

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
        return this.children;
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
        // A Set takes its parent's width, so rows inside it measure against the enclosing
        // container.
        return parent.getTextRenderWidth();
    }

    public String getVariable() {
        return variable;
    }

    @Override
    public boolean hasContent(final IdentifierScope scope, final FunctionScope fscope) {
        // Content is judged with the variable bound, so the expression is evaluated here as well
        // as in the render call that follows.
        VariableWrapper foo = ParseUtils.parseExpression(expression, scope, fscope);
        scope.put(variable, foo);
        try {
            return Iterables.any(children, new Predicate<Renderable>() {
                @Override
                public boolean apply(Renderable o) {
                    return o.hasContent(scope, fscope);
                }
            });
        } finally {
            scope.remove(variable);
        }
    }

    public void setChildren(List<Renderable> t) {
        // The list is replaced as given; the children's parents are not changed here.
        this.children = t;
    }

    public void setExpression(String foo) {
        this.expression = foo;
    }

    @Override
    public void setParent(Renderable node) {
        this.parent = node;
    }

    public void setVariable(String foo) {
        this.variable = foo;
    }
}
