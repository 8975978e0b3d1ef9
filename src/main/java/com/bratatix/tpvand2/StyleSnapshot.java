package com.bratatix.tpvand2;

/**
 * Style of one table or floor object held by beta2025_salas between copy and paste: its size, image
 * and, for tables, label color and label size. Sizes are {height, width}.
 */
class StyleSnapshot {
    final boolean table;
    private final int index;
    private final int[] size;
    private final String image;
    private final int color;
    private final int[] textSize;

    StyleSnapshot(int index, int[] size, String image, int color, int[] textSize) {
        this.table = true;
        this.index = index;
        this.size = size;
        this.image = image;
        this.color = color;
        this.textSize = textSize;
    }

    StyleSnapshot(int index, int[] size, String image) {
        this.table = false;
        this.index = index;
        this.size = size;
        this.image = image;
        this.color = 0;
        this.textSize = size;
    }

    int getIndex() { return index; }
    int[] getSize() { return size; }
    String getImage() { return image; }
    int getColor() { return color; }
    int[] getTextSize() { return textSize; }
}
