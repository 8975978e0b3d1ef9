/*
 * Paints a card with 8dp rounded corners: a flat fill in the base color, an optional overlay
 * clipped to overlayClip, then a diagonal light-to-dark bevel drawn only in four edge strips.
 * updateGradient resizes the shape and maps a unit-square gradient onto the inner rectangle; draw
 * calls it first whenever needsUpdate is set.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import app.ui.ScreenUtils;
import app.ui.drawable.ShadowBaseDrawable;

public class CornerShadowDrawable extends ShadowBaseDrawable {

    /**
     * The width of each edge strip in pixels, and how far the gradient's inner rectangle is pulled
     * in from each side.
     */
    private static final int inset = ScreenUtils.dpToPx(5.0);
    private static final int offsetX = ScreenUtils.dpToPx(0.0);
    private static final int offsetY = ScreenUtils.dpToPx(0.0);
    private static final int cornerRadius = ScreenUtils.dpToPx(8.0);

    Shape shape;
    LinearGradient gradient;

    public CornerShadowDrawable() {
        float[] array = new float[8];
        array[0] = cornerRadius;
        array[1] = cornerRadius;
        array[2] = cornerRadius;
        array[3] = cornerRadius;
        array[4] = cornerRadius;
        array[5] = cornerRadius;
        array[6] = cornerRadius;
        array[7] = cornerRadius;
        shape = new RoundRectShape(array, null, null);
    }

    @Override
    protected void updateGradient() {
        super.updateGradient();
        updateSize(width, height);
        shape.resize(width, height);
        // On API 20 and above, four stops keep the light and dark halves flat, with a short blend
        // between 0.47 and 0.53; older versions get a plain two-color blend.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            gradient = new LinearGradient(0, 0, 1, 1, new int[]{0x11FFFFFF, 0x11FFFFFF, 0x22000000, 0x22000000}, new float[]{0, 0.47f, 0.53f, 1}, Shader.TileMode.CLAMP);
        } else {
            gradient = new LinearGradient(0, 0, 1, 1, 0x44FFFFFF, 0x44000000, Shader.TileMode.CLAMP);
        }
        // The gradient is defined on the unit square; scaling then translating stretches it over
        // the inner rectangle. For example, width 100 px with a 10 px inset and zero offsets
        // scales x by 80 and shifts it by 10, and CLAMP keeps the end colors in the strips
        // outside.
        Matrix m = new Matrix();
        m.setScale(width - inset * 2 - offsetX, height - inset * 2 - offsetY);
        m.postTranslate(inset + offsetX, inset + offsetY);
        gradient.setLocalMatrix(m);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate)
            updateGradient();
        canvas.save();
        canvas.clipRect(offsetX, offsetY, width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        shape.draw(canvas, paint);
        if (overlay != null) {
            canvas.save();
            canvas.clipRect(overlayClip);
            paint.setColor(0xffffffff);
            paint.setShader(overlayShader);
            shape.draw(canvas, paint);
            paint.setShader(null);
            canvas.restore();
        }
        // The gradient is painted only along the four edge strips of width "inset"
        paint.setShader(gradient);
        canvas.save();
        // The top strip spans the full width, the side strips start below it, and the bottom strip
        // sits between the sides, so no pixel gets the translucent gradient twice.
        canvas.clipRect(offsetX, offsetY, width, offsetY + inset, Region.Op.INTERSECT);
        shape.draw(canvas, paint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(offsetX, offsetY + inset, offsetX + inset, height, Region.Op.INTERSECT);
        shape.draw(canvas, paint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(width - inset, offsetY + inset, width, height, Region.Op.INTERSECT);
        shape.draw(canvas, paint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(offsetX + inset, height - inset, width - inset, height, Region.Op.INTERSECT);
        shape.draw(canvas, paint);
        canvas.restore();

        paint.setShader(null);
        canvas.restore();
        // The debug red dot is drawn after the outer restore, so it is not clipped.
        if (debug) {
            paint.setColor(0xffff0000);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawCircle(20, 20, 15, paint);
        }
    }

    @Override
    public Drawable mutate() {
        return this;
    }

    @Override
    public ConstantState getConstantState() {
        return new CornerShadowDrawableState(this);
    }

}
