package com.bratatix.tpvand2;

/** Shows an error met while building or printing a closing report. */
class ErrorCierreRunnable implements Runnable {
    final cierrecaja owner;
    final String message;

    ErrorCierreRunnable(cierrecaja owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.alert("Error", message);
    }
}
