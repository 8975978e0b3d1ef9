package org.x3y.ainformes.utils;

/**
 * One piece of a laid-out line: x from the left of its box, y of its baseline and bottomY of its
 * line from the top of the box, in the renderer's units.
 */
public class TextToDraw {
    public int x;
    public int y;
    public int bottomY;
    public int width;
    public String font;
    public String text;
}
