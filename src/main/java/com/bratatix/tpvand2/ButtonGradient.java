package com.bratatix.tpvand2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The shade laid over an arrow button: a band of the given fraction of its height, at the top
 * (up) or the bottom, fading from the border colour into the button colour.
 */
class ButtonGradient extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderColor;
    private final int color;
    private final boolean up;
    private final float ratio;

    ButtonGradient(int borderColor, int color, boolean up, float ratio) {
        this.borderColor = borderColor;
        this.color = color;
        this.up = up;
        this.ratio = ratio;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float band = b.height() * ratio;
        float top = up ? b.top : b.bottom - band;
        float bottom = up ? b.top + band : b.bottom;
        paint.setShader(new LinearGradient(0, up ? top : bottom, 0, up ? bottom : top, borderColor, color, Shader.TileMode.CLAMP));
        canvas.drawRect(b.left, top, b.right, bottom, paint);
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
