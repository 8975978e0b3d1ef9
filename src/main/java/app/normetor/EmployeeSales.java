/*
 * Carries one per-employee sales row (name, amount, diners) from the current result-set row into
 * fields, and back out as a map whose keys rename the employee columns.
 */
package app.normetor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sales per employee.
 */
public class EmployeeSales {

    int employeeId;
    public String employeeName;
    public double amount;
    public int diners;
    
    public static EmployeeSales fromResultSet(ResultSet rs) throws SQLException {
        final EmployeeSales o = new EmployeeSales();
        
        o.employeeId = rs.getInt("id_empleado");
        o.employeeName = rs.getString("operario");
        o.amount = rs.getDouble("importe");
        o.diners = rs.getInt("comensales");
        
        return o;
    }

    public Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<>();
        // The "id_empleado" column comes out as "operario_id" and "operario" as "operario_nombre";
        // amount and diners keep their column names.
        map.put("operario_id", this.employeeId);
        map.put("operario_nombre", this.employeeName);
        map.put("importe", this.amount);
        map.put("comensales", this.diners);
        return map;
    }
}
