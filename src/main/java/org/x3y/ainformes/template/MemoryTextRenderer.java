package org.x3y.ainformes.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

/**
 * Records text output as operations, so that blocks and rows can wrap, pad and splice it before
 * it is replayed on the real renderer. Each PRINT keeps the font that was current for it; the
 * fonts pushed here stack on top of the real renderer's current font.
 */
public class MemoryTextRenderer implements TextRenderer {

    private final TextRenderer realRenderer;
    private final Stack<String> fontStack = new Stack<String>();
    private List<MemoryTextRendererOperation> operations = new ArrayList<MemoryTextRendererOperation>();

    public MemoryTextRenderer(TextRenderer realRenderer) {
        this.realRenderer = realRenderer;
    }

    public List<MemoryTextRendererOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<MemoryTextRendererOperation> operations) {
        this.operations = operations;
    }

    public void clear() {
        operations = new ArrayList<MemoryTextRendererOperation>();
    }

    private MemoryTextRendererOperation add(MemoryTextRendererOperation.Type type) {
        MemoryTextRendererOperation op = new MemoryTextRendererOperation();
        op.type = type;
        op.font = peekFont();
        operations.add(op);
        return op;
    }

    /**
     * Sends the recorded operations to the real renderer, each PRINT in its own font.
     */
    public void replayOnRealRenderer() {
        for (MemoryTextRendererOperation op : operations) {
            switch (op.type) {
                case PRINT:
                    String current = realRenderer.peekFont();
                    boolean sameFont = op.font == null ? current == null : op.font.equals(current);
                    if (sameFont) {
                        realRenderer.print(op.str);
                    } else {
                        realRenderer.pushFont(op.font);
                        realRenderer.print(op.str);
                        realRenderer.popFont();
                    }
                    break;
                case NEW_LINE:
                    realRenderer.newLine();
                    break;
                case TEXT:
                    realRenderer.emitBigText(op.str, op.width, op.height, op.alignment, op.inverted);
                    break;
                case IMAGE:
                    realRenderer.emitImage(op.image, op.width, op.height, op.alignment);
                    break;
                case BCODE1D:
                    realRenderer.emitQrCode(op.str, op.width, op.height, op.alignment);
                    break;
            }
        }
    }

    @Override
    public void print(String str) {
        add(MemoryTextRendererOperation.Type.PRINT).str = str;
    }

    @Override
    public void newLine() {
        add(MemoryTextRendererOperation.Type.NEW_LINE);
    }

    @Override
    public void printLogo() {
        // A logo stands on its own line outside rows and blocks.
        throw new UnsupportedOperationException();
    }

    @Override
    public void pushFont(String font) {
        fontStack.push(font);
    }

    @Override
    public void popFont() {
        if (fontStack.isEmpty()) throw new IllegalStateException();
        fontStack.pop();
    }

    @Override
    public String peekFont() {
        return fontStack.isEmpty() ? realRenderer.peekFont() : fontStack.peek();
    }

    @Override
    public double getCharWidth() {
        return realRenderer.getCharWidth(peekFont());
    }

    @Override
    public double getCharWidth(String font) {
        return realRenderer.getCharWidth(font);
    }

    @Override
    public void emitBigText(String text, int width, int height, Alignment alignment, boolean inverted) {
        MemoryTextRendererOperation op = add(MemoryTextRendererOperation.Type.TEXT);
        op.str = text;
        op.width = width;
        op.height = height;
        op.alignment = alignment;
        op.inverted = inverted;
    }

    @Override
    public void emitImage(ImageValueWrapper image, int width, int height, Alignment alignment) {
        MemoryTextRendererOperation op = add(MemoryTextRendererOperation.Type.IMAGE);
        op.image = image;
        op.width = width;
        op.height = height;
        op.alignment = alignment;
    }

    @Override
    public void emitQrCode(String text, int width, int height, Alignment alignment) {
        MemoryTextRendererOperation op = add(MemoryTextRendererOperation.Type.BCODE1D);
        op.str = text;
        op.width = width;
        op.height = height;
        op.alignment = alignment;
    }
}
