/*
 * Paints a pill-shaped button face with 30dp corners: either the fill color or, when that color is
 * 0, a faint white wash; then an optional overlay clipped to overlayClip; then a white highlight
 * at the top. draw rebuilds the shape and gradient first whenever needsUpdate is set.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import app.ui.ScreenUtils;
import app.ui.drawable.ShadowBaseDrawable;

public class PillEdgeDrawable extends ShadowBaseDrawable {

    private static final int topRadius = ScreenUtils.dpToPx(30.0);
    private static final int bottomRadius = ScreenUtils.dpToPx(30.0);

    Shape shape;
    LinearGradient gradient;

    public PillEdgeDrawable() {
        float[] array = new float[8];
        // In RoundRectShape, slots 0–3 are the x/y radii of the two top corners and slots 4–7
        // those of the two bottom corners.
        array[0] = topRadius;
        array[1] = topRadius;
        array[2] = topRadius;
        array[3] = topRadius;
        array[4] = bottomRadius;
        array[5] = bottomRadius;
        array[6] = bottomRadius;
        array[7] = bottomRadius;
        shape = new RoundRectShape(array, null, null);
    }

    @Override
    protected void updateGradient() {
        super.updateGradient();
        updateSize(width, height);
        shape.resize(width, height);
        // White at alpha 0x30 fades to clear over the top 22% of the height, with a hard stop
        // there. At height 100, for example, the highlight ends at y=22.
        gradient = new LinearGradient(0, 0, 0, height, new int[]{0x30FFFFFF, 0x00ffffff, 0x00ffffff, 0x00ffffff}, new float[]{0, 0.22f, 0.22f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate)
            updateGradient();
        canvas.save();
        // The clip is inset 1dp on the top and left and 1 px on the right and bottom; it is
        // restored at the end of draw.
        canvas.clipRect(ScreenUtils.dpToPx(1.0), ScreenUtils.dpToPx(1.0), width - 1, height - 1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Only one of these two fills runs; a zero color falls back to a translucent white so the
        // pill is still visible.
        if (color != 0) {
            paint.setShader(null);
            paint.setColor(color);
            shape.draw(canvas, paint);
        }
        if (color == 0) {
            paint.setShader(null);
            paint.setColor(0);
            paint.setColor(0x15FFFFFF);
            shape.draw(canvas, paint);
        }
        if (overlay != null) {
            canvas.save();
            canvas.clipRect(overlayClip);
            paint.setColor(0xffffffff);
            paint.setShader(overlayShader);
            shape.draw(canvas, paint);
            canvas.restore();
        }

        // Clears the overlay shader before the highlight gradient replaces it.
        paint.setShader(null);
        paint.setColor(0xffffffff);
        paint.setShader(gradient);
        shape.draw(canvas, paint);
        canvas.restore();
    }


    @Override
    public Drawable mutate() {
        return this;
    }


    @Override
    public ConstantState getConstantState() {
        return new PillEdgeDrawableState(this);
    }


}
