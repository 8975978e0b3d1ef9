package app.ui.shadow;

import android.graphics.drawable.Drawable;
import app.ui.drawable.ShadowBaseDrawable;

/**
 * Its newDrawable builds a FadeEdgeDrawable and copies five style values, read from owner at call
 * time rather than at construction.
 */
class FadeEdgeDrawableState extends Drawable.ConstantState {

    final FadeEdgeDrawable owner;

    FadeEdgeDrawableState(FadeEdgeDrawable owner) {
        this.owner = owner;
    }

    @Override
    public Drawable newDrawable() {
        ShadowBaseDrawable cornerShadowDrawable = new FadeEdgeDrawable();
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
