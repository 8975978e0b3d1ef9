package app.mysqlutil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Consumes one batch of rows read by MySqlDbUtils.readTableData.
 */
public interface RowHandler
{
	/**
	 * Reads rows until the end of the batch and returns how many it read.
	 */
	int handleRows(ResultSet rows) throws SQLException;
}
