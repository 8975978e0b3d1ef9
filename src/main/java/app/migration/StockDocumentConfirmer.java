package app.migration;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Confirms a stock document (x1011997) as the purchase screen does: ENLAZADO 'S' and LINEAS '1'.
 */
class StockDocumentConfirmer {
    static void confirm(int id) throws SQLException {
        try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE x1011997 SET ENLAZADO = 'S', LINEAS = '1' WHERE ID = ?")) {
            ps.setInt(1, id);
            ps.executeUpdate();
        }
    }
}
