package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.util.Locale;

/**
 * Charge panel of the account in hand, split over several payments (CobrosSelector): the pending
 * amount, the amount of this payment, the calculated, delivered and change amounts. While a charge
 * runs (chargingInProgress) the keypads ignore their keys.
 */
public class MultiTicketDialog extends Dialog {
    public static boolean chargingInProgress;
    public static TextView deliveredAmount, changeAmount;
    TextView pendingAmount, chargedAmount, calculatedAmount;
    Button chargeDeliveryButton, resetButton;

    public MultiTicketDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        pendingAmount = addText(root);
        chargedAmount = addText(root);
        calculatedAmount = addText(root);
        deliveredAmount = addText(root);
        changeAmount = addText(root);
        chargeDeliveryButton = new Button(getContext());
        chargeDeliveryButton.setText("COBRAR");
        root.addView(chargeDeliveryButton);
        resetButton = new Button(getContext());
        resetButton.setText("C");
        resetButton.setOnClickListener(new MultiTicketResetClickListener(this));
        root.addView(resetButton);
        setContentView(root);
        refreshData();
    }

    private TextView addText(LinearLayout root) {
        TextView view = new TextView(getContext());
        root.addView(view);
        return view;
    }

    /** The pending amount of the account in hand, again from its lines. */
    public void refreshData() {
        pendingAmount.setText(String.format(Locale.US, "%.2f", pendientes.accountTotal()).replace('.', ','));
    }

    /** Marks the amount of this payment as the field that the keypad fills. */
    void highlightCharge() {
        chargedAmount.setBackgroundResource(R.drawable.est_boton_circulo_amarillo);
        calculatedAmount.setBackgroundResource(0);
    }
}
