package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Closes the familias screen with Activity.RESULT_OK and an empty data intent.
 */
class FamiliasResultClickListener implements View.OnClickListener {
    final familias activity;

    @Override
    public void onClick(View view) {
        Intent dataIntent = new Intent();
        activity.setResult(Activity.RESULT_OK, dataIntent);
        activity.finish();
    }

    FamiliasResultClickListener(familias activity) {
        this.activity = activity;
    }
}
