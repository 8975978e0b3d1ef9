/*
 * Maps payment method constants to integer values 0 to 6 and back.
 */
package app.billing;

import java.util.HashMap;
import java.util.Map;

public enum PaymentMethodType {
    EFECTIVO_CON_CAMBIO(0),
	PENDIENTE_COBRO(1),
	INVITACION(2),
	CAJON_AUTOMATICO(3),
	DORREVEX(4),
	FIDELIZACION(5),
	TESIPRO(6);

    private static Map<Integer, PaymentMethodType> byValue = new HashMap<>();

    static {
        for (PaymentMethodType m : PaymentMethodType.values()) {
            byValue.put(m.value, m);
        }
    }

    public final int value;

    PaymentMethodType(int value) {
        this.value = value;
    }

    /**
     * Returns null for any value without a constant, such as 7 or -1.
     */
    public static PaymentMethodType fromValue(int value) {
        return byValue.get(value);
    }
}
