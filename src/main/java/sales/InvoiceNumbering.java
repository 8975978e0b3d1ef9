package sales;

import app.billing.LineaVenta;
import app.model.ConstantTable;

import core.AppContext;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

/**
 * Rules an invoice's lines are numbered and rounded by: the precision of divisions, the decimals
 * of amounts (DCMIMPTE), and how discount lines pair with the lines they discount.
 */
public class InvoiceNumbering {

    public static final MathContext mathContext = new MathContext(20, RoundingMode.HALF_UP);

    /** Decimals of amounts (setting DCMIMPTE, 2 by default). */
    public static int decimalesImporte(AppContext context) {
        return ConstantTable.DCMIMPTE.getIntValue();
    }

    public static int decimalScale(AppContext context) {
        return decimalesImporte(context);
    }

    /** The first live total-discount line (type 3 or 5), whose discount applies to every line. */
    public static LineaVenta findReferenceLine(List<LineaVenta> lines) {
        for (LineaVenta l : lines) {
            if (!l.borrada && l.esTipoSecundario()) return l;
        }
        return null;
    }

    /**
     * The partner of a line: a line discount (type 4 or 6) and the line it discounts share
     * numOrden2. Deleted lines have no partner.
     */
    public static LineaVenta findPairedLine(List<LineaVenta> lines, LineaVenta line) {
        for (LineaVenta l : lines) {
            if (l != line && !l.borrada && l.numOrden2 == line.numOrden2 && l.esTipoCombinado() != line.esTipoCombinado()) {
                return l;
            }
        }
        return null;
    }
}
