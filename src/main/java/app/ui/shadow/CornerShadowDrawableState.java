package app.ui.shadow;

import android.graphics.drawable.Drawable;
import app.ui.drawable.ShadowBaseDrawable;

/**
 * Constant state of CornerShadowDrawable: its newDrawable builds a CornerShadowDrawable and copies
 * five style values, read from owner when newDrawable runs.
 */
class CornerShadowDrawableState extends Drawable.ConstantState {

    final CornerShadowDrawable owner;

    CornerShadowDrawableState(CornerShadowDrawable owner) {
        this.owner = owner;
    }

    @Override
    public Drawable newDrawable() {
        ShadowBaseDrawable cornerShadowDrawable = new CornerShadowDrawable();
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
