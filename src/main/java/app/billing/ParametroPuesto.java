/*
 * Holds one parameter row with clave, puesto and puntoventa columns. fromResultSet loads it with
 * modificado cleared, and every setter sets modificado again, so the flag reports edits made since
 * the load. getValorEntero goes through ParametroHelper and falls back to textoInicial, which is
 * never read from the row and starts empty. The constructor leaves wa, valor and observaciones
 * null until they are set or loaded.
 */
package app.billing;

import app.util.ObjectUtils2;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ParametroPuesto implements Parametro {
    /**
     * Same columns as columnNamesBasic, plus version and the __dbsync_ bookkeeping columns, in the
     * same order.
     */
    public static final String[] columnNames = new String[] { "id", "clave", "wa", "activo", "valor", "observaciones", "puesto", "puntoventa", "oculto", "version", "__dbsync_uuid", "__dbsync_pending_fk_to_uuid", "__dbsync_master_pk", "__dbsync_seq", "__dbsync_dirty", "__dbsync_pending_upload", "__dbsync_partial", "__dbsync_master_partial", "__dbsync_uploader_id", "__dbsync_inserted_flag", "__dbsync_do_not_transfer" };
    public static final String[] columnNamesBasic = new String[] { "id", "clave", "wa", "activo", "valor", "observaciones", "puesto", "puntoventa", "oculto" };
    
    public int id;
    public String clave;
    private String wa;
    private boolean activo;
    private String valor;
    private String observaciones;
    private boolean oculto;
    public int puesto;
    public int puntoventa;
    /**
     * Transient, so Java serialization skips it. It is true for a new instance and after any
     * setter call, and false right after fromResultSet.
     */
    public transient boolean modificado;
    /** respaldo de getValorEntero cuando valor no es un entero */
    public transient String textoInicial;

    public ParametroPuesto() {
        this.modificado = true;
        this.textoInicial = "";
    }

    public static ParametroPuesto fromResultSet(ResultSet items) throws SQLException {
        ParametroPuesto item = new ParametroPuesto();
        // A loaded row starts unmodified; this must come after construction, since the constructor
        // sets the flag to true.
        item.modificado = false;
        item.id = items.getInt("id");
        item.clave = items.getString("clave");
        // wa, valor and observaciones fall back to empty when NULL; clave keeps a NULL as null.
        item.wa = ObjectUtils2.defaultIfNull(items.getString("wa"), "");
        // activo is read as an integer, with any non-zero value meaning true, while oculto uses
        // getBoolean.
        item.activo = (items.getInt("activo") != 0);
        item.valor = ObjectUtils2.defaultIfNull(items.getString("valor"), "");
        item.observaciones = ObjectUtils2.defaultIfNull(items.getString("observaciones"), "");
        item.puesto = items.getInt("puesto");
        item.puntoventa = items.getInt("puntoventa");
        item.oculto = items.getBoolean("oculto");
        return item;
    }
    
    /**
     * Marks the record modified even when the new value equals the old one.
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
