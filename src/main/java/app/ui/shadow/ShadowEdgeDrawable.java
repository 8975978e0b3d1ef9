/*
 * Paints a 12dp-cornered face with an inner top shadow: the fill color, a light black tint, an
 * optional overlay clipped to overlayClip, then a black gradient fading down from the top. draw
 * rebuilds the shape and gradient first when needsUpdate is set, and clears the paint's shader
 * before returning.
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

public class ShadowEdgeDrawable extends ShadowBaseDrawable {

    private static final int cornerRadius = ScreenUtils.dpToPx(12.0);

    Shape shape;
    LinearGradient gradient;

    public ShadowEdgeDrawable() {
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
        // Black at alpha 0x55 fades to clear over the top 15% of the height, and the repeated 0.15
        // stop keeps the rest clear. At height 200, for example, the shadow spans 30 px.
        gradient = new LinearGradient(0, 0, 0, height, new int[]{0x55000000, 0x00000000, 0x00000000, 0x00000000}, new float[]{0, 0.15f, 0.15f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate)
            updateGradient();
        canvas.save();
        // The clip is inset 1dp on the top and left and 1 px on the right and bottom; it is undone
        // by the restore after the gradient pass.
        canvas.clipRect(ScreenUtils.dpToPx(1.0), ScreenUtils.dpToPx(1.0), width - 1, height - 1);
        paint.setStyle(Paint.Style.FILL);

        paint.setShader(null);
        paint.setColor(color);
        shape.draw(canvas, paint);

        paint.setShader(null);
        // Alpha 0x15 black drawn over the fill darkens it slightly, whatever the fill color is.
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

        paint.setShader(null);
        paint.setColor(0xffffffff);
        paint.setShader(gradient);
        shape.draw(canvas, paint);
        // Clearing the shader before the debug marker lets the dot paint in plain red.
        paint.setShader(null);
        canvas.restore();
        // The debug marker, a red dot of radius 15 px at (20,20), is drawn after the restore, so
        // it is not clipped.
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
        return new ShadowEdgeDrawableState(this);
    }


}
