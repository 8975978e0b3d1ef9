/*
 * Paints a rounded face whose top corners are wider than its bottom ones, since RoundRectShape
 * takes its radii as top-left, top-right, bottom-right and bottom-left pairs. draw fills with the
 * inherited colour, or with a fixed translucent white when that colour is 0. It then adds the
 * optional border and overlays the top highlight gradient built in onSizeChanged.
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

public class HighlightDrawable extends BaseStyleDrawable {

    private static final int innerRadius = ScreenUtils.dpToPx(5.0);
    private static final int outerRadius = ScreenUtils.dpToPx(9.0);

    Shape shape;
    LinearGradient gradient;

    public HighlightDrawable() {
        shape = new RoundRectShape(new float[]{outerRadius, outerRadius, outerRadius, outerRadius, innerRadius, innerRadius, innerRadius, innerRadius}, null, null);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(ScreenUtils.dpToPx(1.0), ScreenUtils.dpToPx(1.0), width, height);
        paint.setStyle(Paint.Style.FILL);
        // A colour of 0 falls through to the fixed fill below, so the face gets a fill in both
        // cases.
        if (color != 0) {
            paint.setShader(null);
            paint.setColor(color);
            shape.draw(canvas, paint);
        }
        if (color == 0) {
            paint.setShader(null);
            paint.setColor(0x00000000);
            paint.setColor(0x15FFFFFF);
            shape.draw(canvas, paint);
        }
        if (border != null) {
            canvas.save();
            canvas.clipRect(borderRect);
            paint.setColor(Color.WHITE);
            paint.setShader(borderShader);
            shape.draw(canvas, paint);
            canvas.restore();
        }
        paint.setShader(null);
        // Opaque white leaves the shader's own alpha unscaled, because a paint with a shader uses
        // only its colour's alpha.
        paint.setColor(0xFFFFFFFF);
        paint.setShader(gradient);
        shape.draw(canvas, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged() {
        shape.resize(width, height);
        layoutBorder(width, height);
        // white highlight that ends sharply at 15% of the height
        gradient = new LinearGradient(0, 0, 0, height, new int[]{0x55FFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF}, new float[]{0f, 0.15f, 0.15f, 1f}, Shader.TileMode.CLAMP);
    }
}
