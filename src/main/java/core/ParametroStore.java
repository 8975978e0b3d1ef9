package core;

import app.billing.ParametroPuesto;
import app.billing.ParametroSimple;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads and writes single records of table parametros for this point of sale (puesto 0), the
 * records that the tax-record service and the shared licences keep apart from the cached settings.
 */
public class ParametroStore {
    final AppContext context;

    ParametroStore(AppContext context) {
        this.context = context;
    }

    /**
     * The point-of-sale row of clave that ParameterManager keeps: it holds one puesto 0 row per key,
     * whatever its puntoventa (a PDA's copy also holds its server's), and deletes the later ones.
     */
    private ResultSet find(Connection conn, String clave) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT * FROM parametros WHERE clave = ? AND puesto = 0 ORDER BY id LIMIT 1");
        ps.setString(1, clave);
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /** The record of clave, created empty in the table when it has none (so a value written to it is kept). */
    public ParametroSimple load(Connection conn, String clave) throws SQLException {
        ParametroSimple p = new ParametroSimple();
        p.clave = clave;
        p.puntoventa = context.terminal.pointOfSale;
        ParametroPuesto row = loadPuesto(conn, clave);
        p.id = row.id;
        p.setActivo(row.isActivo());
        p.setValor(row.getValor());
        p.modificado = false;
        return p;
    }

    /** The record of clave as a station record, created in the table when it has none. */
    public ParametroPuesto loadPuesto(Connection conn, String clave) throws SQLException {
        try (ResultSet rs = find(conn, clave)) {
            if (rs.next()) return ParametroPuesto.fromResultSet(rs);
        }
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO parametros SET clave = ?, valor = '', wa = 'WA', activo = 0, oculto = 1, puesto = 0, puntoventa = ?")) {
            ps.setString(1, clave);
            ps.setInt(2, context.terminal.pointOfSale);
            ps.executeUpdate();
        }
        try (ResultSet rs = find(conn, clave)) {
            rs.next();
            return ParametroPuesto.fromResultSet(rs);
        }
    }

    /**
     * Writes a changed record (inserting it when it has no id), then reads its value back, so the
     * caller sees what another terminal may have written first.
     */
    public void persist(Connection conn, ParametroSimple p) throws SQLException {
        if (p.modificado) {
            if (p.id == 0) {
                try (PreparedStatement ps = conn.prepareStatement("INSERT INTO parametros SET clave = ?, valor = ?, activo = ?, wa = 'WA', puesto = 0, puntoventa = ?",
                        Statement.RETURN_GENERATED_KEYS)) {
                    ps.setString(1, p.clave);
                    ps.setString(2, p.getValor());
                    ps.setInt(3, p.isActivo() ? 1 : 0);
                    ps.setInt(4, context.terminal.pointOfSale);
                    ps.executeUpdate();
                    try (ResultSet keys = ps.getGeneratedKeys()) {
                        if (keys.next()) p.id = keys.getInt(1);
                    }
                }
            } else {
                try (PreparedStatement ps = conn.prepareStatement("UPDATE parametros SET valor = ?, activo = ? WHERE id = ?")) {
                    ps.setString(1, p.getValor());
                    ps.setInt(2, p.isActivo() ? 1 : 0);
                    ps.setInt(3, p.id);
                    ps.executeUpdate();
                }
            }
        }
        try (PreparedStatement ps = conn.prepareStatement("SELECT valor FROM parametros WHERE id = ?")) {
            ps.setInt(1, p.id);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) p.setValor(rs.getString(1) == null ? "" : rs.getString(1));
            }
        }
        p.modificado = false;
    }
}
