/*
 * Receives bytes read so far, the expected total and a whole percent.
 */
package app.sync;

public interface ProgressListener {
    void onProgress(int current, int total, int percent);
}
