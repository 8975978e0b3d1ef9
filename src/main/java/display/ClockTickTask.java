package display;

import app.core.UiThread;

import java.util.TimerTask;

/**
 * The customer display's one-second tick: updates the clock and rechecks which panel it shows.
 */
class ClockTickTask extends TimerTask {
    private final SecondScreenDialog dialog;

    ClockTickTask(SecondScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        UiThread.runOnUi(dialog::updateClock);
        dialog.refreshTimers();
    }
}
