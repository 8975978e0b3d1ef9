package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

/**
 * SI of the confirmation of corregir_fechas (shift the dates) or corregir_ivas (change the VAT,
 * by the chosen rates or, with the article-rate box, by each article's own rate). The change is
 * applied only while the screen's apply box is ticked; the list is loaded again in any case.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Runnable action;

    ConfirmClickListener(corregir_fechas owner) {
        this.action = () -> {
            owner.shiftDates(true);
            ((BaseAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
        };
    }

    ConfirmClickListener(corregir_ivas owner) {
        this.action = () -> reload(owner);
    }

    /** Lists corregir_ivas' sales again (applying the change while its apply box is ticked). */
    static void reload(corregir_ivas owner) {
        if (owner.checkIvaFicha.isChecked()) {
            owner.loadInvoicesWithTax(true);
        } else {
            owner.loadInvoices(true);
        }
        owner.textTotalSales.setText(owner.moneyFormat.format(owner.totalSales));
        owner.textSalesCount.setText(Integer.toString(owner.salesCount));
        ((BaseAdapter) owner.listCuentas.getAdapter()).notifyDataSetChanged();
        if (!owner.errorText.equals("")) {
            owner.showAlert("ERROR", owner.errorText);
            owner.errorText = "";
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.run();
    }
}
