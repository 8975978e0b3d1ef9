package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

/**
 * The delete-all-data task started from ConfirmDeleteAllListener: the same clearing as
 * DatabaseClearTask.
 */
class DeleteAllDataTask extends DatabaseClearTask {
    DeleteAllDataTask(ConfirmDeleteAllListener owner, ProgressDialog progressDialog) {
        super(new ClearDataClickListener(owner.activity), progressDialog);
    }
}
