/*
 * Binds one invoice rule to a row of the mass rectification modifications list, showing it as text
 * beside a checkbox that acts as a single-choice marker. The chosen position lives in the
 * activity's selectedIndex, which the edit and remove buttons read.
 */
package com.bratatix.tpvand2.pantallaincidenciasfacturas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.migration.ViewStyler;

import com.bratatix.loomis.R;

import app.rules.InvoiceRule;

import app.adapters.ItemBinder;

public class ModificationRowAdapter extends ItemBinder<InvoiceRule> {
    CheckBox selectedCheck;
    TextView textView;

    final PantallaRectificacionMasivaActivity activity;

    @Override
    public void initViews(Context context, View view, int position) {
        ViewStyler.styleView(view);
        selectedCheck = view.findViewById(R.id.selected);
        textView = view.findViewById(R.id.text);
        textView.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void bindData(int position, InvoiceRule item) {
        // Built on each bind because the row view may be reused for another position; the adapter
        // refresh redraws every row, and only the one whose position equals selectedIndex stays
        // checked.
        View.OnClickListener onClickListener = v -> {
            activity.selectedIndex = position;
            // Clicking an already checked box unchecks it, so this forces it back on.
            selectedCheck.setChecked(true);
            ((BaseAdapter) activity.modificationsList.getAdapter()).notifyDataSetChanged();
        };
        textView.setOnClickListener(onClickListener);
        selectedCheck.setOnClickListener(onClickListener);
        selectedCheck.setChecked(activity.selectedIndex == position);
        textView.setText(item.toString());
    }

    public ModificationRowAdapter(PantallaRectificacionMasivaActivity activity) {
        this.activity = activity;
    }
}
