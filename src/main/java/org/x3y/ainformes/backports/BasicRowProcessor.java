package org.x3y.ainformes.backports;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * commons-dbutils' row processor, with toMap(rs, true) giving the row under its column names in
 * lower case, as AccountSync compares them ("num", "cantidad", its field sets), still found
 * whatever the case.
 */
public class BasicRowProcessor extends org.apache.commons.dbutils.BasicRowProcessor {

    public Map<String, Object> toMap(ResultSet rs, boolean lowerCaseNames) throws SQLException {
        Map<String, Object> row = toMap(rs);
        if (!lowerCaseNames) return row;
        Map<String, Object> lower = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, Object> e : row.entrySet()) lower.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        return lower;
    }
}
