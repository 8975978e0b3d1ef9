/*
 * Callback that gets either a finished Bitmap or a notice that the request was cancelled.
 */
package app.ui2;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onImageReady(Bitmap bitmap);
    void onCancel();
}
