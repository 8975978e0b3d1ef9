package app.exception;

/** Checked exception: an expected database record is missing or unreadable. */
public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }
}
