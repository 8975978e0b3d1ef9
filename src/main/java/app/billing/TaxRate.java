/*
 * Maps one row of a tax-rate table into a TaxRate with public fields, read by column label from
 * the row the cursor is on. The columns array repeats allColumns without version and the __dbsync_
 * columns.
 */
package app.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TaxRate {

    public static final String[] allColumns = {"codigo", "tipo", "descripcio", "deducible", "cta_vta", "cta_cpra", "id", "rec", "tbai_epigrafe", "regimen_recargo_equivalencia", "exenta", "tipo_exencion", "nosujeta", "tipo_nosujecion", "version", "__dbsync_uuid", "__dbsync_pending_fk_to_uuid", "__dbsync_master_pk", "__dbsync_seq", "__dbsync_dirty", "__dbsync_pending_upload", "__dbsync_partial", "__dbsync_master_partial", "__dbsync_uploader_id", "__dbsync_inserted_flag", "__dbsync_do_not_transfer"};
    public static final String[] columns = {"codigo", "tipo", "descripcio", "deducible", "cta_vta", "cta_cpra", "id", "rec", "tbai_epigrafe", "regimen_recargo_equivalencia", "exenta", "tipo_exencion", "nosujeta", "tipo_nosujecion"};
    public int id;
    public String code;              // codigo
    /**
     * Primitive double: getDouble gives 0.0 for a NULL tipo, so a missing rate reads as 0;
     * surcharge from rec behaves the same way.
     */
    public double rate;              // tipo
    public String description;       // descripcio
    public double surcharge;         // rec
    public String tbaiEpigraph;      // tbai_epigrafe
    public int equivalenceRegime;    // regimen_recargo_equivalencia
    public String exemptionType;     // tipo_exencion
    public String nonTaxableType;    // tipo_nosujecion
    /**
     * exempt, nonTaxable and equivalenceRegime are ints read with getInt, so NULL in exenta,
     * nosujeta or regimen_recargo_equivalencia becomes 0.
     */
    public int exempt;               // exenta
    public int nonTaxable;           // nosujeta

    /**
     * The caller must have advanced the cursor with next(); this method never moves it.
     */
    public static TaxRate fromResultSet(ResultSet rs) throws SQLException {
        TaxRate tg = new TaxRate();
        tg.id = rs.getInt("id");
        tg.code = rs.getString("codigo");
        tg.rate = rs.getDouble("tipo");
        tg.description = rs.getString("descripcio");
        tg.surcharge = rs.getDouble("rec");
        tg.tbaiEpigraph = rs.getString("tbai_epigrafe");
        tg.equivalenceRegime = rs.getInt("regimen_recargo_equivalencia");
        tg.exemptionType = rs.getString("tipo_exencion");
        tg.nonTaxableType = rs.getString("tipo_nosujecion");
        tg.exempt = rs.getInt("exenta");
        tg.nonTaxable = rs.getInt("nosujeta");
        return tg;
    }
}
