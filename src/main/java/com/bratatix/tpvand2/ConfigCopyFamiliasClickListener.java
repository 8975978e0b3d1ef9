/*
 * Asks the owning config screen for a reset-style confirmation before copying the family
 * configuration, warning that this station's existing family setup will be replaced.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ConfigCopyFamiliasClickListener implements View.OnClickListener
{
    final config owner;
    
    @Override
    public void onClick(final View v) {
        // Only the confirmation is requested here; nothing is changed in the database by this
        // click.
        this.owner.showResetConfirm("CONFIRME POR FAVOR!!!", "COPIAR FAMILIAS? SI TIENE UNA CONFIGURACION DE FAMILIAS PARA ESTE PUESTO SE ELIMINARA");
    }
    
    ConfigCopyFamiliasClickListener(final config owner) {
        this.owner = owner;
    }
}
