package com.bratatix.tpvand2;

import app.billing.Datafono;

import backend.PaymentBackend;

/**
 * Gets the datafono chosen for a card transaction and its backend, both null when there is none;
 * monoDorrevex tells whether there was a datafono to choose.
 */
public interface DorrevexSelectionListener {
    void onDorrevexSelected(Datafono dorrevex, PaymentBackend backend, boolean monoDorrevex);
}
