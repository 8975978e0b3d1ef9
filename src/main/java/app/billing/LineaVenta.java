/*
 * Holds one sale line as a mutable record. fromResultSet builds it from a row whose column labels
 * often differ from the field names, and copy clones it for a new line. The tipoLinea and
 * tipoCombinable predicates classify it. importeTotal derives an amount from importe and
 * importeIva, and calcularImporteDecimal derives one from cantidad and precioVentaUnidad. Fields
 * are public and assigned directly, so nothing here keeps importe, importeIva and cantidad
 * consistent with each other.
 */
package app.billing;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import app.util.RoundUtils;
import core.AppContext;
import db.ResultSetUtils;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import sales.InvoiceNumbering;

public class LineaVenta {
    public static final Comparator<LineaVenta> comparadorOrdenUno = new NumOrdenComparator();
    public static final Comparator<LineaVenta> comparadorOrdenDos = new NumOrden2Comparator();
    /**
     * Full column list: every entry of columnNamesBasic in the same order, followed by version and
     * the __dbsync_ bookkeeping columns. Keep both arrays in step when a column is added.
     */
    public static final String[] columnNames = new String[]{"num", "numfact", "n_parte", "codcliente", "fecha_fac", "codart", "descrip", "coste", "tipo", "iva", "rec", "cantidad", "importe", "impoiva", "numero", "matricula", "pre_vent", "conta", "impocoste", "descuento", "familia", "mes", "codigodep", "nombre", "cantidad2", "ancho", "serie", "numero2", "fecha_con", "posicionpieza", "ref2", "defecto", "repar", "id_presup", "id_linpresup", "operario", "norden", "anticip", "tiva", "combinable", "tipocombinable", "num_comb", "vezimp", "cantidad3", "almacen", "descuento2", "f_mod", "descrip_grande", "ordenpororden", "ordenplato", "estadoimp", "id_fracc", "id_comb", "norden2", "borrado", "fecha_mod", "ivainc", "id_talla", "id_color", "vistococina", "puntoventa", "id_unidad_medida", "num_orig", "nivel_lista", "tipo_ludo", "principal_lista", "puesto", "horacomanda", "id_lista", "id_almacen", "id_dibujo_nota", "cantidad_um", "tarifa", "num_serv", "horalinea", "valorinvitado", "version", "__dbsync_uuid", "__dbsync_pending_fk_to_uuid", "__dbsync_master_pk", "__dbsync_seq", "__dbsync_dirty", "__dbsync_pending_upload", "__dbsync_partial", "__dbsync_master_partial", "__dbsync_uploader_id", "__dbsync_inserted_flag", "__dbsync_do_not_transfer", "__dbsync_uuid_for_id_comb", "__dbsync_uuid_for_n_parte", "__dbsync_uuid_for_id_dibujo_nota"};
    /**
     * Same columns as columnNames, without version and the __dbsync_ ones.
     */
    public static final String[] columnNamesBasic = new String[]{"num", "numfact", "n_parte", "codcliente", "fecha_fac", "codart", "descrip", "coste", "tipo", "iva", "rec", "cantidad", "importe", "impoiva", "numero", "matricula", "pre_vent", "conta", "impocoste", "descuento", "familia", "mes", "codigodep", "nombre", "cantidad2", "ancho", "serie", "numero2", "fecha_con", "posicionpieza", "ref2", "defecto", "repar", "id_presup", "id_linpresup", "operario", "norden", "anticip", "tiva", "combinable", "tipocombinable", "num_comb", "vezimp", "cantidad3", "almacen", "descuento2", "f_mod", "descrip_grande", "ordenpororden", "ordenplato", "estadoimp", "id_fracc", "id_comb", "norden2", "borrado", "fecha_mod", "ivainc", "id_talla", "id_color", "vistococina", "puntoventa", "id_unidad_medida", "num_orig", "nivel_lista", "tipo_ludo", "principal_lista", "puesto", "horacomanda", "id_lista", "id_almacen", "id_dibujo_nota", "cantidad_um", "tarifa", "num_serv", "horalinea", "valorinvitado"};
    public int id;
    /**
     * Loaded from N_PARTE, not from NUMFACT.
     */
    public int ventaId;
    public int idArticulo;
    public String descripcion;
    public double coste;
    public int idFamilia;
    public double cantidad;
    public double precioVentaUnidad;
    /**
     * Net or gross depending on ivaIncluido; importeTotal resolves which.
     */
    public double importe;
    public int idOperario;
    public int idArticuloPrincipalCombinacion;
    public double cantidad2;
    public String tipoCombinable;
    /**
     * Loaded from the NOMBRE column.
     */
    public String detalle;
    public String codigoIva;
    public boolean seleccionada;
    public boolean borrada;
    public boolean noBorrarSoloAnular;
    public boolean anular;
    public int grupoCocina;
    public int ordenPorOrden;
    public int estadoCocina;
    /**
     * The value tieneMismoNumOrdenQueOtra compares between two lines.
     */
    public int numOrden2;
    public double porcentajeTipoIva;
    public double importeIva;
    /**
     * When true, importe already contains the tax and importeTotal returns it unchanged.
     */
    public boolean ivaIncluido;
    /**
     * Read from REPAR; the esTipo predicates test it against fixed sets of codes.
     */
    public int tipoLinea;
    public int idFraccion;
    public double valorInvitado;
    public Date fechaModificacion;
    public String nombreOperario;
    public String nombreGrupoCocina;
    public int numOrden;
    public double descuento;
    public double descuento2;
    public double porcentajeTipoRec;
    public int caracteristica1;
    public int caracteristica2;
    public int idLista;
    public int nivelLista;
    public int principalLista;
    public String posicionPieza;
    public int idAlmacen;
    public int vezimp;
    /**
     * Read from ID_COMB, while idArticuloPrincipalCombinacion comes from NUM_COMB.
     */
    public int idLineaPrincipalCombinacion;
    /**
     * Kept as text and read from NUMERO2; a line built in code starts at "0".
     */
    public String numComensal;
    /**
     * Read from the NUMFACT column.
     */
    public double precioVentaUnidadManual;
    public int idDibujoNota;
    public String prefijoCombinacion;
    public boolean noDeshacerBorrado;
    public double cantidadSeleccionadaParaTraspaso;
    public Date horaComanda;
    public Date fechaAdicional;
    public int puesto;
    public int tipoLudo;
    public int conta;
    public String textoAuxiliar;
    public Double valorAuxiliarDoble1;
    public Integer valorAuxiliarEntero1;
    public String textoAuxiliar2;
    public Double valorAuxiliarDoble2;
    public int valorAuxiliarEntero2;
    public boolean borradoCuentaStockYaRepuesto;
    public boolean vieneDeIncrementoDeCantidad;
    public Integer valorAuxiliarEntero3;
    
    /**
     * Gives the text fields non-null starting values, so a line built in code can call
     * noEsCombinacionEspecial without a null check. The Date fields, the boxed Double and Integer
     * fields, and textoAuxiliar and textoAuxiliar2 stay null. The numeric zero assignments match
     * Java's defaults.
     */
    public LineaVenta() {
        descripcion = "";
        coste = 0.0;
        cantidad = 0.0;
        precioVentaUnidad = 0.0;
        importe = 0.0;
        cantidad2 = 0.0;
        tipoCombinable = "";
        detalle = "";
        codigoIva = "";
        nombreOperario = "";
        nombreGrupoCocina = "";
        posicionPieza = "";
        numComensal = "0";
        prefijoCombinacion = "";
    }
    
    /**
     * Maps the current row by column label; JDBC matches labels case-insensitively, so upper- and
     * lower-case names work side by side. getInt and getDouble give 0 for SQL NULL, but getString
     * gives null. As a result descripcion, tipoCombinable, detalle, codigoIva and numComensal can
     * end up null despite the constructor, and only posicionPieza is defaulted back to empty.
     * Fields with no column here, such as nombreOperario, seleccionada and borrada, keep their
     * constructor values. The cursor is not moved.
     */
    public static LineaVenta fromResultSet(ResultSet items) throws SQLException {
        LineaVenta item = new LineaVenta();
        item.id = items.getInt("NUM");
        item.ventaId = items.getInt("N_PARTE");
        item.idArticulo = items.getInt("CODART");
        item.descripcion = items.getString("DESCRIP");
        item.coste = items.getDouble("COSTE");
        item.idFamilia = items.getInt("FAMILIA");
        item.cantidad = items.getDouble("CANTIDAD");
        item.precioVentaUnidad = items.getDouble("PRE_VENT");
        item.importe = items.getDouble("IMPORTE");
        item.idOperario = items.getInt("OPERARIO");
        item.idArticuloPrincipalCombinacion = items.getInt("NUM_COMB");
        item.cantidad2 = items.getDouble("CANTIDAD2");
        item.tipoCombinable = items.getString("TIPOCOMBINABLE");
        item.detalle = items.getString("NOMBRE");
        item.grupoCocina = items.getInt("ORDENPLATO");
        item.ordenPorOrden = items.getInt("ORDENPORORDEN");
        item.estadoCocina = items.getInt("ESTADOIMP");
        item.numOrden2 = items.getInt("NORDEN2");
        item.codigoIva = items.getString("TIVA");
        item.porcentajeTipoIva = items.getDouble("IVA");
        item.porcentajeTipoRec = items.getDouble("REC");
        item.importeIva = items.getDouble("IMPOIVA");
        // Any non-zero integer counts as tax included; 0 or NULL gives false.
        item.ivaIncluido = (items.getInt("IVAINC") != 0);
        item.tipoLinea = items.getInt("REPAR");
        item.idFraccion = items.getInt("ID_FRACC");
        item.valorInvitado = items.getDouble("VALORINVITADO");
        item.caracteristica1 = items.getInt("ID_TALLA");
        item.caracteristica2 = items.getInt("ID_COLOR");
        item.idLista = items.getInt("ID_LISTA");
        item.nivelLista = items.getInt("NIVEL_LISTA");
        item.principalLista = items.getInt("PRINCIPAL_LISTA");
        item.posicionPieza = ObjectUtils2.defaultIfNull(items.getString("POSICIONPIEZA"), "");
        item.idAlmacen = items.getInt("ID_ALMACEN");
        item.vezimp = items.getInt("VEZIMP");
        item.idLineaPrincipalCombinacion = items.getInt("ID_COMB");
        item.numComensal = items.getString("NUMERO2");
        item.numOrden = items.getInt("NORDEN");
        item.descuento = items.getDouble("DESCUENTO");
        item.descuento2 = items.getDouble("DESCUENTO2");
        item.fechaModificacion = ResultSetUtils.getDate(items, "FECHA_MOD");
        item.horaComanda = ResultSetUtils.getDate(items, "HORACOMANDA");
        item.puesto = items.getInt("puesto");
        item.precioVentaUnidadManual = items.getDouble("NUMFACT");
        item.idDibujoNota = items.getInt("id_dibujo_nota");
        // conta is read as text and parsed with 0 passed as the fallback argument.
        item.conta = ParseUtils2.parseIntLenient(items.getString("conta"), 0);
        item.tipoLudo = items.getInt("tipo_ludo");
        return item;
    }
    
    /**
     * Clones the line with id 0, so the copy does not carry the source row's key; every other
     * value is assigned field by field. Strings and the fechaModificacion Date are shared by
     * reference, so mutating that Date changes both lines. noBorrarSoloAnular, anular,
     * horaComanda, fechaAdicional and conta are not carried over and take constructor defaults.
     * The same holds for the textoAuxiliar and valorAuxiliar fields, borradoCuentaStockYaRepuesto
     * and vieneDeIncrementoDeCantidad.
     */
    public LineaVenta copy() {
        LineaVenta result = new LineaVenta();
        result.id = 0;
        result.ventaId = this.ventaId;
        result.idArticulo = this.idArticulo;
        result.descripcion = this.descripcion;
        result.coste = this.coste;
        result.idFamilia = this.idFamilia;
        result.cantidad = this.cantidad;
        result.precioVentaUnidad = this.precioVentaUnidad;
        result.importe = this.importe;
        result.idOperario = this.idOperario;
        result.idArticuloPrincipalCombinacion = this.idArticuloPrincipalCombinacion;
        result.cantidad2 = this.cantidad2;
        result.tipoCombinable = this.tipoCombinable;
        result.detalle = this.detalle;
        result.codigoIva = this.codigoIva;
        result.seleccionada = this.seleccionada;
        result.borrada = this.borrada;
        result.grupoCocina = this.grupoCocina;
        result.ordenPorOrden = ordenPorOrden;
        result.estadoCocina = estadoCocina;
        result.numOrden2 = numOrden2;
        result.porcentajeTipoIva = porcentajeTipoIva;
        result.importeIva = importeIva;
        result.ivaIncluido = ivaIncluido;
        result.tipoLinea = tipoLinea;
        result.cantidadSeleccionadaParaTraspaso = cantidadSeleccionadaParaTraspaso;
        result.idFraccion = idFraccion;
        result.valorInvitado = valorInvitado;
        result.fechaModificacion = fechaModificacion;
        result.nombreOperario = nombreOperario;
        result.nombreGrupoCocina = nombreGrupoCocina;
        result.numOrden = numOrden;
        result.descuento = descuento;
        result.descuento2 = descuento2;
        result.porcentajeTipoRec = porcentajeTipoRec;
        result.caracteristica1 = caracteristica1;
        result.caracteristica2 = caracteristica2;
        result.idLista = idLista;
        result.nivelLista = nivelLista;
        result.principalLista = principalLista;
        result.posicionPieza = posicionPieza;
        result.idAlmacen = idAlmacen;
        result.vezimp = vezimp;
        result.idLineaPrincipalCombinacion = idLineaPrincipalCombinacion;
        result.numComensal = numComensal;
        result.precioVentaUnidadManual = precioVentaUnidadManual;
        result.idDibujoNota = idDibujoNota;
        result.prefijoCombinacion = prefijoCombinacion;
        result.noDeshacerBorrado = noDeshacerBorrado;
        result.puesto = puesto;
        result.tipoLudo = tipoLudo;
        return result;
    }
    
    /**
     * True only when exactly one of the two lines is combined (tipoLinea 4 or 6) and both have the
     * same numOrden2. The swap moves the combined side into linea2 when this is that side, so one
     * set of checks covers both call directions. Example: this with tipo 1 and numOrden2 7 against
     * otra with tipo 4 and numOrden2 7 gives true; two tipo 4 lines, or a line against itself,
     * give false. otra must be non-null, since both branches call esTipoCombinado on it.
     */
    public boolean tieneMismoNumOrdenQueOtra(LineaVenta otra) {
        LineaVenta linea1;
        LineaVenta linea2;
        if (this.esTipoCombinado()) {
            linea1 = otra;
            linea2 = this;
        }
        else {
            linea1 = this;
            linea2 = otra;
        }
        if (linea2 == linea1) {
            return false;
        }
        if (!linea2.esTipoCombinado()) {
            return false;
        }
        if (linea1.esTipoCombinado()) {
            return false;
        }
        if (linea1.numOrden2 == linea2.numOrden2) {
            return true;
        }
        return false;
    }
    
    /**
     * A line is billable when tipoLinea is outside 3 to 7, so the combined codes (4, 6), the
     * secondary codes (3, 5) and 7 are all excluded.
     */
    public boolean esFacturable() {
        return noEsTipoEspecial(this.tipoLinea);
    }
    
    /**
     * Returns true only for tipoCombinable exactly "S2" or "S7" (case-sensitive).
     * esCombinacionEspecial is its negation, so every other value, including empty, counts there.
     * tipoCombinable must be non-null.
     */
    public boolean noEsCombinacionEspecial() {
        return this.tipoCombinable.equals("S2") || this.tipoCombinable.equals("S7");
    }
    
    /**
     * Gross amount: with tax included importe is already gross; otherwise importeIva is added,
     * e.g. importe 10.0 and importeIva 2.1 give 12.1.
     */
    public double importeTotal() {
        if (this.ivaIncluido) {
            return this.importe;
        }
        return this.importe + this.importeIva;
    }
    
    /**
     * Codes 3 through 7 inclusive; esTipoCombinado and esTipoSecundario each cover a subset, and 7
     * falls in neither.
     */
    public static boolean esTipoEspecial(int tipo) {
        return tipo == 3 || tipo == 4 || tipo == 5 || tipo == 6 || tipo == 7;
    }
    
    public static boolean noEsTipoEspecial(int tipo) {
        return !esTipoEspecial(tipo);
    }
    
    public boolean esTipoCombinado() {
        final int tipo = this.tipoLinea;
        return tipo == 4 || tipo == 6;
    }
    
    public boolean esTipoSecundario() {
        final int tipo = this.tipoLinea;
        return tipo == 3 || tipo == 5;
    }
    
    public boolean esCombinacionEspecial() {
        return !this.noEsCombinacionEspecial();
    }
    
    /**
     * A separate code set, not overlapping esTipoEspecial's 3 to 7.
     */
    public boolean esTipoEspecialA() {
        final int tipo = this.tipoLinea;
        return tipo == 14 || tipo == 16 || tipo == 18;
    }
    
    /**
     * Another separate code set, disjoint from esTipoEspecialA and from 3 to 7.
     */
    public boolean esTipoEspecialB() {
        final int tipo = this.tipoLinea;
        return tipo == 13 || tipo == 15;
    }
    
    /** cantidad por precio de venta unitario, redondeado */
    public BigDecimal calcularImporteDecimal(AppContext appContext) {
        // BigDecimal.valueOf takes each double through its shortest decimal string, so 2.5 and
        // 1.23 enter as exactly 2.5 and 1.23. Their product is therefore exactly 3.075 before
        // RoundUtils applies the number of decimals that InvoiceNumbering.decimalesImporte returns
        // for appContext. The result does not include descuento, descuento2 or tax.
        return RoundUtils.roundHalfUp(
                BigDecimal.valueOf(this.cantidad).multiply(BigDecimal.valueOf(this.precioVentaUnidad)),
                InvoiceNumbering.decimalesImporte(appContext));
    }

    @Override
    public String toString() {
        // Covers most fields, but tipoLudo, conta, fechaAdicional and the auxiliary text and value
        // fields are left out. The labels for the four boolean flags carry a leading underscore
        // that the field names lack.
        return "LineaVenta{" +
                "id=" + id +
                ", ventaId=" + ventaId +
                ", idArticulo=" + idArticulo +
                ", descripcion='" + descripcion + '\'' +
                ", coste=" + coste +
                ", idFamilia=" + idFamilia +
                ", cantidad=" + cantidad +
                ", precioVentaUnidad=" + precioVentaUnidad +
                ", importe=" + importe +
                ", idOperario=" + idOperario +
                ", idArticuloPrincipalCombinacion=" + idArticuloPrincipalCombinacion +
                ", cantidad2=" + cantidad2 +
                ", tipoCombinable='" + tipoCombinable + '\'' +
                ", detalle='" + detalle + '\'' +
                ", codigoIva='" + codigoIva + '\'' +
                ", _seleccionada=" + seleccionada +
                ", _borrada=" + borrada +
                ", _noBorrarSoloAnular=" + noBorrarSoloAnular +
                ", _anular=" + anular +
                ", grupoCocina=" + grupoCocina +
                ", ordenPorOrden=" + ordenPorOrden +
                ", estadoCocina=" + estadoCocina +
                ", numOrden2=" + numOrden2 +
                ", porcentajeTipoIva=" + porcentajeTipoIva +
                ", importeIva=" + importeIva +
                ", ivaIncluido=" + ivaIncluido +
                ", tipoLinea=" + tipoLinea +
                ", idFraccion=" + idFraccion +
                ", valorInvitado=" + valorInvitado +
                ", fechaModificacion=" + fechaModificacion +
                ", nombreOperario='" + nombreOperario + '\'' +
                ", nombreGrupoCocina='" + nombreGrupoCocina + '\'' +
                ", numOrden=" + numOrden +
                ", descuento=" + descuento +
                ", descuento2=" + descuento2 +
                ", porcentajeTipoRec=" + porcentajeTipoRec +
                ", caracteristica1=" + caracteristica1 +
                ", caracteristica2=" + caracteristica2 +
                ", idLista=" + idLista +
                ", nivelLista=" + nivelLista +
                ", principalLista=" + principalLista +
                ", posicionPieza='" + posicionPieza + '\'' +
                ", idAlmacen=" + idAlmacen +
                ", vezimp=" + vezimp +
                ", idLineaPrincipalCombinacion=" + idLineaPrincipalCombinacion +
                ", numComensal='" + numComensal + '\'' +
                ", precioVentaUnidadManual=" + precioVentaUnidadManual +
                ", idDibujoNota=" + idDibujoNota +
                ", prefijoCombinacion='" + prefijoCombinacion + '\'' +
                ", noDeshacerBorrado=" + noDeshacerBorrado +
                ", cantidadSeleccionadaParaTraspaso=" + cantidadSeleccionadaParaTraspaso +
                ", horaComanda=" + horaComanda +
                ", puesto=" + puesto +
                ", _borradoCuentaStockYaRepuesto=" + borradoCuentaStockYaRepuesto +
                ", _vieneDeIncrementoDeCantidad=" + vieneDeIncrementoDeCantidad +
                '}';
    }
}
