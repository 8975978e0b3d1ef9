/*
 * Ends the grupo_combinacion activity on click and reports RESULT_OK to the activity that started
 * it for a result.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FinishWithOkClickListener implements View.OnClickListener {
    final grupo_combinacion activity;

    @Override
    public void onClick(final View view) {
        // The intent carries no extras, so the caller gets only the result code.
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    FinishWithOkClickListener(final grupo_combinacion activity) {
        this.activity = activity;
    }
}
