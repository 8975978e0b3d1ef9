/*
 * Same mapping as per-employee sales but without diners: it reads id, name and amount from the
 * current row and emits them under renamed keys.
 */
package app.normetor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Total amount sold per employee.
 */
public class EmployeeTotal {

    int employeeId;
    String employeeName;
    double amount;
    
    public static EmployeeTotal fromResultSet(ResultSet rs) throws SQLException {
        final EmployeeTotal o = new EmployeeTotal();
        
        o.employeeId = rs.getInt("id_empleado");
        o.employeeName = rs.getString("operario");
        o.amount = rs.getDouble("importe");
        
        return o;
    }
    
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<>();
        // "id_empleado" is emitted as "operario_id" and "operario" as "operario_nombre".
        map.put("operario_id", this.employeeId);
        map.put("operario_nombre", this.employeeName);
        map.put("importe", this.amount);
        return map;
    }
}
