/*
 * Paints a panel with large 70dp corners: the fill color, an optional overlay limited to
 * overlayClip, then a white gradient that brightens from top to bottom. draw rebuilds the shape
 * and gradient first whenever needsUpdate is set.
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

public class FadeEdgeDrawable extends ShadowBaseDrawable {

    private static final int cornerRadius = ScreenUtils.dpToPx(70.0);

    Shape shape;
    LinearGradient gradient;

    public FadeEdgeDrawable() {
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
        // Three evenly spaced white stops: alpha 0x11 at the top, 0x22 at mid-height and 0x55 at
        // the bottom. At height 300, for example, the middle stop sits at y=150.
        gradient = new LinearGradient(0, 0, 0, height, new int[]{0x11FFFFFF, 0x22FFFFFF, 0x55FFFFFF}, new float[]{0, 0.5f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate)
            updateGradient();
        canvas.save();
        // The clip starts 1dp in from the top and left and ends 1 px short of the right and
        // bottom; it is restored at the end of draw.
        canvas.clipRect(ScreenUtils.dpToPx(1.0), ScreenUtils.dpToPx(1.0), width - 1, height - 1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Needed because the previous draw leaves the gradient set on paint; without this, the
        // fill would be shaded instead of the plain color.
        paint.setShader(null);
        paint.setColor(color);
        shape.draw(canvas, paint);
        if (overlay != null) {
            canvas.save();
            canvas.clipRect(overlayClip);
            paint.setColor(0xffffffff);
            paint.setShader(overlayShader);
            shape.draw(canvas, paint);
            // Clears the overlay shader so it does not linger after this pass.
            paint.setShader(null);
            canvas.restore();
        }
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
        return new FadeEdgeDrawableState(this);
    }


}
