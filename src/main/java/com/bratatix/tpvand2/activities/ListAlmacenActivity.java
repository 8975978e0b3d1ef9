/*
 * Lists warehouses in a mode taken from the "modo" extra: management mode opens an editor for a
 * tapped row and deletes checked rows, and any other mode returns the tapped warehouse's id to the
 * caller. onCreate sets the mode, creates the almacenes list and the selected set, builds the
 * views, then loads the rows. Row holders read mode and write selected, while borrar and
 * reloadList clear it. The editor uses request code 1000 for a new warehouse and 1001 for an edit,
 * and RESULT_OK from either reloads the list.
 */
package com.bratatix.tpvand2.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.PrinterHelper;

import app.model.ConstantTable;
import app.model.Warehouse;
import app.ui3.DrawableFactory;
import enums.ActivityMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListAlmacenActivity extends Activity {
    @BindView(R.id.activityHeader) TextView activityHeader;
    @BindView(R.id.selectAll) CheckBox selectAll;
    @BindView(R.id.buttonNuevo) Button buttonNuevo;
    @BindView(R.id.buttonBorrar) Button buttonBorrar;
    @BindView(R.id.buttonCerrar) Button buttonCerrar;
    @BindView(R.id.lista) ListView lista;

    /**
     * Read by setupViews and by every row holder's constructor, so it has to be set before the
     * views are built.
     */
    ActivityMode mode;
    List<Warehouse> almacenes;
    /**
     * Filled by the row checkboxes; HashSet membership depends on Warehouse's equals and hashCode.
     */
    Set<Warehouse> selected;

    void openEdit(Warehouse almacen) {
        Intent intent = new Intent(this, EditAlmacenActivity.class);
        intent.putExtra("id", almacen.getId());
        startActivityForResult(intent, 1001);
    }
    /**
     * Returns the chosen id under "id" with RESULT_OK and closes, so the caller gets a single
     * warehouse.
     */
    void finishWithSelection(Warehouse almacen) {
        Intent data = new Intent();
        data.putExtra("id", almacen.getId());
        setResult(RESULT_OK, data);
        finish();
    }

    @OnItemClick(R.id.lista)
    void onItemClick(int position) {
        // position indexes almacenes directly, so the rows must appear in the same order as this
        // list.
        Warehouse almacen = almacenes.get(position);
        if (mode == ActivityMode.MODO_GESTION) {
            openEdit(almacen);
        } else {
            finishWithSelection(almacen);
        }
    }

    @OnClick(R.id.buttonBorrar)
    void borrar() {
        try {
            boolean first = true; // <- primer registro no es borrable
            // The flag skips the first warehouse in list order whatever its check: with [A, B, C]
            // and selected {A, C}, A stays, C is flagged deleted, saved and removed, leaving [A,
            // B].
            for (Iterator<Warehouse> iterator = almacenes.iterator() ; iterator.hasNext() ;) {
                Warehouse almacen = iterator.next();
                if (!first) {
                    if (selected.contains(almacen)) {
                        almacen.setDeleted(true);
                        almacen.save();
                        // Removing through the iterator lets almacenes shrink during the loop
                        // without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
                first = false;
            }
            // Reached only when every save succeeded; emptying the selection before the redraw
            // leaves no stale checks.
            selected.clear();
            ((BaseAdapter)lista.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            // If save throws, earlier entries stay deleted and removed. The selection is kept and
            // the list is redrawn.
            Log.d("74672bo", e.getClass().getName() + ": " + e.getMessage());
            ((BaseAdapter)lista.getAdapter()).notifyDataSetChanged();
            Toast.makeText(this, "Error al borrar almacenes", Toast.LENGTH_LONG).show();
        }
    }
    @OnClick(R.id.buttonNuevo)
    void nuevo() {
        Intent intent = new Intent(this, EditAlmacenActivity.class);
        // Sends id 0 instead of a row's id; request code 1000 lets onActivityResult reload the
        // list when the editor returns RESULT_OK.
        intent.putExtra("id", 0);
        startActivityForResult(intent, 1000);
    }
    @OnClick(R.id.buttonCerrar)
    void cerrar() {
        // Only selection mode sets RESULT_CANCELED explicitly, telling the caller that no
        // warehouse was chosen; management mode finishes without setting a result.
        if (mode == ActivityMode.MODO_SELECCIONAR) {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Empties the selection, then replaces the almacenes reference with the result of
     * Warehouse.findAll. On failure the old list stays with an empty selection, the list is
     * redrawn and a toast reports the error.
     */
    private void reloadList() {
        try {
            selected.clear();
            almacenes = Warehouse.findAll();
            ((BaseAdapter)lista.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("747452ld", e.getClass().getName() + ": " + e.getMessage());
            ((BaseAdapter)lista.getAdapter()).notifyDataSetChanged();
            Toast.makeText(this, "Error al cargar almacenes", Toast.LENGTH_LONG).show();
        }
    }

    private void setupViews() {
        PrinterHelper.applyWindowBackground(this);
        // The window background is applied before the layout is set, and ButterKnife.bind must
        // follow setContentView because it looks the views up in the inflated layout.
        setContentView(R.layout.activity_list_almacen);
        ButterKnife.bind(this);

        // Attached here because reloadList, which onCreate runs next, casts lista.getAdapter to
        // BaseAdapter.
        lista.setAdapter(new AlmacenAdapter(this));

        // Each button gets new LayoutParams with wrap-content width and a height of
        // ScreenMetrics.rowHeight rounded to whole pixels; the text size is also given in pixels.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight));
        buttonBorrar.setLayoutParams(p);
        buttonBorrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));

        p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight));
        buttonNuevo.setLayoutParams(p);
        buttonNuevo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));

        p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight));
        buttonCerrar.setLayoutParams(p);
        buttonCerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));

        // The first child of the content frame is the root of the layout inflated above.
        PrinterHelper.setGroupEnabled((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), true);

        activityHeader.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

        lista.setBackgroundColor(ConstantTable.listColor.getInteger());
        lista.setCacheColorHint(ConstantTable.listColor.getInteger());

        buttonBorrar.setBackgroundDrawable(DrawableFactory.createDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null,  null, false));

        // Selection mode removes the delete and new buttons from the layout and hides select-all
        // while keeping its space.
        if (mode == ActivityMode.MODO_SELECCIONAR) {
            buttonBorrar.setVisibility(View.GONE);
            buttonNuevo.setVisibility(View.GONE);
            selectAll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            reloadList();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            reloadList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to selection mode; only an extra equal to a constant's exact name overrides it,
        // and a missing extra is null and matches nothing.
        mode = ActivityMode.MODO_SELECCIONAR;
        for (ActivityMode v : ActivityMode.values()) {
            if (v.name().equals(getIntent().getStringExtra("modo"))) {
                mode = v;
                break;
            }
        }

        // Both collections must exist before setupViews and reloadList, which clears selected.
        almacenes = new ArrayList<>();
        selected = new HashSet<>();

        setupViews();

        reloadList();
    }
}
