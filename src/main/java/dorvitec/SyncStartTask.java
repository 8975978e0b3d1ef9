package dorvitec;

/**
 * Runs the service's main loop on whichever thread executes this task.
 */
class SyncStartTask implements Runnable{

    final DorviTecService service;

    SyncStartTask(DorviTecService service) {

        this.service = service;
    }


    @Override
    public void run() {
        this.service.mainLoop();
    }
}
