/*
 * Runnable whose run method hands straight off to the service's ping loop.
 */
package dorvitec;

class PingLoopTask implements Runnable{
    final DorviTecService service;

    PingLoopTask(DorviTecService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.pingLoop();

    }
}
