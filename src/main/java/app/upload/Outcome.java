/*
 * Holds whether an operation succeeded, together with the text returned with it.
 */
package app.upload;

public class Outcome {
    public boolean ok;
    public String body;

    public Outcome(boolean ok, String body) {
        this.ok = ok;
        this.body = body;
    }
}
