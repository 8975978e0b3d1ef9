package com.bratatix.tpvand2;

import android.view.View;

/**
 * Shows loyaltyOptionsPanel through setLayoutVisible, passing loyaltyOptionsLabel with it.
 */
class ConfigLoyaltyToggleClickListener implements View.OnClickListener
        {
            final config at;
            
            @Override
            public void onClick(final View v) {
                this.at.setLayoutVisible(this.at.loyaltyOptionsPanel, this.at.loyaltyOptionsLabel);
            }
            
            ConfigLoyaltyToggleClickListener(final config at) {
                this.at = at;
            }
        }
