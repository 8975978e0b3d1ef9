package shadow;

/** Rounded button background with the given inset and corner radius, both in pixels. */
public class ShadowFrameDrawable extends ShapeEdgeDrawable {

    public ShadowFrameDrawable(int insetPx, int radiusPx) {
        inset = insetPx;
        radius = radiusPx;
    }
}
