package com.bratatix.tpvand2;

import android.content.res.Configuration;
import android.view.View;
import android.widget.CompoundButton;

/**
 * In portrait (the only orientation where the box shows) beta2025_salas is narrow: checked hides the
 * tool panel so the canvas to edit on takes the width, unchecked shows the tool panel again.
 */
class EditModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final beta2025_salas owner;

    EditModeCheckListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (owner.orientation != Configuration.ORIENTATION_PORTRAIT) return;
        owner.toolsLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
        owner.contentLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (checked) owner.canvasLayout.setVisibility(View.VISIBLE);
    }
}
