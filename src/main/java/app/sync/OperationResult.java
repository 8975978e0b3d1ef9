/*
 * Mutable result holder that starts with an empty message and success false. Callers change it
 * through the setters as an operation proceeds.
 */
package app.sync;

public class OperationResult {
    private String message;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public OperationResult() {
        this.message = "";
        this.success = false;
    }
}
