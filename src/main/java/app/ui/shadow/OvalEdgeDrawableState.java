package app.ui.shadow;

import android.graphics.drawable.Drawable;
import app.ui.drawable.ShadowBaseDrawable;

/**
 * Its newDrawable builds an OvalEdgeDrawable and copies five style values, read from owner when
 * newDrawable runs.
 */
class OvalEdgeDrawableState extends Drawable.ConstantState {

    final OvalEdgeDrawable owner;

    OvalEdgeDrawableState(OvalEdgeDrawable owner) {
        this.owner = owner;
    }

    @Override
    public Drawable newDrawable() {
        ShadowBaseDrawable cornerShadowDrawable = new OvalEdgeDrawable();
        cornerShadowDrawable.setFillColor(owner.getFillColor());
        cornerShadowDrawable.setOverlay(owner.getOverlay());
        cornerShadowDrawable.setPressedColor(owner.getPressedColor());
        cornerShadowDrawable.setCornerStyle(owner.getCornerStyle());
        cornerShadowDrawable.setOverlayColor(owner.getOverlayColor());
        return cornerShadowDrawable;
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }
}
