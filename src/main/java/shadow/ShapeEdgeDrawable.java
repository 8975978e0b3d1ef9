package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.ui.ScreenUtils;
import app.ui.drawable.ShadowBaseDrawable;

/**
 * Button background: a filled rectangle, rounded or plain, with the image drawn over it and a
 * thin darker edge. A flagged button gets a corner mark in the pressed colour.
 */
public class ShapeEdgeDrawable extends ShadowBaseDrawable {

    public static final int SHAPE_PLAIN = 0;
    public static final int SHAPE_ROUNDED = 1;

    protected int shape = SHAPE_ROUNDED;
    protected int inset;
    protected float radius = ScreenUtils.dpToPx(8.0);

    public void setShape(int shape) {
        this.shape = shape;
        invalidateSelf();
    }

    @Override
    protected void updateGradient() {
        super.updateGradient();
        updateSize(width - inset * 2, height - inset * 2);
        overlayClip.offset(inset, inset);
        if (overlayShader != null) {
            android.graphics.Matrix m = new android.graphics.Matrix();
            overlayShader.getLocalMatrix(m);
            m.postTranslate(inset, inset);
            overlayShader.setLocalMatrix(m);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsUpdate)
            updateGradient();
        float r = shape == SHAPE_ROUNDED ? radius : 0;
        RectF box = new RectF(inset, inset, width - inset, height - inset);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getOuterColor());
        canvas.drawRoundRect(box, r, r, paint);
        if (overlay != null && overlayShader != null) {
            canvas.save();
            canvas.clipRect(overlayClip);
            paint.setColor(Color.WHITE);
            paint.setShader(overlayShader);
            canvas.drawRoundRect(box, r, r, paint);
            paint.setShader(null);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dpToPx(1.0));
        paint.setColor(0x55000000);
        canvas.drawRoundRect(box, r, r, paint);
        if (flagged) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressedColor);
            float s = Math.min(width, height) / 5f;
            canvas.drawRect(width - inset - s, inset, width - inset, inset + s, paint);
        }
    }
}
