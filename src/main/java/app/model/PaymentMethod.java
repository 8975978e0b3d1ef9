package app.model;

import app.billing.PaymentMethodType;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A payment method: a row of fcobros. TIPO is the kind (PaymentMethodType), CODIGO the short code
 * that payments (cobros_p1) and closings refer to.
 */
public class PaymentMethod {

    private int id;
    private String code;
    private String name;
    private PaymentMethodType type;
    private boolean active;
    private boolean peripheral;

    static PaymentMethod fromResultSet(ResultSet rs) throws SQLException {
        PaymentMethod m = new PaymentMethod();
        m.id = rs.getInt("ID");
        m.code = rs.getString("CODIGO");
        m.name = rs.getString("NOMBRE");
        m.type = PaymentMethodType.fromValue(rs.getInt("TIPO"));
        m.active = rs.getInt("ACTIVA") == 1;
        m.peripheral = "1".equals(rs.getString("USA_PERIFERICO"));
        return m;
    }

    /** The methods that sql (a SELECT on fcobros) returns, in its order. */
    public static List<PaymentMethod> fromQuery(String sql) throws SQLException {
        List<PaymentMethod> result = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare(sql); ResultSet rs = ps.executeQuery()) {
            // a query of codes alone (informe_vario's "SELECT codigo FROM fcobros ..."): the methods of those codes
            List<PaymentMethod> all = rs.getMetaData().getColumnCount() == 1 ? loadAll() : null;
            while (rs.next()) {
                result.add(all != null ? find(all, rs.getString(1)) : fromResultSet(rs));
            }
        }
        return result;
    }

    public static List<PaymentMethod> loadAll() throws SQLException {
        return fromQuery("SELECT * FROM fcobros ORDER BY NUMERO, ID");
    }

    public static List<PaymentMethod> getAll() throws SQLException {
        return loadAll();
    }

    public static PaymentMethod fromId(int id) throws SQLException {
        List<PaymentMethod> list = fromQuery("SELECT * FROM fcobros WHERE ID = " + id);
        return list.isEmpty() ? null : list.get(0);
    }

    public static PaymentMethod findById(List<PaymentMethod> methods, int id) {
        for (PaymentMethod m : methods) {
            if (m.id == id) return m;
        }
        return null;
    }

    public static PaymentMethod findByTipo(List<PaymentMethod> methods, PaymentMethodType type) {
        for (PaymentMethod m : methods) {
            if (m.type == type) return m;
        }
        return null;
    }

    /** The standard method (cash, restaurant cheque, others), found by its code. */
    public static PaymentMethod findByTipo(List<PaymentMethod> methods, billing.StandardPaymentMethod standard) {
        return find(methods, standard.codigo);
    }

    /** The method with code (CODIGO). */
    public static PaymentMethod find(List<PaymentMethod> methods, String code) {
        for (PaymentMethod m : methods) {
            if (m.code != null && m.code.equals(code)) return m;
        }
        return null;
    }

    public static List<Map<String, Object>> toMapList(List<PaymentMethod> methods) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (PaymentMethod m : methods) {
            list.add(m.toMap());
        }
        return list;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("codigo", code);
        map.put("nombre", name);
        map.put("tipo", type == null ? null : type.value);
        return map;
    }

    public int getId() { return id; }
    public String getCode() { return code; }
    public String getCodigo() { return code; }
    public String getName() { return name; }
    public PaymentMethodType getType() { return type; }
    public PaymentMethodType getPaymentMethod() { return type; }
    public boolean isActive() { return active; }
    public boolean isEnabled() { return active; }
    /** Shown by default in the closing report: the active methods. */
    public boolean getDefaultVisible() { return active; }
    /** Worked through a device (card terminal, cash drawer): USA_PERIFERICO. */
    public boolean usesPeripheral() { return peripheral; }
    public boolean isIntegrated() { return peripheral; }
}
