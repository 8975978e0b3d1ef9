/*
 * Keeps the name, amount and status text views of one operator row, plus the OperatorItemStore
 * given at construction.
 */
package com.bratatix.tpvand2;

import android.widget.TextView;

import com.bratatix.tpvand2.albcpra.OperatorItemStore;

public class OperatorViewHolder {
    TextView nameView;
    TextView amountView;
    TextView statusView;

    final OperatorItemStore adapter;

    public OperatorViewHolder(OperatorItemStore adapter) {
        this.adapter = adapter;
    }
}
