/*
 * Loads the open-tab totals from the current result-set row, one amount, count and diner figure
 * per group, with no map conversion, so the fields are readable only from within the package.
 */
package app.normetor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Summary of open tabs.
 */
public class OpenTabsSummary {
    double openTotalAmount;
    int openTotalCount;
    int openTotalDiners;
    double openYopedireAmount;
    int openYopedireCount;
    int openYopedireDiners;
    double yopedireAwaitingAmount;
    int yopedireAwaitingCount;
    int yopedireAwaitingDiners;
    double openPosOrdersAmount;
    int openPosOrdersCount;
    int openPosOrdersDiners;
    double openRegularAmount;
    int openRegularCount;
    int openRegularDiners;
    
    public static OpenTabsSummary fromResultSet(ResultSet rs) throws SQLException {
        final OpenTabsSummary summary = new OpenTabsSummary();
        
        // Every figure, the overall total included, is read from its own column; nothing here
        // checks that the groups add up to the total.
        summary.openTotalAmount = rs.getDouble("importe_total_abiertas");
        summary.openTotalCount = rs.getInt("cantidad_total_abiertas");
        summary.openTotalDiners = rs.getInt("comensales_total_abiertas");
        summary.openYopedireAmount = rs.getDouble("importe_yopedire_abiertas");
        summary.openYopedireCount = rs.getInt("cantidad_yopedire_abiertas");
        summary.openYopedireDiners = rs.getInt("comensales_yopedire_abiertas");
        // Tabs of the "yopedire" kind that are waiting to be finished at the till have their own
        // three columns, separate from the open "yopedire" figures above.
        summary.yopedireAwaitingAmount = rs.getDouble("importe_yopedire_esperando_finalizar_en_caja");
        summary.yopedireAwaitingCount = rs.getInt("cantidad_yopedire_esperando_finalizar_en_caja");
        summary.yopedireAwaitingDiners = rs.getInt("comensales_yopedire_esperando_finalizar_en_caja");
        summary.openPosOrdersAmount = rs.getDouble("importe_pedidos_tpv_abiertas");
        summary.openPosOrdersCount = rs.getInt("cantidad_pedidos_tpv_abiertas");
        summary.openPosOrdersDiners = rs.getInt("comensales_pedidos_tpv_abiertas");
        summary.openRegularAmount = rs.getDouble("importe_ordinarias_abiertas");
        summary.openRegularCount = rs.getInt("cantidad_ordinarias_abiertas");
        summary.openRegularDiners = rs.getInt("comensales_ordinarias_abiertas");
        
        return summary;
    }
    
}
