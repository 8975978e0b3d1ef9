package org.x3y.ainformes.utils;

/**
 * A piece of text in one font type (null: the default font).
 */
public class StringSpan {
    public String font;
    public String text;

    public StringSpan() {
    }

    public StringSpan(String font, String text) {
        this.font = font;
        this.text = text;
    }
}
