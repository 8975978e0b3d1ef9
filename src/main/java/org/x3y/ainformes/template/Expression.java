/*
 * Evaluates a text expression against identifier and function scopes and writes the resulting
 * value to text, HTML and PDF output. The expression source is the element's text body, and an
 * optional format attribute selects formatting. parseExpression is the single evaluation point
 * that each render path calls, so every render evaluates the expression again. The element is
 * valid only beneath a Block or BigText ancestor and takes no child elements.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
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

public class Expression implements Renderable {

    private Renderable parent;
    private String expression;
    private String format;
    private List<Renderable> children = new ArrayList<Renderable>();

    public static Expression deserialize(Element elem, int depth, Renderable parent) {
        Preconditions.checkArgument(elem.getTagName().equals("expr"));
        Expression expr = new Expression();
        expr.setParent(parent);

        // DOM returns an empty string for a missing attribute, so an absent or empty format leaves
        // the field null and the value is later printed with toString.
        String format = elem.getAttribute("format");
        if(!format.isEmpty()) expr.setFormat(format);

        String text = DeserializeUtils.extractText(elem.getChildNodes());
        expr.setExpression(text);

        // Text is read first and element children are rejected afterwards, so the expression is
        // exactly the concatenated text nodes.
        DeserializeUtils.ensureNoChildren(elem.getChildNodes());

        if(!expr.valid()) throw new TemplateParsingException("expr: invalid element");

        return expr;
    }


    @Override
    public List<StringSpan> getTextContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
         String text = parseExpression(identifierScope, functionScope);
        // The font is left null so an enclosing Font can fill in its own type.
        return Arrays.asList(new StringSpan[]{new StringSpan(null, text)});
    }

    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        String text = parseExpression(identifierScope, functionScope);
        // Only spaces and newlines count as empty: "  \n" has no content, while a tab or any other
        // character does. Evaluation errors propagate to the caller.
        for(char c : text.toCharArray()){
            switch(c){
                case ' ':
                case '\n':
                    continue;
                default:
                    return true;
            }
        }
        return false;
    }


    public String parseExpression(IdentifierScope identifierScope, FunctionScope functionScope) {
        VariableWrapper result = ParseUtils.parseExpression(expression, identifierScope, functionScope);
        // Results that are not plain values cannot be printed and raise IllegalArgumentException.
        if(!result.isValue()) throw new IllegalArgumentException("cannot display non-value");

        String valToPrint;
        if(format==null){
            valToPrint = result.getValue().toString();
        }
        else {
            try {
                valToPrint = result.getValue().format(format);
            }
            catch(Exception e){
                // A failing format does not abort rendering; the unformatted toString is used
                // instead.
                valToPrint = result.getValue().toString();
            }
        }
        return valToPrint;
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        String valToPrint = parseExpression(identifierScope, functionScope);

        StringBuilder sb = new StringBuilder();
        // Each newline flushes the pending text and starts a new line: "a\nb" prints "a", newLine,
        // "b". A trailing newline ends with newLine and no empty print, while a leading one prints
        // an empty string first.
        for(int i=0;i<valToPrint.length();i++){
            if(valToPrint.charAt(i) != '\n') sb.append(valToPrint.charAt(i));
            if(valToPrint.charAt(i) == '\n') {
                renderer.print(sb.toString());
                sb.setLength(0);
                renderer.newLine();
            }
        }
        if(sb.length() > 0) {
            renderer.print(sb.toString());
        }

    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {

        String valToPrint = parseExpression(identifierScope, functionScope);
        StringBuilder sb = new StringBuilder();
        // Same line splitting as the text renderer, except that text is escaped and each newline
        // becomes a raw <br/>.
        for(int i=0;i<valToPrint.length();i++){
            if(valToPrint.charAt(i) != '\n') sb.append(valToPrint.charAt(i));
            if(valToPrint.charAt(i) == '\n') {
                renderer.printEscaped(sb.toString());
                sb.setLength(0);
                renderer.printRaw("<br/>");
            }
        }
        if(sb.length() > 0) {
            renderer.printEscaped(sb.toString());
        }


    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean linesMode, boolean lineParent, boolean evaluatingFlows, boolean justTakeSpace) {
        String palabra = parseExpression(identifierScope, functionScope);
        // Outside lines mode the expression is still evaluated, so its errors surface, but nothing
        // is written.
        if (linesMode)
        {
            renderer.acumularPalabrasBloque(palabra);
        }

    }

    @Override
    public Element serialize(Document document) {
        if(!valid()) throw new IllegalStateException();
        Element elem = document.createElement("expr");

        // setear el atributo de formateo
        String formatting = getFormat();
        // The format attribute is written only when set, mirroring deserialize, so an absent
        // format stays absent after a round trip.
        if (formatting != null) {
            elem.setAttribute("format", formatting);
        }

        elem.setTextContent(getExpression());

        return elem;
    }

    public boolean valid(){
        if(parent == null) return false;
        if(expression == null) return false;
        // Requires a Block or BigText above this node, as reported by
        // ValidationUtils.anyParentInstanceOf.
        if(!(ValidationUtils.anyParentInstanceOf(this, Block.class) || ValidationUtils.anyParentInstanceOf(this, BigText.class))) return false;
        return true;
    }

    @Override
    public boolean canRenderAsText() {
        return true;
    }

    @Override
    public boolean canRenderAsHtml() {
        return true;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    public String getExpression() {
        return expression;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }


}
