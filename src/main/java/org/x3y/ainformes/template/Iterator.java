/*
 * Repeats its child nodes once for each element of a collection expression, binding each element
 * to a named variable in the shared identifier scope while the children render. Deserialization
 * reads the expr, item and optional filter attributes and the child nodes, then rejects the node
 * unless valid; serialization writes the same attributes back. Each render target calls
 * doForEachVisibleItem, which evaluates the collection, skips elements whose filter is false, sets
 * the __prev and __first helper variables and runs that format's child loop. hasContent repeats
 * the same walk on its own and stops at the first visible element whose children have content. The
 * scope is changed in place, so bindings are added and removed around each element.
 */
package org.x3y.ainformes.template;

import checks.Checks;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.ValueWrapperFactory;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.expression.variables.NullValueWrapper;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Iterator implements Renderable {
    /**
     * Set from the flag passed to renderAsPdf, before the children render.
     */
    private boolean isMockeandoAltura = false;
    private Renderable parent   = null;
    /**
     * Expression that must evaluate to a collection; valid() requires it.
     */
    private String expression   = null;
    /**
     * Name each element is bound under in the scope; it must not already be bound when iteration
     * starts.
     */
    private String itemVariable = null;
    /**
     * Optional expression evaluated per element with that element bound; null means every element
     * is visible.
     */
    private String filterExpression = null;
    private List<Renderable> children = new ArrayList<>();

    /**
     * An empty attribute leaves its field null, so a missing expr or item makes valid() fail and
     * raises TemplateParsingException, while a missing filter just means no filtering. The parent
     * is set first and the children are built with this node as their parent, because valid()
     * checks the parent.
     */
    public static Iterator deserialize(Element e, int version, Renderable parent) {
        Checks.check(e.getTagName().equals("iterator"));
        Iterator it = new Iterator();
        it.setParent(parent);

        String expr = e.getAttribute("expr");
        if(!expr.isEmpty()) {
            it.setExpression(expr);
        }

        String item = e.getAttribute("item");
        if(!item.isEmpty()) {
            it.setItemVariable(item);
        }

        String filter = e.getAttribute("filter");
        if(!filter.isEmpty()) {
            it.setFilterExpression(filter);
        }

        it.setChildren(DeserializeUtils.extractChildren(e.getChildNodes(), version, it));

        if(!it.valid()) {
            throw new TemplateParsingException("iterator: invalid element");
        }
        return it;
    }

    /**
     * Evaluates the expression once, then for each element in collection order binds the item
     * variable and __prev, tests the filter and runs the task only for visible elements. __prev is
     * the previous element of the collection whether or not that one passed the filter, and
     * __first is true only for the first element that passes. Example: for [a, b, c] with a
     * filtered out, the task runs for b with __prev=a and __first=true, then for c with __prev=b
     * and __first=false.
     */
    public void doForEachVisibleItem(IdentifierScope identifierScope, FunctionScope functionScope, Runnable task) {
        VariableWrapper expressionResult = ParseUtils.parseExpression(expression, identifierScope, functionScope);
        if(!expressionResult.isCollection()) {
            throw new IllegalArgumentException("cannot iterate over non-collection");
        }
        Iterable<VariableWrapper> items = expressionResult.getCollection();
        // Without this check an outer binding of the same name would be overwritten and then
        // removed by the finally block below.
        if(identifierScope.containsKey(itemVariable)) {
            throw new IllegalArgumentException("cannot override existing variable");
        }
        // Remember outer values of the special variables so they can be restored afterwards
        boolean hasFirst = identifierScope.containsKey("__first");
        VariableWrapper backup1 = hasFirst ? identifierScope.get("__first") : null;
        boolean hasPrev = identifierScope.containsKey("__prev");
        VariableWrapper backup2 = hasPrev ? identifierScope.get("__prev") : null;
        boolean hasLast = identifierScope.containsKey("__last");
        VariableWrapper backup3 = hasLast ? identifierScope.get("__last") : null;

        // The first element sees a null-value wrapper as __prev rather than an unbound name.
        VariableWrapper prev = new NullValueWrapper();
        PeekingIterator<VariableWrapper> asyncIter = Iterators.peekingIterator(items.iterator());
        boolean iterFirst = true;
        while(asyncIter.hasNext()) {
            VariableWrapper item = asyncIter.next();
            try {
                identifierScope.put("__prev", prev);
                identifierScope.put(itemVariable, item);

                // The filter must yield a value whose native object equals Boolean.TRUE or
                // Boolean.FALSE; any other result, including a collection, throws instead of
                // counting as false.
                boolean conditionOk = true;
                if(filterExpression != null) {
                    VariableWrapper filtervar = ParseUtils.parseExpression(filterExpression, identifierScope, functionScope);
                    if(filtervar.isValue()) {
                        if(filtervar.getValue().getNative().equals(Boolean.TRUE)) {
                            conditionOk = true;
                        } else if(filtervar.getValue().getNative().equals(Boolean.FALSE)) {
                            conditionOk = false;
                        } else {
                            throw new IllegalArgumentException("filter yields non-boolean");
                        }
                    } else {
                        throw new IllegalArgumentException("filter yields non-value");
                    }
                }
                if(conditionOk) {
                    if(iterFirst) {
                        identifierScope.put("__first", ValueWrapperFactory.create(Boolean.TRUE));
                        iterFirst = false;
                    } else {
                        identifierScope.put("__first", ValueWrapperFactory.create(Boolean.FALSE));
                    }
                    task.run();
                }
            } finally {
                // Clears the per-item bindings after every element, including filtered-out ones
                // and when the filter or the task throws, so the item name is unbound again before
                // the next element or the next call.
                identifierScope.remove(itemVariable);
                identifierScope.remove("__first");
                identifierScope.remove("__prev");
                identifierScope.remove("__last");
            }
            // Assigned after the filter test, so a skipped element still becomes the next
            // element's __prev.
            prev = item;
        }

        // Puts back the outer helper variables saved before the loop, or removes them if none
        // existed, so an enclosing iterator sees its own __first, __prev and __last again.
        if(hasFirst) {
            identifierScope.put("__first", backup1);
        } else {
            identifierScope.remove( "__first");
        }
        if(hasPrev) {
            identifierScope.put("__prev", backup2);
        } else {
            identifierScope.remove( "__prev");
        }
        if(hasLast) {
            identifierScope.put("__last", backup3);
        } else {
            identifierScope.remove( "__last");
        }
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        // Collects the children's text once with the current scope; no element is bound here, so
        // children see only the outer bindings.
        List<StringSpan> txt = new ArrayList<>();
        for(Renderable child : children) {
            txt.addAll(child.getTextContent(identifierScope, functionScope));
        }
        return txt;
    }

    /**
     * Same walk as doForEachVisibleItem, but only __prev is bound and restored. It returns true as
     * soon as any child of a visible element reports content; an empty collection, or one where
     * every element is filtered out, gives false.
     */
    @Override
    public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        VariableWrapper collection = ParseUtils.parseExpression(expression, identifierScope, functionScope);
        if(!collection.isCollection()) {
            throw new IllegalArgumentException("cannot iterate over non-collection");
        }
        Iterable<VariableWrapper> items = collection.getCollection();
        if(identifierScope.containsKey(itemVariable)) {
            throw new IllegalArgumentException("cannot override existing variable");
        }
        boolean hasPrev = identifierScope.containsKey("__prev");
        VariableWrapper backupPrev = hasPrev ? identifierScope.get("__prev") : null;
        VariableWrapper prev = new NullValueWrapper();
        for(VariableWrapper item : items) {
            identifierScope.put("__prev", prev);
            identifierScope.put(itemVariable, item);
            try {
                boolean conditionOk = true;
                if(filterExpression != null) {
                    VariableWrapper filtervar = ParseUtils.parseExpression(filterExpression, identifierScope, functionScope);
                    if(filtervar.isValue()) {
                        if(filtervar.getValue().getNative().equals(Boolean.TRUE)) {
                            conditionOk = true;
                        } else if(filtervar.getValue().getNative().equals(Boolean.FALSE)) {
                            conditionOk = false;
                        } else {
                            throw new IllegalArgumentException("filter yields non-boolean");
                        }
                    } else {
                        throw new IllegalArgumentException("filter yields non-value");
                    }
                }
                if(conditionOk) {
                    for(Renderable child : children) {
                        if(child.hasContent(identifierScope, functionScope)) {
                            return true;
                        }
                    }
                }
            } finally {
                // Also runs on the early return, so the item binding is removed and `__prev` is
                // put back to its outer value.
                identifierScope.remove(itemVariable);
                if(hasPrev) {
                    identifierScope.put("__prev", backupPrev);
                } else {
                    identifierScope.remove("__prev");
                }
            }
            // As in doForEachVisibleItem, a filtered-out element still becomes __prev for the next
            // one.
            prev = item;
        }
        return false;
    }


    /**
     * Children always receive false for the style-stack flag, whatever the caller passed; the
     * other three flags are forwarded unchanged.
     */
    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope,
                            boolean pushToStylestack, boolean isMockeandoAltura, boolean isIgnoringJustificarFinal, boolean isJustificandoTexto) {
        this.isMockeandoAltura = isMockeandoAltura;
        doForEachVisibleItem(identifierScope, functionScope, () -> {
            for(Renderable child : children) {
                child.renderAsPdf(renderer, identifierScope, functionScope, false, isMockeandoAltura, isIgnoringJustificarFinal, isJustificandoTexto);
            }
        });
    }

    @Override
    public Element serialize(Document document) {
        // Refuses to write a node that lacks parent, expression or item name. The filter attribute
        // appears only when set, which matches deserialize treating a missing filter as none.
        if(!valid()) {
            throw new IllegalStateException();
        }
        Element e = document.createElement("iterator");
        e.setAttribute("expr", expression);
        e.setAttribute("item", itemVariable);
        if(filterExpression != null) {
            e.setAttribute("filter", filterExpression);
        }
        for(Renderable child : getChildren()) {
            e.appendChild(child.serialize(document));
        }
        return e;
    }

    /**
     * A node needs a parent plus both the collection expression and the item name; the filter is
     * optional.
     */
    public boolean valid() {
        if(parent == null) {
            return false;
        }
        if(expression == null) {
            return false;
        }
        if(itemVariable == null) {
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
        return children;
    }

    public String getExpression() {
        return expression;
    }

    public String getFilterExpression() {
        return filterExpression;
    }

    public String getItemVariable() {
        return itemVariable;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public int getTextRenderWidth() {
        // Delegates up the tree, so a parent must be set.
        return parent.getTextRenderWidth();
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        doForEachVisibleItem(identifierScope, functionScope, () -> {
            for(Renderable child : children) {
                child.renderAsGraphic(renderer, ctx, identifierScope, functionScope);
            }
        });
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        doForEachVisibleItem(identifierScope, functionScope, () -> {
            for(Renderable child : children) {
                child.renderAsHtml(renderer, identifierScope, functionScope);
            }
        });
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        doForEachVisibleItem(identifierScope, functionScope, () -> {
            for(Renderable child : children) {
                child.renderAsText(renderer, identifierScope, functionScope);
            }
        });
    }

    /**
     * The given list is stored as it is; children keep whatever parent they were built with.
     */
    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;
    }

    public void setItemVariable(String itemVariable) {
        this.itemVariable = itemVariable;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }

}
