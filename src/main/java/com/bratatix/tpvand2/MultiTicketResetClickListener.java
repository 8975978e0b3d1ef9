/*
 * Resets the multi-ticket charge screen: it clears the pending entry, sets calculated, delivered
 * and change to "0,00", and copies the pending amount into the charged amount.
 */
package com.bratatix.tpvand2;

import android.view.View;

import com.bratatix.loomis.R;

class MultiTicketResetClickListener implements View.OnClickListener {
    final MultiTicketDialog owner;

    MultiTicketResetClickListener(MultiTicketDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A press during a charge does nothing, so the amounts cannot be reset mid-charge.
        if (MultiTicketDialog.chargingInProgress) {
            return;
        }
        pendientes.resetEntry();
        this.owner.calculatedAmount.setText("0,00");
        this.owner.chargedAmount.setText(this.owner.pendingAmount.getText());
        MultiTicketDialog.deliveredAmount.setText("0,00");
        MultiTicketDialog.changeAmount.setText("0,00");
        // The charge highlight and the green charge button are restored after the amounts,
        // returning the screen to its starting look.
        this.owner.highlightCharge();
        this.owner.chargeDeliveryButton.setBackgroundResource(R.drawable.est_boton_circulo_verde);
    }
}
