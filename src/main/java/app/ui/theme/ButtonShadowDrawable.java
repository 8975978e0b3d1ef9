/*
 * Paints a rounded-rectangle button face in layers: a fill in the inherited colour, an optional
 * border drawn with the inherited border shader, and a two-tone gradient kept to a band just
 * inside the edge. onSizeChanged must run before draw, because it sizes the shape, lays out the
 * border and builds the gradient that draw uses.
 */
package app.ui.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import app.ui.ScreenUtils;

public class ButtonShadowDrawable extends BaseStyleDrawable {

    private static final int cornerRadius = ScreenUtils.dpToPx(6.0);
    private static final int innerInset = ScreenUtils.dpToPx(5.0);
    private static final int offsetX = ScreenUtils.dpToPx(1.0);
    private static final int offsetY = ScreenUtils.dpToPx(1.0);

    Shape shape;
    LinearGradient gradient;

    public ButtonShadowDrawable() {
        shape = new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping off a 1 dp strip at the top and left leaves that edge of the shape unpainted.
        canvas.clipRect(offsetX, offsetY, width, height);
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
        canvas.save();
        // DIFFERENCE keeps everything except the inner rectangle, so the gradient lands only on an
        // innerInset-wide band around the face.
        canvas.clipRect(offsetX + innerInset, offsetY + innerInset, width - innerInset, height - innerInset, Region.Op.DIFFERENCE);
        paint.setShader(gradient);
        shape.draw(canvas, paint);
        canvas.restore();
        paint.setShader(null);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged() {
        shape.resize(width, height);
        layoutBorder(width, height);
        gradient = new LinearGradient(0, 0, 1, 1, new int[]{0x03FFFFFF, 0x03FFFFFF, 0x22000000, 0x22000000}, new float[]{0f, 0.47f, 0.53f, 1f}, Shader.TileMode.CLAMP);
        Matrix gradientMatrix = new Matrix();
        // Stretches the unit diagonal gradient onto the inner rectangle: with width 100 px,
        // innerInset 5 and offsetX 1, the scale is 89 and the shift is 6, covering x 6 to 95, the
        // same span as the clip, so the colour switch between 0.47 and 0.53 falls across its
        // diagonal.
        gradientMatrix.setScale(width - 2 * innerInset - offsetX, height - 2 * innerInset - offsetY);
        gradientMatrix.postTranslate(offsetX + innerInset, offsetY + innerInset);
        gradient.setLocalMatrix(gradientMatrix);
    }
}
