package app.billing;

import java.util.Comparator;

/**
 * LineaVenta.comparadorOrdenDos: lines by numOrden2 (NORDEN2), then as inserted (id).
 */
class NumOrden2Comparator implements Comparator<LineaVenta> {
    @Override
    public int compare(LineaVenta a, LineaVenta b) {
        if (a.numOrden2 != b.numOrden2) return Integer.compare(a.numOrden2, b.numOrden2);
        return Integer.compare(a.id, b.id);
    }
}
