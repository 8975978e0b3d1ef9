package app.mysqlutil;

/**
 * Steps that DatabaseDump reports while it writes or reads a dump.
 */
public enum BackupStep {
	NOT_STARTED,
	STARTING,
	RETRIEVING_TABLE_LIST,
	RETRIEVING_TABLE_STRUCTURE,
	EMPTYING_DATABASE,
	CREATING_TABLE_STRUCTURE,
	BACKING_UP_TABLE_DATA,
	RESTORING_TABLE_DATA,
	FINISHING,
	FINISHED
}
