package app.mysqlutil;

/**
 * Where MySqlDbUtils puts a table it creates: in memory or on disk, with or without
 * transactions (MySqlDbUtils.getEngineName turns it into the ENGINE name).
 */
public enum TableEngine {
	MEMORY,
	MEMORY_TRANSACTIONAL,
	DISK,
	DISK_TRANSACTIONAL
}
