/*
 * Handles a tap on the loyalty control by handing the loyalty options panel and its label to the
 * owner's setLayoutVisible, which decides what to show.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ConfigLoyaltyToggleClickListener implements View.OnClickListener
        {
            final config owner;
            
            @Override
            public void onClick(final View v) {
                // Both views are read from the owner at click time, so the panel and label current
                // at that moment are used.
                this.owner.setLayoutVisible(this.owner.loyaltyOptionsPanel, this.owner.loyaltyOptionsLabel);
            }
            
            ConfigLoyaltyToggleClickListener(final config owner) {
                this.owner = owner;
            }
        }
