/*
 * Declares an unchecked exception whose only state is the message passed to RuntimeException.
 */
package app.exception;

public class UncheckedAppException extends RuntimeException {
    public UncheckedAppException(String s) {
        super(s);
    }
}
