/*
 * Forwards progress of one sliced table dump to the task's progress dialog. The dump position is
 * offset by startIndex, the slice's first key, and shown against maxSeq, the table's local maximum
 * key, so the bar spans the whole table: slice 20000 at position 500 shows 20500. Start and finish
 * events are ignored.
 */
package app.galrolor;

import dump.DumpProgressListener;

import dbsync.model.SyncSchema;
import dbsync.model.SyncTable;

class TableDumpListener implements DumpProgressListener {
    final InstallUploadTask task;
    final SyncTable table;
    final int startIndex;
    final int maxSeq;
    final int tableIndex;
    final SyncSchema database;

    TableDumpListener(InstallUploadTask task, SyncTable table, int startIndex, int maxSeq, int tableIndex, SyncSchema database) {
        this.task = task;
        this.table = table;
        this.startIndex = startIndex;
        this.maxSeq = maxSeq;
        this.tableIndex = tableIndex;
        this.database = database;
    }

    @Override
    public void onFinish(String st) {

    }

    @Override
    public void onProgress(String table, long position) {
        task.progressDialog.setProgress("Enviando tabla al servidor (2)...", this.table.getName()
                , startIndex + position
                , maxSeq, tableIndex, database.getTables().size());
    }

    @Override
    public void onStart(String st) {

    }
}
