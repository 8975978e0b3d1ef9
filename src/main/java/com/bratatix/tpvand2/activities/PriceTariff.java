package com.bratatix.tpvand2.activities;

/** A price column of the articles as a spinner item: shows its label, carries its column name. */
class PriceTariff {
    private final String label;
    private final String columnName;

    PriceTariff(CopyPriceDialog owner, String label, String columnName) {
        this.label = label;
        this.columnName = columnName;
    }

    String getColumnName() {
        return columnName;
    }

    @Override
    public String toString() {
        return label;
    }
}
