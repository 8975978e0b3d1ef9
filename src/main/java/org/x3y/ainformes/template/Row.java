/*
 * Models a horizontal row of Block children in a template tree, read from and written to a "row"
 * XML element. Deserialization sets the parent, reads noEmpty, extracts children, applies the
 * migration fixes and weighted-width fill, then requires valid(): every child is a Block with a
 * positive width, and the widths sum to the parent's text render width. Graphic output places
 * blocks left to right by scaled width. Text output captures each child's operations in a memory
 * renderer and splices them line by line. When noEmpty is set and no child has content, graphic,
 * HTML and text output are skipped, but PDF output does not check the flag.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import org.apache.commons.lang3.tuple.Pair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.GraphicRenderUtils;
import org.x3y.ainformes.utils.StringSpan;
import org.x3y.ainformes.utils.TextToDraw;

public class Row implements Renderable {
    private Renderable parent;
    public List<Renderable> children = new ArrayList<>();

    /**
     * When true, a row whose children all report no content produces nothing in graphic, HTML and
     * text output; false by default.
     */
    private boolean noEmpty = false;

    public static Row deserialize(final Element self, final int nestDepth, final Renderable parentOrNull) {
        Preconditions.checkArgument(self.getTagName().equals("row"));
        Row res = new Row();

        // The parent must be set before the width steps below, because getTextRenderWidth, and so
        // recalculateWeightedBlocks and valid(), delegate to it.
        res.setParent(parentOrNull);

        // DOM returns an empty string for a missing attribute, which Boolean.valueOf turns into
        // false; only a case-insensitive "true" enables the flag.
        String test = self.getAttribute("noEmpty");
        if (test != null) {
            res.setNoEmpty(Boolean.valueOf(test));
        }

        res.setChildren(DeserializeUtils.extractChildren(self.getChildNodes(), nestDepth, res));

        MigrationUtils.fixNullBlocks(res);

        MigrationUtils.fixBlockWidths(res);

        // Runs after the migration fixes so weighted blocks share the width left over, before
        // valid() checks that the widths sum to the row width.
        res.recalculateWeightedBlocks();

        if (!res.valid()) {
            throw new TemplateParsingException("row: invalid element");
        }

        return res;
    }

    private List<MemoryTextRendererOperation> spliceLines(MemoryTextRenderer memRen, List<Pair<Block, List<MemoryTextRendererOperation>>> inputs) {
        List<MemoryTextRendererOperation> res = new ArrayList<>();
        List<List<List<MemoryTextRendererOperation>>> lines = new ArrayList<>();

        for (int i = 0; i < inputs.size(); i++) {
            List<MemoryTextRendererOperation> ops = inputs.get(i).getRight();

            List<List<MemoryTextRendererOperation>> block = new ArrayList<>();
            lines.add(i, block);

            int currentLine = 0;
            for (MemoryTextRendererOperation op : ops) {
                switch (op.type) {
                    case PRINT:
                        // A line is created only when a PRINT reaches it, so a trailing NEW_LINE
                        // adds no line, while a leading NEW_LINE leaves an empty line before the
                        // first print.
                        while (block.size() <= currentLine) {
                            block.add(new ArrayList<MemoryTextRendererOperation>());
                        }
                        block.get(currentLine).add(op);
                        break;
                    case NEW_LINE:
                        ++currentLine;
                        break;
                    default:
                        // Only PRINT and NEW_LINE can be spliced; any other operation type aborts
                        // text rendering.
                        throw new UnsupportedOperationException();
                }
            }
        }

        // maxLines is the height of the tallest block; if every block printed nothing it stays 0
        // and the result is empty.
        int maxLines = 0;
        for (List<List<MemoryTextRendererOperation>> block : lines) {
            if (block.size() > maxLines) {
                maxLines = block.size();
            }
        }

        // Pad shorter blocks with blank lines as wide as the block
        for (int blockIdx = 0; blockIdx < inputs.size(); ++blockIdx) {
            Block block = inputs.get(blockIdx).getLeft();
            int textRenderWidth = block.getTextRenderWidth();
            while (lines.get(blockIdx).size() < maxLines) {
                MemoryTextRendererOperation pad = new MemoryTextRendererOperation();
                pad.type = MemoryTextRendererOperation.Type.PRINT;
                pad.font = null;
                // A null font and a run of spaces equal to the block's text width keep the blocks
                // to its right in their columns.
                pad.str = Strings.repeat(" ", textRenderWidth);
                List<MemoryTextRendererOperation> ops = new ArrayList<>();
                ops.add(pad);
                lines.get(blockIdx).add(ops);
            }
        }

        for (int currentLine = 0; currentLine < maxLines; ++currentLine) {
            for (int blockIdx = 0; blockIdx < lines.size(); ++blockIdx) {
                res.addAll(lines.get(blockIdx).get(currentLine));
            }
            // No NEW_LINE follows the last line; renderAsText ends the row with its own newLine.
            if (currentLine + 1 < maxLines) {
                MemoryTextRendererOperation op = new MemoryTextRendererOperation();
                op.type = MemoryTextRendererOperation.Type.NEW_LINE;
                res.add(op);
            }
        }

        return res;
    }

    @Override
    public void renderAsGraphic(
            final GraphicRenderer renderer,
            final GraphicRenderContext ctx,
            final IdentifierScope scope,
            final FunctionScope fscope
    ) {
        boolean hasContent = hasContent(scope, fscope);
        if (noEmpty && !hasContent) {
            return;
        }

        int maxY = 0;
        int currentX = 0;
        for (Renderable child : children) {
            // Only Block children carry a width and alignment, so any other child fails the
            // render.
            if (!(child instanceof Block)) {
                throw new IllegalStateException("Row has non-Block child");
            }
            Block block = (Block) child;
            int textRenderWidth = block.getTextRenderWidth();

            int maxWidth = ctx.template.getWidth();
            // Converts the block's width in text columns to pixels, rounding up. Example:
            // templateGraphicWidth 800, template width 80, block width 20 gives ceil(10 × 20) =
            // 200.
            int blockBoundingBoxWidth = (int) Math.ceil((float)ctx.templateGraphicWidth / (float)maxWidth * (float)textRenderWidth);
            List<List<TextToDraw>> ttd = GraphicRenderUtils.calculateTextToDraw(
                    renderer,
                    block.getTextContent(scope, fscope),
                    blockBoundingBoxWidth,
                    block.getAlignment()
            );

            for (List<TextToDraw> dl : ttd) {
                for (TextToDraw d : dl) {
                    // Text positions are relative to the block, so they are shifted right by the
                    // widths of earlier blocks and down to the row's top at ctx.y.
                    renderer.drawText(
                            d.x + currentX,
                            ctx.y + d.y,
                            d.font,
                            d.text
                    );
                    // maxY keeps the lowest bottom edge of any drawn text and becomes the row's
                    // height.
                    maxY = Math.max(maxY, d.bottomY);
                }
            }

            currentX += blockBoundingBoxWidth;
        }

        int deltaY;
        // An empty row still advances by one line of the default font. A row whose blocks drew
        // nothing leaves maxY at 0 and does not advance.
        if (children.size() == 0) {
            deltaY = renderer.getFontDistanceAscentToDescent(null);
        } else {
            deltaY = maxY;
        }

        // Moving ctx.y down is what places the next renderable below this row.
        ctx.y += deltaY;
    }

    @Override
    public void renderAsHtml(
        HtmlRenderer renderer,
        IdentifierScope scope,
        FunctionScope fscope
    ) {
        if (noEmpty && !hasContent(scope, fscope)) {
            return;
        }

        renderer.printRaw("<table class=\"ainformesRow\">\n");

        renderer.printRaw("<tbody>\n");

        renderer.printRaw("<tr class=\"ainformesRow\">\n");

        // With noEmpty off, a row without content emits a single cell holding a non-breaking space
        // instead of its children.
        if (!hasContent(scope, fscope)) {
            renderer.printRaw("<td class=\"ainformesRow\">&nbsp;</td>");
        } else {
            for (Renderable n : children) {
                n.renderAsHtml(renderer, scope, fscope);
            }
        }

        renderer.printRaw("</tr>\n");

        renderer.printRaw("</tbody>\n");

        renderer.printRaw("</table>\n");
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
        // Resets the renderer's X and records the current Y through both setters before any child
        // draws.
        renderer.setX(15f);
        renderer.setAlturaUltimaFila(renderer.getY());
        renderer.setMaximoLastFila(renderer.getY());
        renderer.setFuenteLetra("reset");
        // In mock mode children render with mockPdf true and setAlturaMockeada is called
        // afterwards; children always receive skipSpaceAfter as false.
        if(mockPdf) {
            for (Renderable n : children) {
                n.renderAsPdf(renderer, scope, fscope, false, true, hasPageJump, isLast);
            }
            renderer.setAlturaMockeada();
        } else {
            for (Renderable n : children) {
                n.renderAsPdf(renderer, scope, fscope, false, false, hasPageJump, isLast);
            }
        }
        // The row counts as footer content when its parent or grandparent is a Footer, and this is
        // passed to aumentarFila with the mock flag.
        boolean isFooter = parent instanceof Footer || parent.getParent() instanceof Footer;
        renderer.aumentarFila(mockPdf, isFooter);
    }

    @Override
    public void renderAsText(TextRenderer rawRenderer, IdentifierScope scope, FunctionScope fscope) {
        if (noEmpty && !hasContent(scope, fscope)) {
            return;
        }

        // Wrapping the real renderer captures each child's output as operations instead of
        // printing it right away.
        MemoryTextRenderer renderer = new MemoryTextRenderer(rawRenderer);

        List<Pair<Block, List<MemoryTextRendererOperation>>> children = new ArrayList<>();
        for (Renderable n : this.children) {
            n.renderAsText(renderer, scope, fscope);

            // Copied into a fresh list before clear() so each child's capture stays separate. The
            // local list shadows the field, so the loop reads this.children.
            List<MemoryTextRendererOperation> ops = Lists.newArrayList(renderer.getOperations());

            // The cast throws ClassCastException for a child that is not a Block.
            children.add(Pair.of((Block) n, ops));

            renderer.clear();
        }

        // Merge the blocks' output line by line so they appear side by side
        renderer.setOperations(spliceLines(renderer, children));

        // Only after splicing is anything sent to the real renderer.
        renderer.replayOnRealRenderer();

        rawRenderer.newLine();
    }

    @Override
    public Element serialize(final Document doc) {
        // Refuses to write a row that deserialize would reject.
        if (!valid()) {
            throw new IllegalStateException();
        }

        Element self = doc.createElement("row");

        // The attribute is written only when true, so an absent attribute reads back as false.
        if (this.getNoEmpty()) {
            self.setAttribute("noEmpty", Boolean.toString(this.getNoEmpty()).toLowerCase());
        }

        for (Renderable n : this.getChildren()) {
            Element k = n.serialize(doc);
            self.appendChild(k);
        }

        return self;
    }

    public boolean valid() {
        // Without a parent there is no row width to check against.
        if (parent == null) {
            return false;
        }

        int rowWidth = this.getTextRenderWidth();

        int accum = 0;
        for (Renderable child : children) {
            if (!(child instanceof Block)) {
                return false;
            }

            Block casted = (Block) child;
            if (casted.getWidth() == null) {
                return false;
            }
            if (casted.getWidth() == 0) {
                return false;
            }
            if (casted.getWidth() < 0) {
                return false;
            }

            accum += casted.getWidth();
        }

        // Example: row width 80 with blocks 30 and 50 is valid, but 30 and 40 is not. Because each
        // width must be positive, accum is 0 only when the row has no children.
        return accum == rowWidth || accum == 0;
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

    public boolean getNoEmpty() {
        return this.noEmpty;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope scope, FunctionScope fscope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    @Override
    public boolean hasContent(final IdentifierScope scope, final FunctionScope fscope) {
        // True as soon as any child reports content; a row with no children has none.
        return Iterables.any(children, new Predicate<Renderable>() {
            @Override
            public boolean apply(Renderable o) {
                return o.hasContent(scope, fscope);
            }
        });
    }

    public void recalculateWeightedBlocks() {
        // Fills the widths of weighted blocks from the row width taken from the parent, so the
        // parent must already be set.
        RowUtils.fillWeightedBlocksWidth(this, getTextRenderWidth());
    }

    public void setChildren(List<Renderable> t) {
        // The list is replaced as given; the children's parents are not changed here.
        this.children = t;
    }

    public void setNoEmpty(boolean b) {
        this.noEmpty = b;
    }

    @Override
    public void setParent(Renderable node) {
        this.parent = node;
    }
}
