package com.bratatix.tpvand2;

import callback.TaskResultListener;

class CierreCajaCallback
        implements TaskResultListener {

    final cierrecaja activity;

    CierreCajaCallback(cierrecaja owner) {
        activity = owner;
    }

    @Override
    public void onSuccess() {
        activity.cierreFinalizado();
        return;
    }

    @Override
    public void onError(Exception exception) {
        // cierreFinalizado runs on error as well, so the closing completes either way.
        activity.cierreFinalizado();
    }
}
