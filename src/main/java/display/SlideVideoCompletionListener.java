package display;

import android.media.MediaPlayer;

/**
 * When a slide video ends, plays the next slide file, going back to the first after the last.
 */
class SlideVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final SecondScreenDialog dialog;

    SlideVideoCompletionListener(SecondScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (dialog.images == null || dialog.images.isEmpty()) {
            return;
        }
        dialog.currentSlide = (dialog.currentSlide + 1) % dialog.images.size();
        dialog.videoView.setVideoPath(dialog.images.get(dialog.currentSlide).getPath());
    }
}
