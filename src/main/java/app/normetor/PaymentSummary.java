/*
 * Maps one payment-method summary row (method identity, amounts tendered, change, tip and receipt
 * counts) from a result set into fields and back into a map with the same key names. The method
 * type is turned from its stored integer into a PaymentMethodType on the way in and back into its
 * integer value on the way out.
 */
package app.normetor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import app.billing.PaymentMethodType;

/**
 * Payment summary.
 */
public class PaymentSummary {

    int paymentMethodId;
    int paymentMethodNumber;
    String paymentMethodName;
    String paymentMethodCode;
    PaymentMethodType paymentMethodType;
    double amount;
    double tendered;
    double change;
    double tip;
    int receiptCount;
    int receiptWithTipCount;
    
    public static PaymentSummary fromResultSet(ResultSet rs) throws SQLException {
        final PaymentSummary o = new PaymentSummary();
        
        o.paymentMethodId = rs.getInt("forma_cobro_id");
        o.paymentMethodNumber = rs.getInt("forma_cobro_numero");
        o.paymentMethodName = rs.getString("forma_cobro_nombre");
        o.paymentMethodCode = rs.getString("forma_cobro_codigo");
        // The raw integer type goes through PaymentMethodType.fromValue. A NULL column reaches it as
        // 0.
        o.paymentMethodType = PaymentMethodType.fromValue(rs.getInt("forma_cobro_tipo"));
        o.amount = rs.getDouble("importe");
        o.tendered = rs.getDouble("entrega");
        o.change = rs.getDouble("cambio");
        o.tip = rs.getDouble("propina");
        // Two counts are kept: all receipts and those that carried a tip.
        o.receiptCount = rs.getInt("numero_cobros");
        o.receiptWithTipCount = rs.getInt("numero_cobros_con_propina");
        
        return o;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("forma_cobro_id", this.paymentMethodId);
        map.put("forma_cobro_numero", this.paymentMethodNumber);
        map.put("forma_cobro_nombre", this.paymentMethodName);
        map.put("forma_cobro_codigo", this.paymentMethodCode);
        // A null type, whether never set or left null after lookup, still gives the key a value,
        // -1, so "forma_cobro_tipo" is present in every map.
        if (this.paymentMethodType != null) {
            map.put("forma_cobro_tipo", this.paymentMethodType.value);
        } else {
            map.put("forma_cobro_tipo", -1);
        }
        map.put("importe", this.amount);
        map.put("entrega", this.tendered);
        map.put("cambio", this.change);
        map.put("propina", this.tip);
        map.put("numero_cobros", this.receiptCount);
        map.put("numero_cobros_con_propina", this.receiptWithTipCount);
        return map;
    }
}
