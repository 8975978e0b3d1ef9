package shadow;

/** Rounded button background kept insetPx pixels inside its bounds; a primary one is orange. */
public class FlexShadowDrawable extends ShapeEdgeDrawable {

    public FlexShadowDrawable() {
    }

    public FlexShadowDrawable(int insetPx, boolean primary) {
        inset = insetPx;
        if (primary) {
            setFillColor(pressedColor);
        }
    }
}
