/*
 * Paints a rounded button face on the inherited paint, in this order: a fill, an optional overlay
 * shader limited to overlayClip, then a white highlight that fades out near the top. When the
 * color is 0, the fill becomes a faint white wash. draw rebuilds the shape and gradient first
 * whenever needsUpdate is set, and getConstantState hands copies to ButtonEdgeDrawableState.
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

public class ButtonEdgeDrawable extends ShadowBaseDrawable {

    /**
     * Top and bottom radii are separate constants but both 9dp; each is converted to pixels once,
     * when the class loads.
     */
    private static final int topRadius = ScreenUtils.dpToPx(9.0);
    private static final int bottomRadius = ScreenUtils.dpToPx(9.0);

    Shape shape;
    LinearGradient gradient;

    public ButtonEdgeDrawable() {
        // RoundRectShape reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so slots 0–3 take the top radius and slots 4–7 the bottom
        // radius.
        float[] array = new float[8];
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
        // Vertical gradient from y=0 to the bottom edge; the repeated 0.15 stop makes a hard edge.
        // At height 200, for example, the faint white fades to clear over the top 30 px and the
        // rest stays clear.
        gradient = new LinearGradient(0, 0, 0, height, new int[]{0x22FFFFFF, 0x00ffffff, 0x00ffffff, 0x00ffffff}, new float[]{0, 0.15f, 0.15f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate)
            updateGradient();
        canvas.save();
        // The clip starts 1dp in from the top and left and ends 1 px short of the right and
        // bottom; the restore near the end of draw undoes it.
        canvas.clipRect(ScreenUtils.dpToPx(1.0), ScreenUtils.dpToPx(1.0), width - 1, height - 1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Only one of these two blocks runs, because color is not changed in between; a zero color
        // falls back to a translucent white wash so the face stays visible.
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
            // A nested save, so overlayClip narrows only the overlay pass.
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
        canvas.restore();
        paint.setShader(null);
        // Debug marker: a red dot of radius 15 px at (20,20), drawn after the restore so the edge
        // clip does not cut it.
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
        return new ButtonEdgeDrawableState(this);
    }


}
