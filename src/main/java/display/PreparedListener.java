package display;

import android.media.MediaPlayer;

/**
 * Starts a slide video once loaded, at the display's video volume (0-100).
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final SecondScreenDialog dialog;

    PreparedListener(SecondScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        float volume = Math.max(0, Math.min(100, SecondScreenDialog.videoVolume)) / 100f;
        mp.setVolume(volume, volume);
        dialog.videoView.start();
    }
}
