/*
 * Maps one per-zone sales row (zone id, name, amount, diners) from the current result-set row into
 * fields and back into a map using the column names as keys.
 */
package app.normetor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sales per zone.
 */
public class ZoneSales {
    
    int zoneId;
    public String zoneName;
    public double amount;
    public int diners;
    
    public static ZoneSales fromResultSet(ResultSet rs) throws SQLException {
        final ZoneSales o = new ZoneSales();
        
        o.zoneId = rs.getInt("zona_id");
        o.zoneName = rs.getString("zona_nombre");
        o.amount = rs.getDouble("importe");
        // SQL NULL amounts and diner counts arrive as 0, and a NULL name as null.
        o.diners = rs.getInt("comensales");
        
        return o;
    }
    
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<>();
        map.put("zona_id", this.zoneId);
        map.put("zona_nombre", this.zoneName);
        map.put("importe", this.amount);
        map.put("comensales", this.diners);
        return map;
    }
}
