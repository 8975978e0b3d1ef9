/*
 * Forwards each uncaught exception from its thread unchanged to the service's onUncaughtException,
 * along with the thread itself.
 */
package dorvitec;

class MainThreadCrashHandler implements Thread.UncaughtExceptionHandler{
    final DorviTecService service;

    MainThreadCrashHandler(DorviTecService service) {
        this.service = service;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        this.service.onUncaughtException(thread, ex);
    }
}
