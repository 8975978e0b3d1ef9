/*
 * Runnable that simply runs the service's main loop on its executing thread.
 */
package dorvitec;

class MainLoopTask implements Runnable{

    final DorviTecService service;

    MainLoopTask(DorviTecService service) {

        this.service = service;
    }


    @Override
    public void run() {
        this.service.mainLoop();
    }
}
