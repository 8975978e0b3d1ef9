package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.log.ErrorLog;
import app.migration.StockManager;
import app.model.Warehouse;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stock report: the stock of each article in each warehouse of the point of sale, with its
 * minimum (articulo_almacen).
 */
public class articulos_stock extends Activity {
    List<StockItem> stockItems = new ArrayList<>();
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farticulos_stock);
        list = (ListView) findViewById(R.id.list_cuenta);
        list.setAdapter(new ArticuloStockAdapter(this, this));
        ((Button) findViewById(R.id.Button_salir)).setOnClickListener(v -> finish());
        loadStock();
    }

    final void loadStock() {
        List<StockItem> items = new ArrayList<>();
        try {
            List<Warehouse> warehouses = Warehouse.findAll();
            try (PreparedStatement ps = DatabaseHelper.prepare("SELECT at.ID, at.DESCRIPCIO, aa.STOCK_MINIMO FROM at011997 at LEFT JOIN articulo_almacen aa ON aa.ID_ARTICULO = at.ID AND aa.ID_ALMACEN = ? WHERE at.BORRADO = 0 ORDER BY at.DESCRIPCIO")) {
                for (Warehouse warehouse : warehouses) {
                    ps.setInt(1, warehouse.getId());
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            StockItem item = new StockItem();
                            item.warehouseName = warehouse.getName();
                            item.articleName = rs.getString(2);
                            item.stock = StockManager.getStockQuantity(pendientes.getIdPuntoVenta(), warehouse.getId(), rs.getInt(1), -1, -1);
                            double min = rs.getDouble(3);
                            item.minStock = rs.wasNull() ? null : min;
                            items.add(item);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("articulos_stock", e);
        }
        stockItems = items;
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }
}
