/*
 * Runs 2000 ms after flashError: clears busy so keys can be entered again and puts the prompt
 * back.
 */
package com.bratatix.saltlicensing;

import com.bratatix.loomis.R;

class ResetActivationStateTask implements Runnable {
    final ActivationActivity activity;

    ResetActivationStateTask(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.busy = false;
        activity.statusText.setText(R.string.enterKeyPrompt);
    }
}
