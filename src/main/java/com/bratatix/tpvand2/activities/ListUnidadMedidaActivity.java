/*
 * Lists measurement units, opens an editor for a tapped row or a new unit, and deletes checked
 * units that are not protected. onCreate creates the unidades list and the selected set, builds
 * the views, then loads the rows; row holders fill selected, and borrar and reloadList clear it.
 * Edits use request code 1001 and creations 1000, and RESULT_OK from either reloads the list.
 */
package com.bratatix.tpvand2.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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

import app.model.UnidadMedida;
import app.model.ConstantTable;
import app.ui3.DrawableFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListUnidadMedidaActivity extends Activity {
    @BindView(R.id.activityHeader) TextView activityHeader;
    @BindView(R.id.selectAll) CheckBox selectAll;
    @BindView(R.id.buttonNuevo) Button buttonNuevo;
    @BindView(R.id.buttonBorrar) Button buttonBorrar;
    @BindView(R.id.buttonCerrar) Button buttonCerrar;
    @BindView(R.id.lista) ListView lista;

    List<UnidadMedida> unidades;
    Set<UnidadMedida> selected;

    void openEdit(UnidadMedida unidad) {
        Intent intent = new Intent(this, EditUnidadMedidaActivity.class);
        intent.putExtra("id", unidad.getId());
        startActivityForResult(intent, 1001);
    }

    /**
     * Every tap opens the editor, since this list has no selection mode; position indexes unidades
     * directly.
     */
    @OnItemClick(R.id.lista)
    void onItemClick(int position) {
        UnidadMedida unidad = unidades.get(position);
        openEdit(unidad);
    }

    @OnClick(R.id.buttonBorrar)
    void borrar() {
        try {
            // A unit goes only when checked and not protected: with selected {a, b} where a is
            // protected, b is flagged deleted, saved and removed while a stays listed.
            for (Iterator<UnidadMedida> iterator = unidades.iterator() ; iterator.hasNext() ;) {
                UnidadMedida unidad = iterator.next();
                if (selected.contains(unidad) && !unidad.isProtected()) {
                    unidad.setDeleted(true);
                    unidad.save();
                    iterator.remove();
                }
            }
            // The selection is emptied even when protected units stayed, so their checks disappear
            // after the redraw.
            selected.clear();
            ((BaseAdapter)lista.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            // If save throws, earlier rows stay deleted and removed. The selection is kept and the
            // list is refreshed.
            Log.d("74672bo", e.getClass().getName() + ": " + e.getMessage());
            ((BaseAdapter)lista.getAdapter()).notifyDataSetChanged();
            // The toast shows the exception's simple class name and message.
            Toast.makeText(this, e.getClass().getSimpleName() + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    @OnClick(R.id.buttonNuevo)
    void nuevo() {
        Intent intent = new Intent(this, EditUnidadMedidaActivity.class);
        // Sends id 0 instead of a row's id; request code 1000 marks the creation for
        // onActivityResult.
        intent.putExtra("id", 0);
        startActivityForResult(intent, 1000);
    }
    @OnClick(R.id.buttonCerrar)
    void cerrar() {
        finish();
    }

    /**
     * Empties the selection, then replaces unidades with the result of UnidadMedida.find for the
     * filter "borrado = 0". A failure is only logged: there is no redraw or toast, and the old
     * list stays with an empty selection.
     */
    private void reloadList() {
        try {
            selected.clear();
            unidades = UnidadMedida.find("borrado = 0");
            ((BaseAdapter)lista.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("74672ld", e.getClass().getName() + ": " + e.getMessage());
        }
    }

    private void setupViews() {
        PrinterHelper.applyWindowBackground(this);
        setContentView(R.layout.activity_list_unidad_medida);
        ButterKnife.bind(this);

        // Attached before reloadList, which casts lista.getAdapter to BaseAdapter.
        lista.setAdapter(new UnidadMedidaAdapter(this));

        // Button heights come from ScreenMetrics.rowHeight and text sizes from
        // ScreenMetrics.fontMedium, both rounded to whole pixels.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight));
        buttonBorrar.setLayoutParams(p);
        buttonBorrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));

        p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight));
        buttonNuevo.setLayoutParams(p);
        buttonNuevo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));

        p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight));
        buttonCerrar.setLayoutParams(p);
        buttonCerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));

        PrinterHelper.setGroupEnabled((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), true);

        activityHeader.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

        lista.setBackgroundColor(ConstantTable.listColor.getInteger());
        lista.setCacheColorHint(ConstantTable.listColor.getInteger());

        // sólo para los tipos de botón de esta lista
        if (csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
            // For any other button type the delete button keeps the background from its layout.
            buttonBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
        }
    }

    /**
     * Splits haystack on commas and tests exact element equality: with "1,2,3,4,6,11,10", the
     * needles "11" and "10" match but "0", "5" and " 1" do not, and a null needle matches nothing.
     */
    private boolean csvContains(String haystack, String needle) {
        return Arrays.asList(haystack.split(",")).contains(needle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            reloadList();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            reloadList();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both collections must exist before reloadList clears selected.
        unidades = new ArrayList<>();
        selected = new HashSet<>();

        setupViews();

        reloadList();
    }
}
