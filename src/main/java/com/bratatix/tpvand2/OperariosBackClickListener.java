package com.bratatix.tpvand2;

import android.view.View;
import android.widget.Button;

import com.bratatix.loomis.R;

/**
 * Back button of the branded operator dialog: leaves the cash-opening panel for the operator grid
 * and its calculator, with no operator selected.
 */
class OperariosBackClickListener implements View.OnClickListener {
    final OperariosDialog dialog;
    final View openCashPanel;
    final Button backButton;

    OperariosBackClickListener(OperariosDialog dialog, View openCashPanel, Button backButton) {
        this.dialog = dialog;
        this.openCashPanel = openCashPanel;
        this.backButton = backButton;
    }

    @Override
    public void onClick(View v) {
        openCashPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        dialog.findViewById(R.id.LinearLayout01).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.LY_ABAJO).setVisibility(View.VISIBLE);
        dialog.calculator.setVisibility(View.VISIBLE);
        dialog.calculator.clear();
        dialog.selectedIndex = -1;
        dialog.loginStatus = "";
    }
}
