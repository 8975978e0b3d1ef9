package app.mysqlutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Adds each row read to the batch of an INSERT prepared with one parameter per destination
 * column; source and destination columns line up by position. Each batch of rows is sent at the
 * end of handleRows.
 */
class BatchInsertConsumer implements RowHandler
{
	final List<String> columns;
	final PreparedStatement statement;

	BatchInsertConsumer(List<String> columns, PreparedStatement statement)
	{
		this.columns = columns;
		this.statement = statement;
	}

	@Override
	public int handleRows(ResultSet rows) throws SQLException
	{
		int count = 0;
		while (rows.next())
		{
			for (int i = 1; i <= columns.size(); i++)
				statement.setObject(i, rows.getObject(i));
			statement.addBatch();
			count++;
		}
		statement.executeBatch();
		return count;
	}
}
