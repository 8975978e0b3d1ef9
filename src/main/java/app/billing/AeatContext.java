package app.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The issuing company of a sale point, read from its empresas row, as the tax records name it. */
public class AeatContext {
    public String nif;
    public String name;
    public String nameNoSurnames;
    public String surname1;
    public String surname2;
    public String fiscalName;
    /** Two-letter country of the company's NIF. */
    public String country;
    /** The settings of the context it belongs to; copy() leaves it unset. */
    public core.AppContext.Settings settings;

    /** The same company identity, without settings. */
    public AeatContext copy() {
        AeatContext c = new AeatContext();
        c.nif = nif;
        c.name = name;
        c.nameNoSurnames = nameNoSurnames;
        c.surname1 = surname1;
        c.surname2 = surname2;
        c.fiscalName = fiscalName;
        c.country = country;
        return c;
    }

    public static AeatContext fromResultSet(ResultSet rs) throws SQLException {
        AeatContext c = new AeatContext();
        c.nif = rs.getString("nif");
        c.name = rs.getString("nombre");
        c.fiscalName = rs.getString("nombre_fiscal");
        c.nameNoSurnames = rs.getString("nombre_sin_apellidos");
        c.surname1 = rs.getString("apellido1");
        c.surname2 = rs.getString("apellido2");
        c.country = rs.getString("pais");
        if (c.country == null || c.country.isEmpty()) {
            c.country = "ES";
        }
        return c;
    }

    public String getNif() {
        return nif;
    }

    /** The fiscal name when set, else the trade name. */
    public String getNombreFiscal() {
        return fiscalName != null && !fiscalName.isEmpty() ? fiscalName : name;
    }

    public String getNombreRazon() {
        return getNombreFiscal();
    }
}
