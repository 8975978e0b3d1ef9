package presenters;

import app.migration.StockManager;
import app.model.Familia;
import app.model.Article;
import app.model.Client;
import app.model.Factura;
import app.model.Linea;
import app.model.TipoMovimiento;
import app.model.Warehouse;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State of the warehouse transfer screen: the open transfer note (a Factura of type TRASPASO in
 * x1011997, lines in x2011997), its supplier and warehouses, the families and articles shown and the
 * list of open notes. The lists are handed to the adapters once and edited in place; every change
 * calls the listener so the screen redraws.
 */
public class TraspasoPresenter {

    /** Told after each change; clearSelection drops the marked lines. */
    public interface Listener {
        void onChanged(boolean clearSelection);
    }

    private final List<Familia> familias = new ArrayList<>();
    private final List<Article> articulos = new ArrayList<>();
    private final List<Factura> albaranesAbiertos = new ArrayList<>();
    private final List<Warehouse> selectedAlbaranes = new ArrayList<>();
    private final List<Linea> lineas = new ArrayList<>();
    private final Set<Linea> checkedLineas = new HashSet<>();
    /** Article id of each line, for the stock check. */
    private final Map<Linea, Integer> articuloDeLinea = new HashMap<>();
    private final Map<Linea, Double> cantidadDeLinea = new HashMap<>();

    private int usuarioId;
    private int empresaId;
    private boolean stockNegativo;
    private Listener listener;

    private Factura albaran;
    private Client cliente;
    private Warehouse almacenDestino;
    private Warehouse almacenOrigen;
    private Familia familia;
    private String buscarArticulos;
    private boolean unsavedChanges;

    public void init(int usuarioId, int empresaId, boolean stockNegativo, String stockWarehouse, Listener listener) throws SQLException {
        this.usuarioId = usuarioId;
        this.empresaId = empresaId;
        this.stockNegativo = stockNegativo;
        this.listener = listener;
        familias.addAll(Familia.findVisible());
        Integer warehouseId = stockWarehouse == null ? null : app.util.ParseUtils2.parseIntOrNull(stockWarehouse.trim());
        if (warehouseId != null) almacenDestino = Warehouse.findById(warehouseId);
        if (almacenDestino == null) {
            List<Warehouse> all = Warehouse.findAll();
            if (!all.isEmpty()) almacenDestino = all.get(0);
        }
        newAlbaran();
    }

    private void newAlbaran() {
        albaran = new Factura();
        albaran.setTipoStock(TipoMovimiento.TRASPASO);
        albaran.setFechaFac(new Date());
        albaran.setPuntoVenta(pendientes.getIdPuntoVenta());
        albaran.setIdPuesto(pendientes.getIdPuesto());
        albaran.setEnlazado(false);
        cliente = null;
        almacenOrigen = null;
        lineas.clear();
        checkedLineas.clear();
        articuloDeLinea.clear();
        cantidadDeLinea.clear();
        unsavedChanges = false;
        changed(true);
    }

    private void changed(boolean clearSelection) {
        if (albaran != null) albaran.recomputeTotals(lineas);
        if (listener != null) listener.onChanged(clearSelection);
    }

    private void modified() {
        unsavedChanges = true;
        changed(false);
    }

    public List<Familia> getFamilias() { return familias; }
    public List<Article> getArticulos() { return articulos; }
    public List<Factura> getAlbaranesAbiertos() { return albaranesAbiertos; }
    public List<Warehouse> getSelectedAlbaranes() { return selectedAlbaranes; }
    public List<Linea> getLineas() { return lineas; }
    public Set<Linea> getCheckedLineas() { return checkedLineas; }
    public Factura getAlbaran() { return albaran; }
    public Warehouse getAlmacenDestino() { return almacenDestino; }
    public Warehouse getAlmacenOrigen() { return almacenOrigen; }
    public boolean hasUnsavedChanges() { return unsavedChanges; }

    /** The supplier; an empty one (no name) when none is set. */
    public Client getCliente() {
        return cliente != null ? cliente : new Client();
    }

    /** A finalised note can no longer be changed. */
    public boolean isEditable() {
        return !albaran.isFinalizado();
    }

    public boolean canDelete() {
        return isEditable();
    }

    /** Shows the articles of the picked family, leaving the search. */
    public void openAlbaran(Familia familia) throws SQLException {
        this.familia = familia;
        this.buscarArticulos = null;
        loadArticulos();
    }

    /** Opens a stored transfer note with its lines, replacing the current one. */
    public void openAlbaran(Factura stored) throws SQLException {
        Factura fresh = Factura.findById(stored.getId());
        if (fresh == null) fresh = stored;
        newAlbaran();
        albaran = fresh;
        cliente = fresh.getCodPro() > 0 ? Client.findById(fresh.getCodPro()) : null;
        Warehouse destino = fresh.getAlmacen() > 0 ? Warehouse.findById(fresh.getAlmacen()) : null;
        if (destino != null) almacenDestino = destino;
        almacenOrigen = fresh.getAlmacenOrigen() > 0 ? Warehouse.findById(fresh.getAlmacenOrigen()) : null;
        PreparedStatement ps = DatabaseHelper.prepareStatement("SELECT CODART, CANTIDAD, DESCRIP, ID_UNIDAD_MEDIDA, CANTIDAD_UM, ID_TALLA, ID_COLOR FROM x2011997 WHERE IDCAB = ? AND ID_ALMACEN = ? ORDER BY ID");
        try {
            ps.setInt(1, fresh.getId());
            ps.setInt(2, fresh.getAlmacen());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Linea l = new Linea();
                    l.setIdCab(fresh.getId());
                    l.setIdArticulo(rs.getInt(1));
                    l.setCantidad(rs.getDouble(2));
                    l.setDescripcion(rs.getString(3));
                    l.setIdUnidadMedida(rs.getInt(4));
                    l.setCantidadUnidadMedida(rs.getDouble(5));
                    l.setCaracteristica1(rs.getInt(6));
                    l.setCaracteristica2(rs.getInt(7));
                    lineas.add(l);
                    articuloDeLinea.put(l, rs.getInt(1));
                    cantidadDeLinea.put(l, rs.getDouble(2));
                }
            }
        } finally {
            ps.close();
        }
        unsavedChanges = false;
        selectedAlbaranes.clear();
        changed(true);
    }

    /** Articles whose description holds the text; null clears the search and shows the family again. */
    public void setBuscarArticulos(String text) throws SQLException {
        buscarArticulos = text;
        loadArticulos();
    }

    private void loadArticulos() throws SQLException {
        articulos.clear();
        if (buscarArticulos != null && !buscarArticulos.isEmpty())
            articulos.addAll(Article.query("descripcio like ?", Arrays.asList("%" + buscarArticulos + "%"), "descripcio", 200));
        else if (familia != null)
            articulos.addAll(Article.query("familia = ?", Arrays.asList(String.valueOf(familia.getId())), null, null));
        changed(false);
    }

    /** Loads the transfer notes not yet finalised. */
    public void showAlbaranesAbiertos() throws SQLException {
        albaranesAbiertos.clear();
        albaranesAbiertos.addAll(Factura.queryWhere("stockini = ? and enlazado <> 'S'", Arrays.asList(String.valueOf(TipoMovimiento.TRASPASO.getCodigo())), "fecha_fac desc", null));
        changed(false);
    }

    /** Adds a line of the article with the quantity already in the base unit. */
    public void updateQuantity(Article article, double cantidad) throws SQLException {
        Linea l = new Linea();
        l.setIdArticulo(article.getId());
        l.setDescripcion(article.getDescription());
        l.setCantidad(cantidad);
        l.setCantidadUnidadMedida(cantidad);
        l.setPuntoVenta(pendientes.getIdPuntoVenta());
        l.setIdPuesto(pendientes.getIdPuesto());
        l.setCaracteristica1(-1);
        l.setCaracteristica2(-1);
        lineas.add(l);
        articuloDeLinea.put(l, article.getId());
        cantidadDeLinea.put(l, cantidad);
        modified();
    }

    public void deleteLineas(Collection<Linea> borrar) {
        lineas.removeAll(borrar);
        checkedLineas.removeAll(borrar);
        articuloDeLinea.keySet().removeAll(borrar);
        cantidadDeLinea.keySet().removeAll(borrar);
        unsavedChanges = true;
        changed(true);
    }

    public void setNumero(String numero) {
        albaran.setNFactura(numero);
        modified();
    }

    public void setObservaciones(String observaciones) {
        albaran.setObservaci(observaciones);
        modified();
    }

    public void setCliente(Client client) {
        cliente = client;
        albaran.setCodPro(client != null ? client.getId() : 0);
        modified();
    }

    public void setAlmacenDestino(Warehouse warehouse) {
        almacenDestino = warehouse;
        modified();
    }

    public void setAlmacenOrigen(Warehouse warehouse) {
        almacenOrigen = warehouse;
        modified();
    }

    public void resetSelection() {
        checkedLineas.clear();
        selectedAlbaranes.clear();
        changed(true);
    }

    /**
     * Finalises the note: it needs an origin warehouse other than the destination and, unless
     * negative stock is allowed, enough stock of each article in the origin.
     */
    public void validarAlbaran() throws SQLException {
        if (almacenOrigen == null || almacenDestino == null)
            throw new SQLException("Seleccione los almacenes de origen y destino");
        if (almacenOrigen.getId() == almacenDestino.getId())
            throw new SQLException("El almacen de origen y el de destino son el mismo");
        if (!stockNegativo) {
            Map<Integer, Double> pedido = new HashMap<>();
            for (Linea l : lineas) pedido.merge(articuloDeLinea.get(l), cantidadDeLinea.get(l), Double::sum);
            for (Map.Entry<Integer, Double> e : pedido.entrySet()) {
                double stock = StockManager.getStockQuantity(empresaId, almacenOrigen.getId(), e.getKey(), -1, -1);
                if (stock < e.getValue())
                    throw new SQLException("Stock insuficiente del articulo " + e.getKey() + " en el almacen de origen: " + stock);
            }
        }
        albaran.setEnlazado(true);
        unsavedChanges = true;
    }

    /** Stores the note and replaces its lines with the ones in memory. */
    public void guardarAlbaran() throws SQLException {
        if (almacenDestino != null) albaran.setAlmacen(almacenDestino.getId());
        albaran.setAlmacenOrigen(almacenOrigen != null ? almacenOrigen.getId() : 0);
        albaran.recomputeTotals(lineas);
        albaran.save();
        PreparedStatement ps = DatabaseHelper.prepareStatement("DELETE FROM x2011997 WHERE IDCAB = ?");
        try {
            ps.setInt(1, albaran.getId());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        for (Linea l : lineas) {
            // A fresh copy is inserted, since the old rows were just deleted: the quantity enters
            // the destination and, with an origin set, the same quantity leaves the origin.
            for (int sign = 1; sign >= (almacenOrigen != null ? -1 : 1); sign -= 2) {
                Linea n = new Linea();
                n.setIdCab(albaran.getId());
                n.setIdArticulo(articuloDeLinea.get(l));
                n.setCantidad(sign * cantidadDeLinea.get(l));
                n.setDescripcion(l.getDescripcion());
                n.setIdUnidadMedida(l.getIdUnidadMedida());
                n.setCantidadUnidadMedida(sign * l.getCantidadUnidadMedida());
                n.setPuntoVenta(pendientes.getIdPuntoVenta());
                n.setPuntoVenta2(sign > 0 ? albaran.getAlmacen() : almacenOrigen.getId());
                n.setIdPuesto(pendientes.getIdPuesto());
                n.setCaracteristica1(l.getCaracteristica1());
                n.setCaracteristica2(l.getCaracteristica2());
                n.save();
            }
        }
        unsavedChanges = false;
        changed(false);
    }

    public void save() throws SQLException {
        guardarAlbaran();
    }

    /** Reads the stored note again. */
    public void refrescarAlbaran() throws SQLException {
        openAlbaran(albaran);
    }

    /** Deletes the stored note and its lines, and starts a new one. */
    public void delete() throws SQLException {
        if (albaran.getId() > 0) {
            PreparedStatement ps = DatabaseHelper.prepareStatement("DELETE FROM x2011997 WHERE IDCAB = ?");
            try {
                ps.setInt(1, albaran.getId());
                ps.executeUpdate();
            } finally {
                ps.close();
            }
            albaran.delete();
        }
        newAlbaran();
    }
}
