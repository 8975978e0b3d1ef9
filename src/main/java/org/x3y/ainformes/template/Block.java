/*
 * Models a block cell of a Row: a container of child elements laid out beside its sibling blocks
 * and rendered as an HTML table cell, a PDF column or aligned text. Its size is either an integer
 * width or a weight. HTML and PDF read width as thousandths of the row, while text output uses it
 * directly as the render width. deserialize rejects a block that sets both, and valid accepts
 * weight only at level 5 or above. For text output the children record their operations into a
 * MemoryTextRenderer; splitLines wraps or truncates overlong lines, alignLines pads every line to
 * the full width, and the result is replayed on the real renderer.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

public class Block implements Renderable {

    public static Block deserialize(Element nodeElem, int level, final Renderable parent) {
        Preconditions.checkArgument(nodeElem.getTagName().equals("block"));
        // Only a Row may contain a block; any other parent fails with IllegalArgumentException.
        Preconditions.checkArgument(parent instanceof Row);
        Block blockElem = new Block();
        blockElem.setParent((Row) parent);
        // Ints.tryParse and Doubles.tryParse return null for an absent or non-numeric attribute,
        // which leaves that size unset instead of throwing.
        blockElem.setWidth(Ints.tryParse(nodeElem.getAttribute("width")));
        blockElem.setWeight(Doubles.tryParse(nodeElem.getAttribute("weight")));
        // A block declares width or weight, never both.
        if (blockElem.getWeight() != null && blockElem.getWidth() != null) {
            throw new TemplateParsingException("block: invalid element");
        }

        Alignment alignment = DeserializeUtils.extractEnumValue(Alignment.class, nodeElem.getAttribute("align"));
        if (alignment != null) {
            blockElem.setAlignment(alignment);
        }
        String noWrapStr = nodeElem.getAttribute("noWrap");
        if (noWrapStr != null) {
            // Boolean.valueOf yields true only for true in any letter case, so an empty attribute
            // leaves noWrap false.
            blockElem.setNoWrap(Boolean.valueOf(noWrapStr));
        }
        List<Renderable> children = DeserializeUtils.extractChildren(nodeElem.getChildNodes(), level, blockElem);
        blockElem.setChildren(children);
        // Validation uses the parsing level, so a weight on a block parsed below level 5 is
        // rejected here.
        if (!blockElem.valid(level)) {
            throw new TemplateParsingException("block: invalid element");
        }

        return blockElem;
    }

    /**
     * Returns only the children's markup, without the block wrapper. serialize runs valid first
     * and throws IllegalStateException if it fails.
     */
    public String getChildrenXml() {
        Document doc = SerializeUtils.xmlCreateDocument();
        Element elem = this.serialize(doc);
        return SerializeUtils.xmlNodeChildrenToString(elem);
    }

    @Override
    public List<StringSpan> getTextContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        List<StringSpan> strSpanList = new ArrayList<StringSpan>();
        // A block without children still yields one empty span with no font, so callers always
        // receive at least one span.
        if (this.children.isEmpty()) {
            strSpanList.add(new StringSpan(null, ""));
        } else {
            for (Renderable childElem: this.children) {
                strSpanList.addAll(childElem.getTextContent(identifierScope, functionScope));
            }
        }
        return strSpanList;
    }

    @Override
    public int getTextRenderWidth() {
        // An explicit width overrides the width inherited from the enclosing Row; this value is
        // the line width that splitLines and alignLines fill.
        if (this.width == null) {
            return this.parent.getTextRenderWidth();
        } else {
            return this.width;
        }
    }

    @Override
    public boolean canRenderAsHtml() {
        return ValidationUtils.canRenderAsHtml(this.children);
    }

    @Override
    public boolean canRenderAsText() {
        return ValidationUtils.canRenderAsText(this.children);
    }

    @Override
    public void renderAsGraphic(final GraphicRenderer renderer, final GraphicRenderContext context,
            final IdentifierScope identifierScope, final FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renderAsHtml(final HtmlRenderer renderer, final IdentifierScope identifierScope,
            final FunctionScope functionScope) {
        // Opens a table cell whose style carries the alignment, the width and the optional no-wrap
        // rules, then renders the children inside it.
        renderer.printRaw("<td class=\"ainformesBlock\" style=\"");
        if (this.alignment == Alignment.LEFT) {
            renderer.printRaw("text-align: left;");
        } else if (this.alignment == Alignment.CENTER) {
            renderer.printRaw("text-align: center;");
        } else if (this.alignment == Alignment.RIGHT) {
            renderer.printRaw("text-align: right;");
        } else {
            // Only the three known alignments are accepted; any other value aborts rendering with
            // IllegalStateException.
            throw new IllegalStateException();
        }
        renderer.printRaw("width: ");
        // Width is in thousandths of the row and becomes a percentage: width 250 gives 250 /
        // 1000.0 * 100 = 25.0, printed as 25.0%.
        renderer.printRaw(((Double) (width / 1000.0 * 100)).toString());
        renderer.printRaw("%;");
        // noWrap hides overflow and stops the browser from wrapping lines inside the cell.
        if (noWrap) {
            renderer.printRaw("overflow: hidden;");
            renderer.printRaw("white-space: nowrap;");
        }
        renderer.printRaw("\">\n");
        for (Renderable child: this.children) {
            child.renderAsHtml(renderer, identifierScope, functionScope);
        }
        renderer.printRaw("</td>\n");
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, final IdentifierScope identifierScope,
            final FunctionScope functionScope, boolean firstBlock, boolean pdf417, boolean pdf417Quantities, boolean pdf417Order) {
        // width is expressed in thousandths of 555 PDF units
        renderer.setFinBloqueX(renderer.getX() + width * 555.0f / 1000.0f);
        // The current X and Y are recorded as the block's start. With width 500, the value given
        // to setFinBloqueX lies 500 * 555 / 1000 = 277.5 units right of that X.
        renderer.setInicioBloqueX(renderer.getX());
        renderer.setInicioBloqueY(renderer.getY());
        renderer.setAlignment(alignment);

        // Clears rows left by an earlier block before the children run.
        renderer.resetLastFilaBloque();
        // An empty block only moves X to the value from getFinBloqueX, resets the font, and raises
        // getMaximoLastFila to at least the last row height plus line spacing.
        if (children.size() == 0) {
            renderer.setX(renderer.getFinBloqueX());
            renderer.setFuenteLetra("reset");
            renderer.setMaximoLastFila(Math.max(renderer.getMaximoLastFila(),
                    renderer.getAlturaUltimaFila() + renderer.getInterlineado()));
            return;
        }

        for (Renderable child: this.children) {
            // Children render with firstBlock forced to true, whatever value this block received.
            // X and Y then return to the recorded start before the rows from getFilasBloque are
            // painted.
            child.renderAsPdf(renderer, identifierScope, functionScope, true, pdf417, pdf417Quantities, pdf417Order);
        }

        renderer.setX(renderer.getInicioBloqueX());
        renderer.setY(renderer.getInicioBloqueY());

        // contador counts rows from 1. The final row is painted with true as the second argument
        // and every earlier row with false, each starting again at the block's starting X.
        int contador = 1;
        for (String fila: renderer.getFilasBloque()) {
            renderer.setX(renderer.getInicioBloqueX());
            if (contador == renderer.getFilasBloque().size()) {
                renderer.pintarFilaBloque(fila, true, pdf417Quantities, pdf417);
            } else {
                renderer.pintarFilaBloque(fila, false, pdf417Quantities, pdf417);
            }
            contador++;
        }

        renderer.setFuenteLetra("reset");
        renderer.resetLastFilaBloque();
        // getMaximoLastFila keeps the largest Y reached so far. X then moves to the block's right
        // edge and Y returns to the block's top, so the next block begins level with this one.
        renderer.setMaximoLastFila(Math.max(renderer.getY(), renderer.getMaximoLastFila()));
        renderer.setX(renderer.getFinBloqueX());
        renderer.setY(renderer.getInicioBloqueY());
    }

    // Pads each line with spaces according to the block alignment.
    private void alignLines(final MemoryTextRenderer renderer, List<MemoryTextRendererOperation> ops) {
        // remainingWidth starts at the full render width and drops by charWidth times length for
        // each PRINT. lineStartOffset is the index of the NEW_LINE that began the current line, or
        // -1 for the first line.
        double remainingWidth = getTextRenderWidth();
        int lineStartOffset = -1;
        for (int i = 0; i < ops.size(); i++) {
            MemoryTextRendererOperation op = ops.get(i);
            if (op.type == MemoryTextRendererOperation.Type.PRINT) {
                if (remainingWidth < 0) {
                    throw new IllegalStateException();
                }
                double charWidth = renderer.getCharWidth(op.font);
                remainingWidth -= charWidth * op.str.length();
            }

            // A line ends at a NEW_LINE or at the last operation. For the last operation i is
            // advanced, so padding lands after it rather than before it.
            if (i + 1 == ops.size() || op.type == MemoryTextRendererOperation.Type.NEW_LINE) {
                if (i + 1 == ops.size()) {
                    i++;
                }
                // A line still wider than the width after splitLines raises IllegalStateException;
                // a line that fits exactly gets no padding.
                if (remainingWidth < 0) {
                    throw new IllegalStateException();
                } else if (remainingWidth > 0) {
                    // LEFT pads at the end of the line, in the font of the operation just before
                    // the insertion point.
                    if (alignment == Alignment.LEFT) {
                        MemoryTextRendererOperation op3 = new MemoryTextRendererOperation();
                        op3.font = ops.get(i - 1).font;
                        op3.type = MemoryTextRendererOperation.Type.PRINT;
                        op3.str = Strings.repeat(" ", (int) (remainingWidth / renderer.getCharWidth(op3.font)));
                        ops.add(i, op3);
                        // Each insertion shifts later operations by one, so i is bumped to keep
                        // pointing at the same line end.
                        i++;
                    } else if (alignment == Alignment.RIGHT) {
                        MemoryTextRendererOperation op3 = new MemoryTextRendererOperation();
                        op3.font = ops.get(lineStartOffset + 1).font;
                        op3.type = MemoryTextRendererOperation.Type.PRINT;
                        op3.str = Strings.repeat(" ", (int) (remainingWidth / renderer.getCharWidth(op3.font)));
                        ops.add(lineStartOffset + 1, op3);
                        i++;
                    } else if (alignment == Alignment.CENTER) {
                        MemoryTextRendererOperation op3 = new MemoryTextRendererOperation();
                        op3.font = ops.get(lineStartOffset + 1).font;
                        op3.type = MemoryTextRendererOperation.Type.PRINT;
                        op3.str = Strings.repeat(" ", (int) (remainingWidth / renderer.getCharWidth(op3.font)) / 2);
                        ops.add(lineStartOffset + 1, op3);
                        i++;

                        double remainingWidth2 = (int) (remainingWidth / 2.0);
                        MemoryTextRendererOperation op4 = new MemoryTextRendererOperation();
                        op4.font = ops.get(i - 1).font;
                        op4.type = MemoryTextRendererOperation.Type.PRINT;
                        op4.str = Strings.repeat(" ", (int) ((remainingWidth - remainingWidth2) / renderer.getCharWidth(op4.font)));
                        ops.add(i, op4);
                        i++;
                    }
                }

                // The width resets for the next line, which begins after index i.
                remainingWidth = getTextRenderWidth();
                lineStartOffset = i;
            }
        }
    }

    @Override
    public void renderAsText(TextRenderer renderer, final IdentifierScope identifierScope,
            final FunctionScope functionScope) {
        MemoryTextRenderer memRenderer = new MemoryTextRenderer(renderer);
        // Children render into the memory renderer so their operations can be rewritten before
        // anything reaches the real renderer.
        for (Renderable child: this.children) {
            child.renderAsText(memRenderer, identifierScope, functionScope);
        }

        List<MemoryTextRendererOperation> ops = memRenderer.getOperations();

        // splitLines must run before alignLines, because alignLines throws on any line that does
        // not fit. replayOnRealRenderer then sends the recorded operations on.
        splitLines(memRenderer, ops);
        alignLines(memRenderer, ops);

        memRenderer.replayOnRealRenderer();
    }

    public boolean valid() {
        // Checks at level 5, where weight is allowed; serialize uses this form.
        return valid(5);
    }

    public boolean valid(int level) {
        // Rejects a missing parent or alignment, a non-positive width or weight, and any weight
        // when level is below 5.
        if (this.parent == null) {
            return false;
        }

        if (this.alignment == null) {
            return false;
        }

        if (this.width != null && this.width <= 0) {
            return false;
        }

        if (this.weight != null && this.weight <= 0) {
            return false;
        }

        if (level < 5 && this.weight != null) {
            return false;
        }

        return true;
    }

    @Override
    public Row getParent() {
        return parent;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    public boolean getNoWrap() {
        return noWrap;
    }

    public Double getWeight() {
        return weight;
    }

    public Integer getWidth() {
        return width;
    }

    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        return Iterables.any(this.children, new Predicate<Renderable>() {
            @Override
            public boolean apply(final Renderable item) {
                return item.hasContent(identifierScope, functionScope);
            }
        });
    }

    @Override
    public Element serialize(Document doc) {
        if (!this.valid()) {
            throw new IllegalStateException();
        }
        Element nodeElem = doc.createElement("block");
        // Width is written only when no weight is set, so weight takes precedence in the output.
        if (this.weight == null && this.width != null) {
            nodeElem.setAttribute("width", this.width.toString());
        }
        if (this.weight != null) {
            nodeElem.setAttribute("weight", this.weight.toString());
        }
        // Alignment is written as its lower-case enum name, the form deserialize reads back.
        nodeElem.setAttribute("align", this.getAlignment().toString().toLowerCase());
        // noWrap is written only when true; deserialize reads an absent attribute as false.
        if (this.getNoWrap()) {
            nodeElem.setAttribute("noWrap", Boolean.toString(this.getNoWrap()).toLowerCase());
        }
        for (Renderable child: this.getChildren()) {
            nodeElem.appendChild(child.serialize(doc));
        }
        return nodeElem;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    public void setChildrenXml(String xml) {
        // Wrapping in a root element lets a fragment of several sibling elements parse. The
        // children replace the current list and are parsed at level 5 with this block as parent.
        Document doc = DeserializeUtils.xmlStringToDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n" + xml + "</root>");
        Element root = doc.getDocumentElement();
        this.setChildren(DeserializeUtils.extractChildren(root.getChildNodes(), 5, this));
    }

    public void setNoWrap(boolean noWrap) {
        this.noWrap = noWrap;
    }

    @Override
    public void setParent(final Renderable parent) {
        // The cast makes a parent that is not a Row fail here with ClassCastException.
        this.parent = (Row) parent;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    // Wraps PRINT operations that overflow the render width onto a new line, unless noWrap is set.
    private void splitLines(final MemoryTextRenderer renderer, List<MemoryTextRendererOperation> ops) {
        // Widths are measured with renderer.getCharWidth for each operation's font.
        double remainingWidth = this.getTextRenderWidth();
        for (int i = 0; i < ops.size(); i++) {
            MemoryTextRendererOperation op = ops.get(i);
            // A NEW_LINE, whether original or inserted below, restores the full width.
            if (op.type == MemoryTextRendererOperation.Type.NEW_LINE) {
                remainingWidth = getTextRenderWidth();
            } else if (op.type == MemoryTextRendererOperation.Type.PRINT) {
                if (remainingWidth < 0) {
                    throw new IllegalStateException();
                }
                double charWidth = renderer.getCharWidth(op.font);
                remainingWidth -= charWidth * op.str.length();
                // A PRINT that still fits needs no change.
                if (remainingWidth >= 0) {
                    continue;
                }

                // cutIndex is the index where the op is cut. With width 6, charWidth 1 and "HELLO
                // WORLD", remaining is -5 and cutIndex = 11 − 5 = 6. The leftover is "WORLD" and the op
                // keeps "HELLO". Whitespace at the cut is stripped from both sides.
                int cutIndex = (int) (0 + op.str.length() - Math.ceil(Math.abs(remainingWidth  / charWidth)));
                if (cutIndex < 0) {
                    throw new IllegalStateException();
                }
                String leftOver = StringUtils.stripStart(op.str.substring(cutIndex), null);
                // The width of the whole string is added back, and only the kept part is charged
                // once its trailing whitespace is stripped. In the HELLO WORLD example
                // remainingWidth goes from -5 to 6 and then to 1.
                remainingWidth += charWidth * op.str.length();
                op.str = StringUtils.stripEnd(op.str.substring(0, op.str.length() - leftOver.length()), null);
                remainingWidth -= charWidth * op.str.length();
                // With noWrap the leftover text is dropped, so the line is truncated instead of
                // wrapped.
                if (noWrap) {
                    continue;
                }

                MemoryTextRendererOperation op2 = new MemoryTextRendererOperation();
                op2.font = op.font;
                op2.type = MemoryTextRendererOperation.Type.NEW_LINE;
                // A NEW_LINE and a PRINT of the leftover in the same font are inserted after the
                // op. The loop visits them next, resetting the width and splitting the leftover
                // again if it still overflows.
                ops.add(i + 1, op2);
                MemoryTextRendererOperation op3 = new MemoryTextRendererOperation();
                op3.font = op.font;
                op3.type = MemoryTextRendererOperation.Type.PRINT;
                op3.str = leftOver;
                ops.add(i + 2, op3);
            } else {
                // Only PRINT and NEW_LINE operations are handled; any other type aborts with
                // UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }
        }
    }

    private Row parent;
    private List<Renderable> children;
    /**
     * Null means the width comes from the parent Row; a set value must be positive.
     */
    public Integer width;
    /**
     * Relative size used instead of width; it must be positive and is accepted only at level 5 or
     * above.
     */
    private Double weight;
    private Alignment alignment;
    /**
     * When true, overflowing text is truncated instead of wrapped, and HTML output disables
     * wrapping.
     */
    private boolean noWrap;

    public Block() {
        this.parent = null;
        this.alignment = Alignment.LEFT;
        this.children = new ArrayList<Renderable>();
        this.width = null;
        this.weight = null;
        this.noWrap = false;
    }
}
