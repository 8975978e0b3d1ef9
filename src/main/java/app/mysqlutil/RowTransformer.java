package app.mysqlutil;

import java.util.SortedMap;

/**
 * Turns one copied row (lower-case column name to value) into the row to insert.
 */
public interface RowTransformer
{
	SortedMap<String, Object> transform(SortedMap<String, Object> row);
}
