package dorvitec;

/**
 * Runs the service's ping loop and returns only when pingLoop returns.
 */
class SyncRunTask implements Runnable{
    final DorviTecService service;

    SyncRunTask(DorviTecService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.pingLoop();

    }
}
