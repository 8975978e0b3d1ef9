package dorvitec;

/** A sync batch holds more rows (over 3000) than may be taken at once. */
public class TooManyRowsException extends RuntimeException {
    public TooManyRowsException() {
        super("Demasiadas filas para sincronizar de una vez");
    }
}
