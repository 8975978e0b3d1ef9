package dorvitec;

/**
 * Hands uncaught exceptions from its thread to the service.
 */
class ThreadCrashHandler implements Thread.UncaughtExceptionHandler {

    final DorviTecService service;

    ThreadCrashHandler(DorviTecService service) {
        this.service = service;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        this.service.onUncaughtException(thread, ex);

    }
}
