package core;

/**
 * SQL of the payments of one sale, as the refund screen reads them.
 */
public class CobrosQuery {

    /**
     * One row per payment of the sale, oldest first: id, id_orig, the payment method's code
     * (codigo_forma_cobro) and type (tipo_forma_cobro), the card transaction (id_transaccion_dorrevex),
     * importe, and propina, the tip kept as change on a card payment (type 4).
     */
    public static String buildCobrosQuery(int saleId) {
        return "SELECT cp1.*, cp1.idcobro AS codigo_forma_cobro, fc.nombre AS nombre_forma_cobro, "
                + "fc.tipo AS tipo_forma_cobro, cp1.id_dataf AS id_transaccion_dorrevex, "
                + "IF(fc.tipo = 4, cp1.cambio, 0) AS propina "
                + "FROM cobros_p1 cp1 LEFT JOIN fcobros fc ON (fc.codigo = cp1.idcobro) "
                + "WHERE cp1.n_parte = " + saleId + " ORDER BY cp1.id";
    }
}
