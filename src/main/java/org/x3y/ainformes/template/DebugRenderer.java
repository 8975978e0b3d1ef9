/*
 * Implements TextRenderer by appending a readable transcript to a string. The transcript holds
 * printed text, newline characters, and bracketed markers for font changes, images, QR codes and
 * the logo. Every character is one unit wide whatever the font, so width calculations done against
 * it count characters. getText returns the transcript and clear empties it.
 */
package org.x3y.ainformes.template;

import com.bratatix.tpvand2.TpvUtils;

import java.util.Stack;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;

public class DebugRenderer implements TextRenderer {

    private String text;
    private String previousFont;
    private Stack<String> fontStack = new Stack<String>();

    @Override
    public void emitBigText(String text, int width, int height, Alignment alignment, boolean inverted) {
        // Big text is only checked with verifyAlignment and adds nothing to the transcript.
        TpvUtils.verifyAlignment(alignment);
    }

    @Override
    public double getCharWidth() {
        return 1;
    }

    @Override
    public double getCharWidth(String font) {
        return 1;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void emitImage(ImageValueWrapper image, int width, int height, Alignment alignment) {
        // The image is scaled first, and the marker records the scaled size.
        image = image.getScaledInstance(width, height);
        this.text += "<IMAGE:w=" + image.getWidth() + ",h=" + image.getHeight() + ">";
    }

    @Override
    public void emitQrCode(String text, int width, int height, Alignment alignment) {
        this.text += "<QR:content=\"" + text + "\",w=" + width + ",h=" + height + ">";
    }

    @Override
    public void newLine() {
        this.text += "\n";
    }

    @Override
    public String peekFont() {
        if (this.fontStack.isEmpty()) {
            return null;
        } else {
            return this.fontStack.peek();
        }
    }

    @Override
    public void popFont() {
        if (this.fontStack.isEmpty()) {
            throw new IllegalStateException();
        }
        this.fontStack.pop();
    }

    @Override
    public void print(String str) {
        // A SETFONT marker is written only when the top of the font stack, null included, differs
        // from the font of the previous print. Pushing B and printing x then y gives
        // <SETFONT:B>xy.
        if (this.peekFont() == null ? this.previousFont != null : !this.peekFont().equals(this.previousFont)) {
            this.previousFont = this.peekFont();
            if (this.peekFont() == null) {
                this.text +=  "<SETFONT:null>";
            } else {
                this.text += "<SETFONT:" + this.peekFont() + ">";
            }
        }
        this.text += str;
    }

    @Override
    public void printLogo() {
        this.text += "<LOGO>";
    }

    @Override
    public void pushFont(String font) {
        this.fontStack.push(font);
    }

    public void clear() {
        // previousFont is kept, so the first print after clear emits no marker when the font is
        // unchanged.
        this.text = "";
    }

    public DebugRenderer() {
        this.text = "";
        this.previousFont = null;
    }
}
