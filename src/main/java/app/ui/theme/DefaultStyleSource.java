package app.ui.theme;

import app.model.ConstantTable;

/**
 * The app's theme: colours and button look from the theme parameters, sizes from the given source.
 */
public class DefaultStyleSource implements StyleSource {
    final StyleSource sizes;

    public DefaultStyleSource(StyleSource sizes) {
        this.sizes = sizes;
    }

    public int buttonVariant() { return ConstantTable.buttonType.getInt(); }
    public boolean usesRawPixels() { return sizes.usesRawPixels(); }
    public int primaryTextColor() { return ConstantTable.mainTextColor.getColor(); }
    public int listTextColor() { return ConstantTable.listTextColor.getColor(); }
    public int primaryBackgroundColor() { return ConstantTable.mainColor.getColor(); }
    public int secondaryBackgroundColor() { return ConstantTable.secondaryColor.getColor(); }
    public int listBackgroundColor() { return ConstantTable.listColor.getColor(); }
    public int bigTextSize() { return sizes.bigTextSize(); }
    public int secondaryTextSize() { return sizes.secondaryTextSize(); }
    public int buttonTextSize() { return sizes.buttonTextSize(); }
    public int listTextSize() { return sizes.listTextSize(); }
    public int buttonMargin() { return sizes.buttonMargin(); }
    public int buttonWidth() { return sizes.buttonWidth(); }
    public int buttonHeight() { return sizes.buttonHeight(); }
}
