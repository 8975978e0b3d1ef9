/*
 * Constant state for GradientPanelDrawable: newDrawable builds a fresh drawable and copies five
 * style values from owner, reading them when newDrawable runs rather than when the state was
 * created.
 */
package app.ui.shadow;

import android.graphics.drawable.Drawable;
import app.ui.drawable.ShadowBaseDrawable;

class GradientPanelDrawableState extends Drawable.ConstantState {

    final GradientPanelDrawable owner;

    GradientPanelDrawableState(GradientPanelDrawable owner) {
        this.owner = owner;
    }

    @Override
    public Drawable newDrawable() {
        ShadowBaseDrawable copy = new GradientPanelDrawable();
        copy.setFillColor(owner.getFillColor());
        copy.setOverlay(owner.getOverlay());
        copy.setPressedColor(owner.getPressedColor());
        copy.setCornerStyle(owner.getCornerStyle());
        copy.setOverlayColor(owner.getOverlayColor());
        return copy;
    }

    @Override
    public int getChangingConfigurations() {
        // Returning 0 reports that no configuration change affects this state.
        return 0;
    }
}
