package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/**
 * Closes the familias screen with -1 (Activity.RESULT_OK) and an empty data intent.
 */
class FamiliasResultClickListener implements View.OnClickListener {
    final familias activity;

    @Override
    public void onClick(View paramView) {
        Intent dataIntent = new Intent();
        activity.setResult(-1, dataIntent);
        activity.finish();
    }

    FamiliasResultClickListener(familias activity) {
        this.activity = activity;
    }
}
