package app.ui.theme;

/**
 * Colours and sizes (in dp unless usesRawPixels) that ViewStyler gives the views it styles.
 */
public interface StyleSource {
    /** Button look: 2 to 4 are the theme's button families, anything else the plain one. */
    int buttonVariant();

    boolean usesRawPixels();

    int primaryTextColor();

    int listTextColor();

    int primaryBackgroundColor();

    int secondaryBackgroundColor();

    int listBackgroundColor();

    int bigTextSize();

    int secondaryTextSize();

    int buttonTextSize();

    int listTextSize();

    int buttonMargin();

    int buttonWidth();

    int buttonHeight();

    /** The built-in light theme. */
    StyleSource DEFAULT = new StyleSource() {
        public int buttonVariant() { return 0; }
        public boolean usesRawPixels() { return false; }
        public int primaryTextColor() { return 0xFF212121; }
        public int listTextColor() { return 0xFF212121; }
        public int primaryBackgroundColor() { return 0xFFFAFAFA; }
        public int secondaryBackgroundColor() { return 0xFFE0E0E0; }
        public int listBackgroundColor() { return 0xFFFFFFFF; }
        public int bigTextSize() { return 22; }
        public int secondaryTextSize() { return 14; }
        public int buttonTextSize() { return 16; }
        public int listTextSize() { return 16; }
        public int buttonMargin() { return 4; }
        public int buttonWidth() { return 120; }
        public int buttonHeight() { return 48; }
    };
}
