package display;

import android.media.MediaPlayer;

import app.log.ErrorLog;

/**
 * A slide file that can't be played is logged and skipped.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
    private final SecondScreenDialog dialog;

    ErrorListener(SecondScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ErrorLog.error("Error reproduciendo video del visor (what = " + what + ", extra = " + extra + ")");
        new SlideVideoCompletionListener(dialog).onCompletion(mp);
        return true;
    }
}
