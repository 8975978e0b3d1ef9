/*
 * Binds one upload record to a row of the invoice incident list: a selection checkbox plus five
 * text columns, all colored from the record's status. initViews runs for a row view to find the
 * widgets and attach the checkbox listener, and bindData then fills them for a given record.
 * Toggling the checkbox writes the new selection into the owning activity's model and redraws the
 * whole list.
 */
package com.bratatix.tpvand2.pantallaincidenciasfacturas;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.migration.ViewStyler;
import app.upload.UploadRecord;
import app.upload.UploadStatus;

import com.bratatix.loomis.R;

import app.adapters.ItemBinder;

public class InvoiceRowAdapter extends ItemBinder<UploadRecord> {
    View rowView;
    CheckBox selectedCheck;
    TextView numeroText;
    TextView fechaText;
    TextView totalText;
    TextView exportadoText;
    TextView subidoText;
    /**
     * Record most recently bound; the checkbox listener compares against this one, so bindData
     * must set it before it changes the checkbox state.
     */
    UploadRecord item;
    final PantallaIncidenciasFacturasActivity activity;

    @Override
    public void initViews(Context context, View view, int position) {
        rowView = view;
        selectedCheck = view.findViewById(R.id.selected);
        numeroText = view.findViewById(R.id.numero);
        fechaText = view.findViewById(R.id.fecha);
        totalText = view.findViewById(R.id.total);
        exportadoText = view.findViewById(R.id.exportado);
        subidoText = view.findViewById(R.id.subido);
        selectedCheck.setOnCheckedChangeListener(this::onCheckedChanged);

        ViewStyler.styleView(view);
        selectedCheck.setVisibility(View.VISIBLE);
        numeroText.setTypeface(Typeface.DEFAULT);
        fechaText.setTypeface(Typeface.DEFAULT);
        totalText.setTypeface(Typeface.DEFAULT);
        exportadoText.setTypeface(Typeface.DEFAULT);
        subidoText.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void bindData(int position, UploadRecord item) {
        this.item = item;
        UploadStatus status = item.status;
        int backgroundColor = status.backgroundColor;
        int textColor = status.textColor;

        rowView.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        selectedCheck.setTextColor(textColor);
        // A single empty state set matches every state, so the checkbox tint is the status text
        // color whether checked, pressed or disabled.
        selectedCheck.setButtonTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{textColor}));
        numeroText.setTextColor(textColor);
        fechaText.setTextColor(textColor);
        totalText.setTextColor(textColor);
        exportadoText.setTextColor(textColor);
        subidoText.setTextColor(textColor);

        // This fires the checkbox listener, but the box now equals item.active, so the guard in
        // onSelectedChanged skips it and binding never writes to the model.
        selectedCheck.setChecked(item.active);
        numeroText.setText(item.description);
        fechaText.setText(item.detail);
        totalText.setText(item.origin);
        exportadoText.setText(item.label);
        subidoText.setText(item.note);
    }

    public InvoiceRowAdapter(PantallaIncidenciasFacturasActivity activity) {
        this.activity = activity;
    }

    void onSelectedChanged(boolean isSelected) {
        // Only a real change by the user reaches the model; the activity's refreshList then
        // notifies the list adapter so the visible rows are rebound.
        if (item.active != isSelected) {
            activity.model.setRowSelected(item, isSelected);
            activity.refreshList();
        }
    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onSelectedChanged(isChecked);
    }
}
