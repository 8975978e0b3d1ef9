package com.bratatix.tpvand2;

import com.bratatix.loomis.R;

/** Styleable attribute arrays of the app's own views, as declared in res/values. */
public final class AttributeIds {
    public static final int[] NumberSpinner = R.styleable.NumberSpinner;

    private AttributeIds() {
    }
}
