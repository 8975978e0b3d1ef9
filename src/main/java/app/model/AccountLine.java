package app.model;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;

/**
 * One line of an open account (a row of p2011997) while the sales and transfer screens work on it.
 * tipoLinea is the REPAR column: 3/5 total discount, 4/6 line discount, 7 loyalty, 13/15 a line
 * under a total discount, 14/16/18 a line with its own (line, combination, offer) discount.
 * tipoCombinable starts with P for the principal of a combination, S for a secondary and C for a
 * complement; a line discount pairs with its base line through norden2.
 */
public class AccountLine implements Cloneable {

    /** Save order of the lines: by norden2, then as inserted. */
    public static final Comparator<AccountLine> comparador = new Comparator<AccountLine>() {
        @Override
        public int compare(AccountLine a, AccountLine b) {
            if (a.norden2 != b.norden2) return a.norden2 < b.norden2 ? -1 : 1;
            return Integer.compare(a.num, b.num);
        }
    };

    // columns of p2011997
    public int num;
    public int nParte;
    public int codArt;
    public String nombre;
    public String descrip;
    public int familia;
    public double cantidad;
    public double preVent;
    public double importe;
    public double descuento;
    public double descuento2;
    public String tiva;
    public double iva;
    public double rec;
    public double impoIva;
    public boolean ivaInc;
    public double coste;
    public String estadoImp;
    public int ordenPlato;
    public int tipoLinea;
    public int idFracc;
    public double valorInvitado;
    public int operario;
    public int norden;
    public int norden2;
    public int idTalla;
    public int idColor;
    public int idLista;
    public int nivelLista;
    public int principalLista;
    public String posicionPieza;
    public boolean vezImp;
    public int ordenPorOrden;
    public int idAlmacen;
    public Date horaComanda;
    public Date fechaMod;
    public int puesto;
    public String combinable;
    public int idComb;
    public int numComb;
    public String tipoCombinable;

    // state while a screen works on the line
    public boolean excluida;
    public boolean marcada;
    public double cantidadMarcada;
    public String nombreOperario;
    public String nombreOrdenPlato;
    public double precioFijo;
    public boolean modified;
    public boolean hidden;
    public int groupId;
    public int groupPosition;
    public Integer promoPrice;
    public Integer freeCopy;

    // the values that discount, offer and loyalty lines carry
    public int action;
    public int familyCode;
    public String insertTime;
    public int caution;
    public double multiplier;
    public double multiplierPercent;
    public String lineNotes;
    public String special1;
    public String special2;
    public String status;
    public int promotionAccountId;
    public double unitImport;
    public double unitVat;
    public double unitAmount;

    public static AccountLine fromResultSet(ResultSet rs) throws SQLException {
        AccountLine l = new AccountLine();
        l.num = rs.getInt("NUM");
        l.nParte = rs.getInt("N_PARTE");
        l.codArt = rs.getInt("CODART");
        l.nombre = rs.getString("NOMBRE");
        l.descrip = rs.getString("DESCRIP");
        l.familia = rs.getInt("FAMILIA");
        l.cantidad = rs.getDouble("CANTIDAD");
        l.preVent = rs.getDouble("PRE_VENT");
        l.importe = rs.getDouble("IMPORTE");
        l.descuento = rs.getDouble("DESCUENTO");
        l.descuento2 = rs.getDouble("DESCUENTO2");
        l.tiva = rs.getString("TIVA");
        l.iva = rs.getDouble("IVA");
        l.rec = rs.getDouble("REC");
        l.impoIva = rs.getDouble("IMPOIVA");
        l.ivaInc = rs.getInt("IVAINC") != 0;
        l.coste = rs.getDouble("COSTE");
        l.estadoImp = rs.getString("ESTADOIMP");
        l.ordenPlato = rs.getInt("ORDENPLATO");
        l.tipoLinea = rs.getInt("REPAR");
        l.idFracc = rs.getInt("ID_FRACC");
        l.valorInvitado = rs.getDouble("VALORINVITADO");
        l.operario = rs.getInt("OPERARIO");
        l.norden = rs.getInt("NORDEN");
        l.norden2 = rs.getInt("NORDEN2");
        l.idTalla = rs.getInt("ID_TALLA");
        l.idColor = rs.getInt("ID_COLOR");
        l.idLista = rs.getInt("ID_LISTA");
        l.nivelLista = rs.getInt("NIVEL_LISTA");
        l.principalLista = rs.getInt("PRINCIPAL_LISTA");
        l.posicionPieza = rs.getString("POSICIONPIEZA");
        l.vezImp = rs.getInt("VEZIMP") != 0;
        l.ordenPorOrden = rs.getInt("ORDENPORORDEN");
        l.idAlmacen = rs.getInt("ID_ALMACEN");
        l.horaComanda = rs.getTimestamp("HORACOMANDA");
        l.fechaMod = rs.getTimestamp("FECHA_MOD");
        l.puesto = rs.getInt("PUESTO");
        l.combinable = rs.getString("COMBINABLE");
        l.idComb = rs.getInt("ID_COMB");
        l.numComb = rs.getInt("NUM_COMB");
        l.tipoCombinable = rs.getString("TIPOCOMBINABLE");
        return l;
    }

    public AccountLine copia() {
        try {
            return (AccountLine) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** REPAR values of lines that are no article: discounts and loyalty. */
    public static boolean isRepair(int repar) {
        return repar >= 3 && repar <= 7;
    }

    public boolean isTotalDiscount() {
        return tipoLinea == 3 || tipoLinea == 5;
    }

    public boolean isLineDiscount() {
        return tipoLinea == 4 || tipoLinea == 6;
    }

    public boolean esDescuento() {
        return isTotalDiscount() || isLineDiscount();
    }

    /** A line under a total discount. */
    public boolean hasDiscount() {
        return tipoLinea == 13 || tipoLinea == 15;
    }

    /** A line with its own discount line beside it. */
    public boolean tieneDescuentoLinea() {
        return tipoLinea == 14 || tipoLinea == 16 || tipoLinea == 18;
    }

    public boolean tieneDescuentoCombinacion() {
        return tipoLinea == 16;
    }

    /** Discount, loyalty and deleted lines take no discount. */
    public boolean isDiscountable() {
        return !isRepair(tipoLinea) && !excluida;
    }

    public boolean esCombinable() {
        return "S".equals(combinable);
    }

    public boolean esPrincipal() {
        return tipoCombinable != null && tipoCombinable.startsWith("P");
    }

    public boolean isSecondary() {
        return tipoCombinable != null && tipoCombinable.startsWith("S");
    }

    public boolean esComplemento() {
        return tipoCombinable != null && tipoCombinable.startsWith("C");
    }

    /** A line discount and its base line: the same norden2, one of them the discount. */
    public boolean matches(AccountLine other) {
        return other != this && other.norden2 == norden2 && other.isLineDiscount() != isLineDiscount();
    }

    /** Price times quantity, before discounts. */
    public BigDecimal getSubtotal() {
        return BigDecimal.valueOf(preVent).multiply(BigDecimal.valueOf(cantidad));
    }

    /** The amount with its tax. */
    public double getTotal() {
        return ivaInc ? importe : importe + impoIva;
    }
}
