/*
 * Binds one stock row's views to its holder in Butter Knife style. The constructor looks up the
 * name, minimum and maximum views in source and assigns them to the holder's fields. It attaches a
 * TextWatcher to each stock field that forwards every edit to onStockChanged. unbind reverses
 * this: it clears the holder's fields and detaches both watchers. It may run only once.
 */
package com.bratatix.tpvand2;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class articulos$AlmacenesAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private articulos$AlmacenesAdapter$ViewHolder target;

    private TextWatcher stockMinimoWatcher;
    /**
     * Kept so unbind can detach each watcher from the same view after the holder's fields are
     * cleared.
     */
    private View stockMinimoView;

    private TextWatcher stockMaximoWatcher;
    private View stockMaximoView;

    public articulos$AlmacenesAdapter$ViewHolder_ViewBinding(articulos$AlmacenesAdapter$ViewHolder target, View source) {
        this.target = target;

        View view;
        target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
        // findRequiredView throws, naming the description string, when the id is missing from
        // source; castView does the same for a view of the wrong type.
        view = Utils.findRequiredView(source, R.id.stockMinimo, "field 'stockMinimo' and method 'onStockChanged'");
        target.stockMinimo = Utils.castView(view, R.id.stockMinimo, "field 'stockMinimo'", EditText.class);
        stockMinimoView = view;
        // The watcher is attached after the field is assigned, so onStockChanged can already read
        // both fields once the maximum one is also bound.
        stockMinimoWatcher=new StockMinimoWatcher(this, target);
        ((TextView) view).addTextChangedListener(stockMinimoWatcher);
        view = Utils.findRequiredView(source, R.id.stockMaximo, "field 'stockMaximo' and method 'onStockChanged'");
        target.stockMaximo = Utils.castView(view, R.id.stockMaximo, "field 'stockMaximo'", EditText.class);
        stockMaximoView = view;
        stockMaximoWatcher=new StockMaximoWatcher(this, target);
        ((TextView) view).addTextChangedListener(stockMaximoWatcher);
    }

    @Override
    public void unbind() {
        articulos$AlmacenesAdapter$ViewHolder target = this.target;
        // A second call fails with IllegalStateException, because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The holder's view fields are cleared before the watchers are removed; the removal uses
        // the copies kept in this class.
        target.nombre = null;
        target.stockMinimo = null;
        target.stockMaximo = null;

        ((TextView) stockMinimoView).removeTextChangedListener(stockMinimoWatcher);
        stockMinimoWatcher = null;
        stockMinimoView = null;

        ((TextView) stockMaximoView).removeTextChangedListener(stockMaximoWatcher);
        stockMaximoWatcher = null;
        stockMaximoView = null;
    }

    /** Hands any change of a stock field to the holder's onStockChanged. */
    static class StockWatcher implements TextWatcher {
        final articulos$AlmacenesAdapter$ViewHolder target;

        StockWatcher(articulos$AlmacenesAdapter$ViewHolder target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires for every change, including bind's own setText calls; the holder's updating
            // flag filters those out.
            target.onStockChanged();
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
        }
    }

    /**
     * Behaves exactly like StockWatcher; the two subclasses differ only in type.
     */
    static class StockMinimoWatcher extends StockWatcher {
        StockMinimoWatcher(articulos$AlmacenesAdapter$ViewHolder_ViewBinding binding, articulos$AlmacenesAdapter$ViewHolder target) {
            super(target);
        }
    }

    static class StockMaximoWatcher extends StockWatcher {
        StockMaximoWatcher(articulos$AlmacenesAdapter$ViewHolder_ViewBinding binding, articulos$AlmacenesAdapter$ViewHolder target) {
            super(target);
        }
    }
}
