package app.billing;

import java.util.Comparator;

/**
 * LineaVenta.comparadorOrdenUno: lines by numOrden (NORDEN), then as inserted (id).
 */
class NumOrdenComparator implements Comparator<LineaVenta> {
    @Override
    public int compare(LineaVenta a, LineaVenta b) {
        if (a.numOrden != b.numOrden) return Integer.compare(a.numOrden, b.numOrden);
        return Integer.compare(a.id, b.id);
    }
}
