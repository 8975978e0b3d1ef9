package app.exceptions;

/**
 * A remote record that does not exist (an HTTP 404).
 */
public class NotFoundException extends RuntimeException {
    public NotFoundException(String message) {
        super(message);
    }
}
