package com.bratatix.dbsync;

/**
 * The body of the sync thread: runs the sync, then lets the service start a requested restart or
 * mark itself idle.
 */
class SyncRunnable implements Runnable {
    private final MainService service;
    private final boolean recreate;

    SyncRunnable(MainService service, boolean recreate) {
        this.service = service;
        this.recreate = recreate;
    }

    @Override
    public void run() {
        MainService.running = true;
        try {
            service.runSync(recreate);
        } catch (InterruptedException e) {
            MainService.logLine("Sincronizador detenido");
        } finally {
            // enforce: this thread is still alive here
            service.startSyncThread(true);
        }
    }
}
