/*
 * Reads one invoice-series row for a sales point and year, holding its first and last numbers and
 * dates, and writes it back out as a map with renamed keys.
 */
package app.normetor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import db.ResultSetUtils;

/**
 * Invoice series
 */
public class InvoiceSeries {

    int salesPointId;
    int year;
    String series;
    int firstNumber;
    Date firstDate;
    int lastNumber;
    Date lastDate;
    
    public static InvoiceSeries fromResultSet(ResultSet rs) throws SQLException {
        InvoiceSeries o = new InvoiceSeries();
        
        o.salesPointId = rs.getInt("puntoventa");
        o.year = rs.getInt("anio");
        o.series = rs.getString("serie");
        o.firstNumber = rs.getInt("primera_numero");
        // Both dates go through ResultSetUtils.getDate; the int columns read as 0 when SQL NULL.
        o.firstDate = ResultSetUtils.getDate(rs, "primera_fecha");
        o.lastNumber = rs.getInt("ultima_numero");
        o.lastDate = ResultSetUtils.getDate(rs, "ultima_fecha");
        
        return o;
    }
    
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<>();
        // "puntoventa" becomes "puntoventa_id", and the date columns gain the suffix "_expedicion"
        // below.
        map.put("puntoventa_id", this.salesPointId);
        map.put("anio", this.year);
        map.put("serie", this.series);
        map.put("primera_numero", this.firstNumber);
        // Dates are put in as Date objects, not formatted text as in the till-closing map, so
        // whoever renders the map decides their format.
        map.put("primera_fecha_expedicion", this.firstDate);
        map.put("ultima_numero", this.lastNumber);
        map.put("ultima_fecha_expedicion", this.lastDate);
        
        return map;
    }
}
