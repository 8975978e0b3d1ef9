package com.bratatix.dbsync;

/** Runs the given runnable on the main thread; a null one does nothing. */
class MainThreadRunnable implements Runnable {
    private final Runnable runnable;

    MainThreadRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable != null) runnable.run();
    }
}
