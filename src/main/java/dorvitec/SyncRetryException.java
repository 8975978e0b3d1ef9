package dorvitec;

/**
 * Thrown by AccountSync after it has rolled back or committed both connections: the whole
 * account sync cycle must run again.
 */
public class SyncRetryException extends RuntimeException {
    public SyncRetryException() {
        super("La sincronizacion de cuentas debe repetirse");
    }
}
