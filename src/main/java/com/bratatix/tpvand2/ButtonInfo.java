package com.bratatix.tpvand2;

/**
 * The colours of a button as the app's main button layout gives them (ResourceLookup); a colour is
 * null when not set.
 */
public class ButtonInfo {
    private final Integer backColor;
    private final Integer textColor;

    public ButtonInfo(Integer backColor, Integer textColor) {
        this.backColor = backColor;
        this.textColor = textColor;
    }

    public Integer getBackColor() {
        return backColor;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public static Integer backColorFor(String name) {
        ButtonInfo button = ResourceLookup.findButton(name);
        return button == null ? null : button.backColor;
    }

    public static Integer textColorFor(String name) {
        ButtonInfo button = ResourceLookup.findButton(name);
        return button == null ? null : button.textColor;
    }
}
