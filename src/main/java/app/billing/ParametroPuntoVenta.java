/*
 * Holds one parameter row with puntoventa and clave_paso columns and the same change tracking as
 * ParametroPuesto: new instances and every setter set modificado, and fromResultSet clears it. The
 * constructor starts wa, valor and observaciones as empty strings, so a record built in code
 * returns non-null text from its getters. getValorEntero parses valor, then textoInicial, which is
 * transient and never loaded from the row, then falls back to 0.
 */
package app.billing;

import app.util.ObjectUtils2;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ParametroPuntoVenta implements Parametro {
    /**
     * columnNamesBasic followed by version and the __dbsync_ columns; keep the shared prefix in
     * step.
     */
    public static final String[] columnNames = new String[] { "id", "clave", "wa", "activo", "valor", "oculto", "observaciones", "puntoventa", "clave_paso", "version", "__dbsync_uuid", "__dbsync_pending_fk_to_uuid", "__dbsync_master_pk", "__dbsync_seq", "__dbsync_dirty", "__dbsync_pending_upload", "__dbsync_partial", "__dbsync_master_partial", "__dbsync_uploader_id", "__dbsync_inserted_flag", "__dbsync_do_not_transfer" };
    public static final String[] columnNamesBasic = new String[] { "id", "clave", "wa", "activo", "valor", "oculto", "observaciones", "puntoventa", "clave_paso" };

    public int id;
    public String clave;
    private boolean activo;
    private boolean oculto;
    public int puntoventa;
    public String clavePaso;
    /**
     * Transient; tells whether the record was changed since fromResultSet cleared it.
     */
    public transient boolean modificado;
    /** respaldo de getValorEntero cuando valor no es un entero */
    public transient String textoInicial;

    private String wa;
    private String valor;
    private String observaciones;
    
    public ParametroPuntoVenta() {
        this.modificado = true;
        this.textoInicial = "";
        this.wa = "";
        this.valor = "";
        this.observaciones = "";
    }
    
    public static ParametroPuntoVenta fromResultSet(ResultSet items) throws SQLException {
        ParametroPuntoVenta item = new ParametroPuntoVenta();
        // Cleared after construction, because the constructor sets it to true.
        item.modificado = false;
        item.id = items.getInt("id");
        item.clave = items.getString("clave");
        item.wa = ObjectUtils2.defaultIfNull(items.getString("wa"), "");
        // activo and oculto both use getBoolean here, whereas ParametroPuesto reads activo as an
        // integer.
        item.activo = items.getBoolean("activo");
        item.valor = ObjectUtils2.defaultIfNull(items.getString("valor"), "");
        item.oculto = items.getBoolean("oculto");
        item.observaciones = ObjectUtils2.defaultIfNull(items.getString("observaciones"), "");
        item.puntoventa = items.getInt("puntoventa");
        // clavePaso keeps a NULL as null. Direct assignment to this public field does not set
        // modificado.
        item.clavePaso = items.getString("clave_paso");
        return item;
    }
    
    /**
     * Like every setter here, flags the record modified without comparing old and new values.
     */
    @Override
    public void setWa(final String wa) {
        this.modificado = true;
        this.wa = wa;
    }
    
    @Override
    public void setObservaciones(final String observaciones) {
        this.modificado = true;
        this.observaciones = observaciones;
    }
    
    @Override
    public void setOculto(final boolean oculto) {
        this.modificado = true;
        this.oculto = oculto;
    }
    
    @Override
    public void setActivo(final boolean activo) {
        this.modificado = true;
        this.activo = activo;
    }
    
    @Override
    public void setValor(final String valor) {
        this.modificado = true;
        this.valor = valor;
    }
    
    @Override
    public String getValor() {
        return this.valor;
    }
    
    @Override
    public String getClave() {
        return this.clave;
    }
    
    @Override
    public boolean isOculto() {
        return this.oculto;
    }
    
    @Override
    public boolean isActivo() {
        return this.activo;
    }
    
    @Override
    public String getObservaciones() {
        return this.observaciones;
    }
    
    @Override
    public String getWa() {
        return this.wa;
    }
    
    @Override
    public int getValorEntero() {
        return ParametroHelper.parseValorEntero(this);
    }
    
    @Override
    public String getTextoInicial() {
        return this.textoInicial;
    }

}
