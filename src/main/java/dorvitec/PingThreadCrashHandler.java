/*
 * Sends uncaught exceptions from its thread to the same service callback the main-thread handler
 * uses, passing both the thread and the throwable.
 */
package dorvitec;

class PingThreadCrashHandler implements Thread.UncaughtExceptionHandler {

    final DorviTecService service;

    PingThreadCrashHandler(DorviTecService service) {
        this.service = service;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        this.service.onUncaughtException(thread, ex);

    }
}
