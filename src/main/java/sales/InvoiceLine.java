package sales;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One VAT rate of a sale: the lines of the sale grouped by rate (IVA) and tax code (TIVA), with
 * the tax's exemption and non-subjection from ivas. Amounts as the lines hold them: IMPORTE is the
 * total with tax, IMPOIVA the quota; the equivalence surcharge (REC %) goes on the base.
 */
public class InvoiceLine {
	public double base;
	public double tipo;
	public double cuota;
	public double rec;
	public double imprec;
	public double total;
	public boolean exento;
	public boolean noSujeto;
	public String tipoExencion;
	public String tipoNoSujecion;

	/**
	 * The VAT rows of sale id. tableSufix names the sale's header table: "p1" a ticket of
	 * p1011997, "v1" an invoice of v1011997, whose lines are those of its tickets (ID_FACTURA).
	 * The lines are in p2011997. includeDeleted keeps the lines marked BORRADO; perLine gives one
	 * row per line instead of one per rate.
	 */
	public static List<InvoiceLine> queryLines(Connection connection, String tableSufix, int id, boolean includeDeleted, boolean perLine) throws SQLException {
		String sale = tableSufix.equals("v1") ? "p2.N_PARTE IN (SELECT N_PARTE FROM p1011997 WHERE ID_FACTURA = ?)" : "p2.N_PARTE = ?";
		String sql = "SELECT p2.IVA, COALESCE(p2.REC, 0) REC, SUM(p2.IMPORTE) TOTAL, SUM(COALESCE(p2.IMPOIVA, 0)) CUOTA, "
				+ "MAX(i.EXENTA) EXENTA, MAX(i.NOSUJETA) NOSUJETA, MAX(i.TIPO_EXENCION) TIPO_EXENCION, MAX(i.TIPO_NOSUJECION) TIPO_NOSUJECION "
				+ "FROM p2011997 p2 LEFT JOIN ivas i ON i.CODIGO = p2.TIVA WHERE " + sale
				+ (includeDeleted ? "" : " AND COALESCE(p2.BORRADO, 0) = 0")
				+ " GROUP BY " + (perLine ? "p2.NUM" : "p2.IVA, p2.TIVA, COALESCE(p2.REC, 0)") + " ORDER BY p2.IVA";
		List<InvoiceLine> lines = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setInt(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					InvoiceLine l = new InvoiceLine();
					l.tipo = rs.getDouble("IVA");
					l.rec = rs.getDouble("REC");
					l.total = round(rs.getDouble("TOTAL"));
					l.cuota = round(rs.getDouble("CUOTA"));
					l.base = round(l.total - l.cuota);
					l.imprec = round(l.base * l.rec / 100);
					l.exento = isYes(rs.getString("EXENTA"));
					l.noSujeto = isYes(rs.getString("NOSUJETA"));
					l.tipoExencion = rs.getString("TIPO_EXENCION");
					l.tipoNoSujecion = rs.getString("TIPO_NOSUJECION");
					lines.add(l);
				}
			}
		}
		return lines;
	}

	private static boolean isYes(String v) {
		return v != null && (v.equalsIgnoreCase("S") || v.equals("1") || v.equalsIgnoreCase("SI") || v.equalsIgnoreCase("true"));
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
