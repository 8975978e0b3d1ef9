/*
 * Receives backup and restore callbacks and forwards them to a LoadingDialog. Each callback only
 * packs its arguments into a task and posts it through UiThread, so the dialog itself is changed
 * on the UI thread. describeStatus turns each step into the dialog's message.
 */
package app.ui.progress;

import app.mysqlutil.BackupListener;
import app.mysqlutil.BackupStep;
import app.ui.ResourceUtils;

import com.bratatix.loomis.R;

import java.util.List;
import java.util.Locale;

import app.core.UiThread;

/**
 * Adaptador sencillo que expone un BackupListener que propaga
 * el progreso y la lista de tablas a un LoadingDialog.
 */
public class ProgressReporter implements BackupListener {
	LoadingDialog dialog;
	public ProgressReporter(LoadingDialog dialog) { this.dialog = dialog; }

    /**
     * Maps a step to localized text. Only the two table-data steps insert the table name, through
     * their format string; steps not listed, such as NOT_STARTED, give an empty message.
     */
    final String describeStatus(BackupStep status, String name) {
		switch(status) {
		case STARTING:
			return ResourceUtils.getString2(R.string.stepStarting);
		case RETRIEVING_TABLE_LIST:
			return ResourceUtils.getString2(R.string.stepRetrievingTableList);
		case RETRIEVING_TABLE_STRUCTURE:
			return ResourceUtils.getString2(R.string.stepRetrievingTableStructure);
		case EMPTYING_DATABASE:
			return ResourceUtils.getString2(R.string.stepEmptyingDatabase);
		case CREATING_TABLE_STRUCTURE:
			return ResourceUtils.getString2(R.string.stepCreatingTableStructure);
		case BACKING_UP_TABLE_DATA:
			return String.format(Locale.US, ResourceUtils.getString2(R.string.stepBackingUpTableData), name);
		case RESTORING_TABLE_DATA:
			return String.format(Locale.US, ResourceUtils.getString2(R.string.stepRestoringTableData), name);
		case FINISHING:
			return ResourceUtils.getString2(R.string.stepFinishing);
		case FINISHED:
			return ResourceUtils.getString2(R.string.stepFinished);
		default:
			return "";
		}
	}

	@Override
	public void onTableList(List<String> tables) { UiThread.post(new ListUpdateTask(this, tables)); }

    @Override
    public void onProgress(BackupStep status, String name, long current, long total, long currentSub, long totalSub) { UiThread.post(new ProgressUpdateTask(this, status, name, current, total, currentSub, totalSub)); }
}
