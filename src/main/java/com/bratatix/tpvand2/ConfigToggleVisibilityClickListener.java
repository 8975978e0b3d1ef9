/*
 * Click handler on the config screen that flips one layout, LY_PERFIL_ASPECTO_TODO, between shown
 * and gone, looking the view up through the owner on each tap.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.LinearLayout;

import com.bratatix.loomis.R;

/**
 * Toggles LY_PERFIL_ASPECTO_TODO: a hidden panel becomes visible and a visible one becomes gone.
 */
class ConfigToggleVisibilityClickListener implements View.OnClickListener {
    final config owner;

    @Override
    public void onClick(final View v) {
        // Any state other than VISIBLE counts as hidden, so an INVISIBLE panel is also shown.
        // Going the other way it uses GONE, which frees the panel's layout space instead of only
        // hiding it.
        if (((LinearLayout) this.owner.findViewById(R.id.LY_PERFIL_ASPECTO_TODO)).getVisibility() != View.VISIBLE) {
            ((LinearLayout) this.owner.findViewById(R.id.LY_PERFIL_ASPECTO_TODO)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) this.owner.findViewById(R.id.LY_PERFIL_ASPECTO_TODO)).setVisibility(View.GONE);
        }
    }

    ConfigToggleVisibilityClickListener(final config owner) {
        this.owner = owner;
    }
}
