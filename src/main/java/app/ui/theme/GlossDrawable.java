/*
 * Paints a rounded-rectangle face with larger corners: a fill in the inherited colour, an optional
 * border drawn with the inherited border shader, then a vertical gradient laid over the whole
 * shape. onSizeChanged builds that gradient from the current height, so draw needs it to have run
 * first.
 */
package app.ui.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import app.ui.ScreenUtils;

public class GlossDrawable extends BaseStyleDrawable {

    private static final int cornerRadius = ScreenUtils.dpToPx(10.0);

    Shape shape;
    LinearGradient gradient;

    public GlossDrawable() {
        shape = new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The 1 dp clip at the top and left leaves that edge of the shape unpainted.
        canvas.clipRect(ScreenUtils.dpToPx(1.0), ScreenUtils.dpToPx(1.0), width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        shape.draw(canvas, paint);
        if (border != null) {
            canvas.save();
            canvas.clipRect(borderRect);
            paint.setColor(Color.WHITE);
            paint.setShader(borderShader);
            shape.draw(canvas, paint);
            paint.setShader(null);
            canvas.restore();
        }
        paint.setShader(gradient);
        shape.draw(canvas, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged() {
        shape.resize(width, height);
        layoutBorder(width, height);
        // The stops at 0, half and full height rise in alpha, so the gloss grows stronger towards
        // the bottom; CLAMP holds the end colours outside that span.
        gradient = new LinearGradient(0, 0, 0, height, new int[]{0x11FFFFFF, 0x22FFFFFF, 0x99FFFFFF}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
    }
}
