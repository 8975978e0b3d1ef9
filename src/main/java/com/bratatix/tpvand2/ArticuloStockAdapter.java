/*
 * Binds the owning articulos_stock activity's stockItems list to rows, one row per StockItem,
 * showing warehouse, article name, stock and minimum stock. Row views are recycled, and each keeps
 * its ViewHolder in the view tag. getCount and getView both read stockItems, so the adapter shows
 * whatever that list holds when the list view asks.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatix.loomis.R;

public class ArticuloStockAdapter
        extends BaseAdapter {

    private Context context;

    final articulos_stock articulos;
    public ArticuloStockAdapter(articulos_stock owner, Context context) {
        super();
        articulos = owner;
        this.context = context;

    }


    @Override
    public int getCount() {
        return articulos.stockItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       articulos_stock$cuentaAdapter$ViewHolder holder;

        if (convertView == null) {
                // The row is inflated from the owning activity rather than the stored context, and
                // attached to parent only for layout params.
                convertView = LayoutInflater.from(articulos).inflate(R.layout.filasarticulos_stock, parent, false);
            holder = new articulos_stock$cuentaAdapter$ViewHolder(ArticuloStockAdapter.this,convertView);
            convertView.setTag(holder);
            // Styling is applied once, when the row view is created, so recycled rows keep the
            // style they were given then.
            PrinterHelper.applyGroupStyle((ViewGroup) convertView, true);
        } else {
                holder = (articulos_stock$cuentaAdapter$ViewHolder) convertView.getTag();
        }

        StockItem elemento = articulos.stockItems.get(position);

        holder.nombreAlmacen.setText(elemento.warehouseName + "");
        // With pendientes.showWarehouse off, the warehouse column is blanked on every bind, so
        // recycled rows never keep an old name.
        if (!pendientes.showWarehouse) holder.nombreAlmacen.setText("");

        holder.nombreArticulo.setText(elemento.articleName);
        // Three decimals in the default locale, so 2.5 is shown as "2.500" or "2,500".
        holder.stock.setText(String.format("%.3f", elemento.stock));
        // A null minimum leaves the column empty instead of showing zero.
        if ( (elemento.minStock!= null)) holder.stockMinimo.setText(String.format("%.3f", elemento.minStock));
        else holder.stockMinimo.setText( "" );

        return convertView;

    }

}
