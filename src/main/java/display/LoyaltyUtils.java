package display;

/**
 * The customer display's pending task: rechecks which panel it shows (call numbers, account or slides).
 */
class LoyaltyUtils implements Runnable {
    private final SecondScreenDialog dialog;

    LoyaltyUtils(SecondScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.refreshTimers();
    }
}
