package shadow;

/** Square-cornered button background. */
public class PlainShadowDrawable extends ShapeEdgeDrawable {

    public PlainShadowDrawable() {
        setShape(SHAPE_PLAIN);
    }
}
