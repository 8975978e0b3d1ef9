/*
 * Copies one tax-breakdown row, made up of rate, base, quota and total, from the current
 * result-set row into fields and back into a map under the same four column names.
 */
package app.normetor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tax breakdown
 */
public class TaxBreakdown {
    /**
     * The tax type is read with getDouble, so a rate such as 21 or 10 is held as a double, not as
     * a code.
     */
    public double taxType;
    public double taxBase;
    public double taxQuota;
    public double taxTotal;

    public static TaxBreakdown fromResultSet(ResultSet rs) throws SQLException {
        final TaxBreakdown o = new TaxBreakdown();
        
        o.taxType = rs.getDouble("tipo");
        o.taxBase = rs.getDouble("base");
        o.taxQuota = rs.getDouble("cuota");
        o.taxTotal = rs.getDouble("total");
        
        return o;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tipo", taxType);
        map.put("base", taxBase);
        map.put("cuota", taxQuota);
        map.put("total", taxTotal);
        return map;
    }
}
