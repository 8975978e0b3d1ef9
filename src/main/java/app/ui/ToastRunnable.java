package app.ui;

import android.widget.Toast;

import app.core.UiThread;

// Shows a toast with the given text and duration; posted to the UI thread by ToastUtils.
class ToastRunnable implements Runnable {
    final String message;
    final int duration;

    ToastRunnable(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(UiThread.getContext(), message, duration).show();
    }
}
