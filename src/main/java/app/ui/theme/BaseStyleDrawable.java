package app.ui.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Base of the themed backgrounds: size, fill colour and an optional image (border) fitted into
 * borderRect through borderShader. Subclasses draw in draw() and rebuild in onSizeChanged().
 */
public abstract class BaseStyleDrawable extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int width, height;
    protected int color = 0xFF5C5C5C;
    protected Bitmap border;
    protected final Rect borderRect = new Rect();
    protected Shader borderShader;

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setBorder(Bitmap border) {
        this.border = border;
        layoutBorder(width, height);
        invalidateSelf();
    }

    /** Runs after the bounds change, with width and height already set. */
    protected abstract void onSizeChanged();

    /** Fits the image, keeping its proportions, centred in a w x h area. */
    protected void layoutBorder(int w, int h) {
        borderRect.set(0, 0, w, h);
        if (border == null || w <= 0 || h <= 0) {
            borderShader = null;
            return;
        }
        float s = Math.min(w / (float) border.getWidth(), h / (float) border.getHeight());
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate((w - border.getWidth() * s) / 2f, (h - border.getHeight() * s) / 2f);
        BitmapShader shader = new BitmapShader(border, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(m);
        borderShader = shader;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        width = bounds.width();
        height = bounds.height();
        onSizeChanged();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
