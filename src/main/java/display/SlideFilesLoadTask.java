package display;

import android.os.AsyncTask;

import java.util.List;

/**
 * Lists the customer display's slide files off the UI thread and hands them to the display.
 */
class SlideFilesLoadTask extends AsyncTask<String, Void, List<MediaItem>> {
    private final SecondScreenDialog dialog;

    SlideFilesLoadTask(SecondScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected List<MediaItem> doInBackground(String... params) {
        return dialog.listImageFiles();
    }

    @Override
    protected void onPostExecute(List<MediaItem> result) {
        dialog.images = result;
    }
}
