/*
 * Finishes the plantilla activity when the bound view is clicked, which closes that screen.
 */
package com.bratatix.tpvand2;

import android.view.View;

class PlantillaCloseListener implements View.OnClickListener {
    final plantilla screen;

    PlantillaCloseListener(plantilla plantilla) {
        screen = plantilla;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
