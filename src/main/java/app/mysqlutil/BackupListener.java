package app.mysqlutil;

import java.util.List;

/**
 * Told the tables of a dump and the progress of DatabaseDump: current of total for the whole
 * dump, currentSub of totalSub within the table named.
 */
public interface BackupListener {
	void onTableList(List<String> tables);

	void onProgress(BackupStep status, String name, long current, long total, long currentSub, long totalSub);
}
