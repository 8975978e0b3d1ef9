package com.bratatix.tpvand2;

import adapters.LabelProvider;
import app.model.PosTerminal;

/**
 * Spinner label of a terminal; the null entry at index 0 means no machine filter.
 */
class MachineLabelProvider implements LabelProvider<PosTerminal> {
    @Override
    public String getLabel(PosTerminal item) {
        return item == null ? "-- TODAS --" : item.describe();
    }
}
