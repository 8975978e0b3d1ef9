/*
 * Paints a 40dp-cornered shape as a darkened face with an inner shadow at the top: the fill color,
 * a light black tint, an optional overlay clipped to overlayClip, then a black gradient fading
 * down from the top edge. draw rebuilds the shape and gradient first whenever needsUpdate is set.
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

public class OvalEdgeDrawable extends ShadowBaseDrawable {

    private static final int cornerRadius = ScreenUtils.dpToPx(40.0);

    Shape shape;
    LinearGradient gradient;

    public OvalEdgeDrawable() {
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
        // Black at alpha 0x55 fades to clear by 15% of the height, and the doubled 0.15 stop holds
        // it clear below. At height 100, for example, the shadow covers the top 15 px.
        gradient = new LinearGradient(0, 0, 0, height, new int[]{0x55000000, 0x00000000, 0x00000000, 0x00000000}, new float[]{0, 0.15f, 0.15f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate)
            updateGradient();
        canvas.save();
        // The clip runs from a dpToPx(0.0) origin to the full width and height; the final restore
        // undoes it.
        canvas.clipRect(ScreenUtils.dpToPx(0.0), ScreenUtils.dpToPx(0.0), width, height);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Needed because the previous draw leaves the gradient set on paint, which would otherwise
        // shade the fill.
        paint.setShader(null);
        paint.setColor(color);
        paint.setAntiAlias(true);
        shape.draw(canvas, paint);

        paint.setShader(null);
        // Alpha 0x15 black laid over the fill darkens any fill color slightly, including a fully
        // transparent one.
        paint.setColor(0x15000000);
        shape.draw(canvas, paint);


        if (overlay != null) {
            canvas.save();
            canvas.clipRect(overlayClip);
            paint.setColor(0xffffffff);
            paint.setShader(overlayShader);
            shape.draw(canvas, paint);
            canvas.restore();
        }

        // Clears the overlay shader from the previous pass before the gradient is applied.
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
        return new OvalEdgeDrawableState(this);
    }


}
