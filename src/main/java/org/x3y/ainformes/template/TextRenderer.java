package org.x3y.ainformes.template;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

/**
 * Text output of a template, line by line, in character columns. Fonts are named by the font
 * types of the template and kept on a stack.
 */
public interface TextRenderer {
    void print(String str);
    void newLine();
    void printLogo();
    void pushFont(String font);
    void popFont();
    /**
     * The current font, or null for the default one.
     */
    String peekFont();
    /**
     * Columns taken by one character of the current font.
     */
    double getCharWidth();
    /**
     * Columns taken by one character of the given font.
     */
    double getCharWidth(String font);
    void emitBigText(String text, int width, int height, Alignment alignment, boolean inverted);
    void emitImage(ImageValueWrapper image, int width, int height, Alignment alignment);
    void emitQrCode(String text, int width, int height, Alignment alignment);
}
