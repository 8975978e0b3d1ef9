package app.rules;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One modification of the mass rectification: which invoices or lines it applies to (the
 * condicion* filters, comma-separated ids or VAT codes) and what it changes.
 */
public class InvoiceRule {
    public boolean desplazarFecha;
    public Date desplazarDesde;
    public Date desplazarHasta;
    public boolean asignarFecha;
    public Date asignarFechaValor;
    public boolean cambiarCliente;
    public int nuevoClienteId;
    public boolean cambiarDatosCliente;
    public boolean cambiarDatosEmpresa;
    public boolean cambiarSerie;
    public String nuevaSerie = "";
    public boolean cambiarTipoIva;
    public String nuevoTipoIvaCodigo;
    public boolean cambiarTipoIvaActual;
    public boolean cambiarImporteCero;
    public boolean cambiarImporte;
    public double nuevoImporte;
    public boolean aplicarRecargo;
    public boolean noAplicarRecargo;
    public boolean condicionCliente;
    public String condicionClienteIds;
    public boolean condicionLineaArticulo;
    public String condicionLineaArticuloIds;
    public boolean condicionLineaIva;
    public String condicionLineaIvaCodigos;

    /** The rule as the modification list shows it, e.g. "Cambiar serie a B; Solo clientes: 4,7". */
    @Override
    public String toString() {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        List<String> p = new ArrayList<>();
        if (desplazarFecha) p.add("Desplazar fechas de " + f.format(desplazarDesde) + " a " + f.format(desplazarHasta));
        if (asignarFecha) p.add("Asignar fecha " + f.format(asignarFechaValor));
        if (cambiarCliente) p.add("Cambiar cliente a " + nuevoClienteId);
        if (cambiarDatosCliente) p.add("Actualizar datos del cliente");
        if (cambiarDatosEmpresa) p.add("Actualizar datos de la empresa");
        if (cambiarSerie) p.add("Cambiar serie a " + nuevaSerie);
        if (cambiarTipoIva) p.add("Cambiar IVA a " + nuevoTipoIvaCodigo);
        if (cambiarTipoIvaActual) p.add("Aplicar IVA actual de los articulos");
        if (cambiarImporteCero) p.add("Importe a cero");
        if (cambiarImporte) p.add("Cambiar importe a " + String.format(Locale.US, "%.2f", nuevoImporte));
        if (aplicarRecargo) p.add("Aplicar recargo");
        if (noAplicarRecargo) p.add("Quitar recargo");
        if (condicionCliente) p.add("Solo clientes: " + condicionClienteIds);
        if (condicionLineaArticulo) p.add("Solo articulos: " + condicionLineaArticuloIds);
        if (condicionLineaIva) p.add("Solo IVA: " + condicionLineaIvaCodigos);
        return String.join("; ", p);
    }
}
