/*
 * Mutable record of one text-renderer operation: a Type tag plus public fields for string, image,
 * size, inversion, font and alignment.
 */
package org.x3y.ainformes.template;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

public class MemoryTextRendererOperation {
    public enum Type {
        PRINT,
        TEXT,
        IMAGE,
        BCODE1D,
        NEW_LINE,
    }

    public Type type;

    public String str;
    public ImageValueWrapper image;
    public int width;
    public int height;
    public boolean inverted;
    public String font;
    public Alignment alignment;
}
