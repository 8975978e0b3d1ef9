package app.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import imaging.ImagePosition;
import imaging.ScaleType;

/**
 * Base of the button backgrounds: keeps the size, the colours and an optional image, and works
 * out where the image goes (overlayClip) and how it is scaled (overlayShader and shader).
 * Subclasses draw the shape in draw(); updateGradient() and layoutContent() run again after a
 * change of size or image.
 */
public abstract class ShadowBaseDrawable extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int width, height;
    // Default button grey; the colours below only change through the setters.
    protected int color = 0xFF5C5C5C;
    protected int pressedColor = 0xFFFF5900;
    protected int overlayColor = Color.WHITE;
    protected int cornerStyle;
    protected Bitmap overlay;
    protected final Rect overlayClip = new Rect();
    protected Shader overlayShader;
    protected Shader shader;
    protected boolean needsUpdate = true;
    protected boolean dirty = true;
    protected boolean debug;
    protected boolean flagged;
    protected int contentWidth, contentHeight;
    private ScaleType scaleType = ScaleType.FIT_BOTH;
    private ImagePosition imagePosition = ImagePosition.IMAGE_AT_TOP;

    public void setWidth(int width) {
        this.width = width;
        changed();
    }

    public void setHeight(int height) {
        this.height = height;
        changed();
    }

    public void setBitmap(Bitmap bitmap) {
        this.overlay = bitmap;
        changed();
    }

    public Bitmap getBitmap() {
        return overlay;
    }

    public void setOverlay(Bitmap overlay) {
        setBitmap(overlay);
    }

    public Bitmap getOverlay() {
        return overlay;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType == null ? ScaleType.FIT_BOTH : scaleType;
        changed();
    }

    public void setImagePosition(ImagePosition imagePosition) {
        this.imagePosition = imagePosition == null ? ImagePosition.IMAGE_AT_TOP : imagePosition;
        changed();
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
        invalidateSelf();
    }

    public void setFillColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public int getFillColor() {
        return color;
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setCornerStyle(int cornerStyle) {
        this.cornerStyle = cornerStyle;
        changed();
    }

    public int getCornerStyle() {
        return cornerStyle;
    }

    /** Colour of the frame around the content. */
    protected int getOuterColor() {
        return flagged ? pressedColor : color;
    }

    /** Black or white, whichever reads better on the fill colour. */
    protected int getForegroundColor() {
        double lum = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return lum > 150 ? Color.BLACK : Color.WHITE;
    }

    private void changed() {
        needsUpdate = true;
        dirty = true;
        invalidateSelf();
    }

    /** Called from draw() while needsUpdate is set. */
    protected void updateGradient() {
        needsUpdate = false;
    }

    /** Places the image over an area of w x h pixels. */
    protected void updateSize(int w, int h) {
        if (imagePosition == ImagePosition.IMAGE_AT_TOP) {
            // Upper two thirds, leaving the lower third for the text.
            layoutInset(w, h * 2 / 3, 0, 0);
        } else {
            layoutInset(w, h, 0, 0);
        }
    }

    /** Called from draw() while dirty is set. */
    protected void layoutContent() {
        dirty = false;
        setContentSize(width, height);
    }

    protected void setContentSize(int contentWidth, int contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    /** Scales the image into the w x h box at (x, y) and sets the clip and shaders for it. */
    protected void layoutInset(int w, int h, int x, int y) {
        overlayClip.set(x, y, x + w, y + h);
        if (overlay == null || w <= 0 || h <= 0) {
            overlayShader = null;
            shader = null;
            return;
        }
        float bw = overlay.getWidth(), bh = overlay.getHeight();
        float sx, sy;
        switch (scaleType) {
            case DO_NOT_SCALE: sx = sy = 1f; break;
            case FIT_WIDTH: sx = sy = w / bw; break;
            case FIT_HEIGHT: sx = sy = h / bh; break;
            case STRETCH: sx = w / bw; sy = h / bh; break;
            default: sx = sy = Math.min(w / bw, h / bh);
        }
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        m.postTranslate(x + (w - bw * sx) / 2f, y + (h - bh * sy) / 2f);
        BitmapShader s = new BitmapShader(overlay, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        s.setLocalMatrix(m);
        overlayShader = s;
        shader = s;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        width = bounds.width();
        height = bounds.height();
        changed();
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
