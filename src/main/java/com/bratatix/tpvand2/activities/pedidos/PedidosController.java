package com.bratatix.tpvand2.activities.pedidos;

import app.model.Familia;
import app.model.Article;
import app.model.Pedido;
import app.model.SalesLine;
import app.model.TipoMovimiento;
import app.model.Warehouse;

import com.bratatix.tpvand2.pendientes;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.ArrayList;

/**
 * State of the orders screen (PedidosActivity): the order being edited (y1011997) and its lines
 * (y2011997), the open orders (enlazado not 'S'), the families, the articles shown and the
 * warehouses. Every change calls the activity's refreshViews.
 */
class PedidosController {
    final PedidosActivity activity;
    final List<Familia> familias = new ArrayList<>();
    final List<Article> articulos = new ArrayList<>();
    final List<Pedido> pedidosAbiertos = new ArrayList<>();
    final List<Warehouse> almacenes = new ArrayList<>();
    final List<SalesLine> lineas = new ArrayList<>();
    /** Lines added since the last save. */
    final Set<SalesLine> changedLines = new HashSet<>();
    Pedido pedido;
    boolean changed;
    private Familia familia;

    PedidosController(PedidosActivity activity) {
        this.activity = activity;
    }

    void init() throws SQLException {
        familias.addAll(Familia.findVisible());
        almacenes.addAll(Warehouse.findAll());
        newPedido();
    }

    /** A new order of the point of sale, for its first warehouse, dated now. */
    void newPedido() {
        pedido = new Pedido().setFechaFac(new Date()).setSerie("").setEnlazado("N").setTipoPedido(TipoMovimiento.COMPRA)
                .setPuntoVenta(pendientes.getIdPuntoVenta()).setAlmacen(almacenes.isEmpty() ? 0 : almacenes.get(0).getId());
        lineas.clear();
        changedLines.clear();
        changed = false;
        activity.refreshViews(true);
    }

    Warehouse almacen(int id) {
        for (Warehouse w : almacenes) {
            if (w.getId() == id) return w;
        }
        return null;
    }

    void loadPedidos() throws SQLException {
        pedidosAbiertos.clear();
        pedidosAbiertos.addAll(Pedido.queryWhere("COALESCE(enlazado, '') <> 'S'", null, "fecha_fac desc", null));
        activity.refreshViews(false);
    }

    void openPedido(Pedido stored) throws SQLException {
        pedido = stored;
        lineas.clear();
        lineas.addAll(SalesLine.findByOrder(stored));
        changedLines.clear();
        changed = false;
        activity.refreshViews(true);
    }

    /** Reads the open order again from the database, dropping unsaved changes. */
    void reload() throws SQLException {
        if (pedido.getId() > 0) openPedido(Pedido.findById(pedido.getId()));
        else newPedido();
    }

    void openFamilia(Familia familia) throws SQLException {
        this.familia = familia;
        loadArticulos(null);
    }

    void search(String text) {
        try {
            loadArticulos(text);
        } catch (SQLException e) {
            activity.handleError("PA-S-1", e);
        }
    }

    private void loadArticulos(String text) throws SQLException {
        articulos.clear();
        if (text != null && !text.isEmpty())
            articulos.addAll(Article.query("descripcio like ?", Arrays.asList("%" + text + "%"), "descripcio", 200));
        else if (familia != null)
            articulos.addAll(Article.query("familia = ?", Arrays.asList(String.valueOf(familia.getId())), null, null));
        activity.refreshViews(false);
    }

    /** Adds a line of the article at its cost, the quantity already in the base unit. */
    void addArticulo(Article articulo, double quantity) throws SQLException {
        SalesLine line = new SalesLine().setArticleCode(articulo.getId()).setDescription(articulo.getDescription())
                .setQuantity(quantity).setCost(articulo.getCost()).setWarehouse(pedido.getAlmacen())
                .setPointOfSale(pedido.getPuntoVenta()).setType("");
        line.computeAmount();
        lineas.add(line);
        changedLines.add(line);
        changed = true;
        pedido.recomputeTotals(lineas);
        activity.refreshViews(false);
    }

    void deleteLines(Set<SalesLine> selected) throws SQLException {
        for (SalesLine line : selected) {
            if (line.getNumber() > 0) line.delete();
            lineas.remove(line);
            changedLines.remove(line);
        }
        changed = true;
        pedido.recomputeTotals(lineas);
        activity.refreshViews(true);
    }

    /** Stores the order with its total, then its lines under the order's id. */
    void savePedido(Pedido pedido) throws SQLException {
        pedido.recomputeTotals(lineas);
        pedido.setLineas(!lineas.isEmpty());
        pedido.save();
        for (SalesLine line : lineas) {
            line.setOrderId(pedido.getId());
            line.save();
        }
        changedLines.clear();
        changed = false;
        activity.refreshViews(false);
    }

    /** Closes the order (enlazado 'S'): it leaves the open orders and a new one starts. */
    void avanzarEstado() throws SQLException {
        pedido.setEnlazado("S");
        savePedido(pedido);
        newPedido();
        loadPedidos();
    }

    void deletePedido() throws SQLException {
        if (pedido.getId() > 0) pedido.delete();
        newPedido();
        loadPedidos();
    }

    void setProveedor(int id, String nombre) {
        pedido.setCodPro(id).setProveedor(nombre);
        changed = true;
        activity.refreshViews(false);
    }

    void setObserva(String text) {
        pedido.setObserva(text);
        changed = true;
        activity.refreshViews(false);
    }

    void setAlmacen(Warehouse warehouse, boolean origen) {
        if (origen) pedido.setAlmacenOrigen(warehouse.getId());
        else pedido.setAlmacen(warehouse.getId());
        changed = true;
        activity.refreshViews(false);
    }
}
