package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Edits the concept (observation) and the invoice number of a purchase entry (albcpra) and hands
 * both back to its callback; the invoice date is shown for reference.
 */
class InvoiceDetailsDialog extends Dialog {
    interface Callback {
        void onDetails(String concepto, String numero);
    }

    final String concepto;
    final String numero;
    final String fecha;
    final Callback callback;
    EditText conceptoEdit;
    EditText numeroEdit;

    InvoiceDetailsDialog(Context context, String concepto, String numero, String fecha, Callback callback) {
        super(context);
        this.concepto = concepto;
        this.numero = numero;
        this.fecha = fecha;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView fechaView = new TextView(getContext());
        fechaView.setText("FECHA " + fecha);
        root.addView(fechaView);
        conceptoEdit = new EditText(getContext());
        conceptoEdit.setHint("CONCEPTO");
        conceptoEdit.setText(concepto.trim());
        root.addView(conceptoEdit);
        numeroEdit = new EditText(getContext());
        numeroEdit.setHint("Nº FACTURA");
        numeroEdit.setText(numero);
        root.addView(numeroEdit);
        Button ok = new Button(getContext());
        ok.setText("OK");
        ok.setOnClickListener(v -> accept());
        root.addView(ok);
        setContentView(root);
    }

    void accept() {
        callback.onDetails(conceptoEdit.getText().toString(), numeroEdit.getText().toString());
        dismiss();
    }
}
