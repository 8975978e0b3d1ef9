/*
 * Contract for a drawing backend that works in integer units. It provides font metrics, text
 * measurement and counting characters until a line wrap at a given width. It also draws text,
 * images and QR codes at integer positions, and offers template start and finish calls and an
 * overall width.
 */
package org.x3y.ainformes.template;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

public interface GraphicRenderer {

    public int getLineSpacingForFont(String fontType);
    public int getFontDistanceAscentToDescent(String fontType);
    public int getFontDistanceAscentToBaseline(String fontType);
    /**
     * y is the text's baseline.
     */
    public void drawText(int left, int y, String fontType, String text);
    public void drawImage(int left, int top, int width, int height, ImageValueWrapper image);
    public void drawQrCode(int left, int top, int width, int height, String data);
    public int measureText(String text, String fontType);
    public int countCharsUntilLineWrap(int availWidth, String text, String fontType);
    public void startContinuousTemplate(int width);
    public void finishTemplate();
    public int getWidth();

}
