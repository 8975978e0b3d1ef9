/*
 * Forwards dump progress for one non-schema table to the task's progress dialog. It shows the dump
 * position against startValue, which InstallUploadTask fills with the table's row count, and the
 * table's index among the other tables. Start and finish events are ignored.
 */
package app.galrolor;

import java.util.List;

import dump.DumpProgressListener;

class OtherTablesDumpListener implements DumpProgressListener {
    final InstallUploadTask task;
    final long startValue;
    final int index;
    final List tables;

    OtherTablesDumpListener(InstallUploadTask task, long startValue, int index, List tables) {
        this.task = task;
        this.startValue = startValue;
        this.index = index;
        this.tables = tables;
    }

    @Override
    public void onFinish(String st) {

    }

    @Override
    public void onProgress(String table, long position) {
        task.progressDialog.setProgress("Enviando otras tablas al servidor (" + table + ")...", table, position,
                this.startValue, index, this.tables.size());
    }

    @Override
    public void onStart(String st) {

    }
}
