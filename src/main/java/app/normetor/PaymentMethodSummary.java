/*
 * Holds one row of totals for a single payment method, read from a result set and written back to
 * a map under the same column names. In forma_cobro_tipo, -1 means no type: fromResultSet stores
 * it as a null paymentType, and toMap turns null back into -1.
 */
package app.normetor;

import app.billing.PaymentMethodType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Información de venta de una forma de cobro
 *
 */
public class PaymentMethodSummary {

    /**
     * Package-private fields, filled by fromResultSet and read by toMap.
     */
    int paymentMethodId;
    int paymentMethodNumber;
    String paymentMethodName;
    String paymentMethodCode;
    PaymentMethodType paymentType;
    /**
     * Número de transacciones de la forma de cobro
     */
    int transactionCount;
    /**
     * Importe total cobrado de la forma de cobro
     */
    double amount;
    /**
     * Clave del registro
     */
    String key;
    
    public static PaymentMethodSummary fromResultSet(ResultSet rs) throws SQLException {
        PaymentMethodSummary result = new PaymentMethodSummary();
        
        result.paymentMethodId = rs.getInt("forma_cobro_id");
        result.paymentMethodNumber = rs.getInt("forma_cobro_numero");
        result.paymentMethodName = rs.getString("forma_cobro_nombre");
        result.paymentMethodCode = rs.getString("forma_cobro_codigo");
        // getInt reads SQL NULL as 0, so a missing type reaches PaymentMethodType.fromValue(0) and
        // not the -1 branch.
        int paymentMethodTipo = rs.getInt("forma_cobro_tipo");
        if (paymentMethodTipo == -1) {
            result.paymentType = null;
        } else {
            result.paymentType = PaymentMethodType.fromValue(paymentMethodTipo);
        }
        result.transactionCount = rs.getInt("numero_transacciones");
        result.amount = rs.getDouble("importe");
        result.key = rs.getString("clave");
        
        return result;
    }
    
    /**
     * The keys match the column names read in fromResultSet, so a row read and then mapped keeps
     * the same names and values. The HashMap does not keep key order.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();

        result.put("forma_cobro_id", paymentMethodId);
        result.put("forma_cobro_numero", paymentMethodNumber);
        result.put("forma_cobro_nombre", paymentMethodName);
        result.put("forma_cobro_codigo", paymentMethodCode);
        if(paymentType != null) {
            result.put("forma_cobro_tipo", paymentType.value);
        } else {
            result.put("forma_cobro_tipo", -1);
        }
        result.put("numero_transacciones", transactionCount);
        result.put("importe", amount);
        result.put("clave", key);

        return result;
    }
}
