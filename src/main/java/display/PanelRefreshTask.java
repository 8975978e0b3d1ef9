package display;

/**
 * The customer display's pending task: rechecks which panel it shows (call numbers, account or slides).
 */
class PanelRefreshTask implements Runnable {
    private final SecondScreenDialog dialog;

    PanelRefreshTask(SecondScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.refreshTimers();
    }
}
