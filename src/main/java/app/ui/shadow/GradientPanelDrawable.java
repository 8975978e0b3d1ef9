/*
 * Paints a 10dp-cornered panel: the fill color, an optional overlay clipped to overlayClip, then a
 * white gradient that grows stronger toward the bottom. draw rebuilds the shape and gradient first
 * when needsUpdate is set, and leaves the paint without a shader.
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

public class GradientPanelDrawable extends ShadowBaseDrawable {

    private static final int cornerRadius = ScreenUtils.dpToPx(10.0);

    Shape shape;
    LinearGradient gradient;

    public GradientPanelDrawable() {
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
        // White alpha rises from 0x11 at the top through 0x22 at mid-height to 0x66 at the bottom;
        // for example, at height 200 the middle stop falls at y=100.
        gradient = new LinearGradient(0, 0, 0, height, new int[]{0x11FFFFFF, 0x22FFFFFF, 0x66FFFFFF}, new float[]{0, 0.5f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate)
            updateGradient();
        canvas.save();
        // The clip starts 1dp in from the top and left but keeps the full width and height; it is
        // restored after the gradient pass.
        canvas.clipRect(ScreenUtils.dpToPx(1.0), ScreenUtils.dpToPx(1.0), width, height);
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
        paint.setShader(gradient);
        shape.draw(canvas, paint);
        // Clearing the shader here lets the debug dot paint in plain red rather than with the
        // gradient.
        paint.setShader(null);
        canvas.restore();
        // The debug marker, a red dot of radius 15 px at (20,20), is drawn outside the clip.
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
        return new GradientPanelDrawableState(this);
    }


}
