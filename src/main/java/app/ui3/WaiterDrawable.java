/*
 * Draws a waiter tile. draw() paints a white rounded card and, inside it, a square horizontally
 * centred and one inset from the top, ringed by a border in the outer color. The square shows
 * either the bitmap, painted through the inherited shader, or a tinted ic_camarero icon, and an
 * optional bold centred caption sits below it. layoutContent computes the same square as draw()
 * and passes it to the inherited layoutInset. draw() runs layoutContent first whenever the
 * inherited dirty flag is set. setText stores the caption and invalidates the drawable so the next
 * draw shows it.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.ui.ScreenUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.Tpvand2Application;

import imaging.ImagePosition;
import imaging.ScaleType;
import app.ui.drawable.ShadowBaseDrawable;

public class WaiterDrawable extends ShadowBaseDrawable {
    private String text;

    /**
     * Pixel sizes are computed once when the class loads, from the density ScreenUtils reports at
     * that time.
     */
    private static final int cornerRadius = ScreenUtils.dpToPx(8.0);
    private static final int innerRadius = ScreenUtils.dpToPx(6.0);

    private static final int inset = ScreenUtils.dpToPx(6.0);
    private static final int strokeWidth = ScreenUtils.dpToPx(3.0);
    private static final int textGap = ScreenUtils.dpToPx(6.0);
    private static final int WHITE = Color.parseColor("#FFFFFF");
    private static final int LIGHT_GRAY = Color.parseColor("#F5F5F5");


    public WaiterDrawable(int width, int height, Bitmap bitmap, ScaleType scaleType, ImagePosition position) {
        setWidth(width);
        setHeight(height);
        setBitmap(bitmap);
        setScaleType(scaleType);
        setImagePosition(position);
    }

    /**
     * Empty override: layoutContent calls it, but nothing is recorded here.
     */
    @Override
    protected void setContentSize(int contentWidth, int contentHeight) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) layoutContent();

        canvas.save();

        // Square image area, leaving room below it for the text
        int cardSize   = Math.min(this.width - (inset * 2), (this.height - (inset * 2)) - textGap - ScreenUtils.dpToPx(20.0));
        // Worked example at density 1 with width 120 and height 160: min(120-12, 160-12-6-20) =
        // min(108, 122) = 108. imageLeft is (120-108)/2 = 6, the square spans 6 to 114 on both
        // axes, and 46 px remain below it.
        int imageLeft  = (this.width - cardSize) / 2;
        int imageRight = imageLeft + cardSize;
        int imageTop   = inset;
        int imageBottom= imageTop + cardSize;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(WHITE);
        paint.setStyle(Paint.Style.FILL);
        RectF base = new RectF(0, 0, this.width, this.height);
        canvas.drawRoundRect(base, cornerRadius, cornerRadius, paint);

        // The border is the square grown by strokeWidth on each side, with a corner radius larger
        // by strokeWidth. The gray fill drawn on top then leaves an even ring strokeWidth wide.
        RectF borderRect = new RectF(
                imageLeft - strokeWidth,
                imageTop  - strokeWidth,
                imageRight + strokeWidth,
                imageBottom + strokeWidth
        );
        paint.setColor(getOuterColor());
        canvas.drawRoundRect(borderRect, innerRadius + strokeWidth, innerRadius + strokeWidth, paint);


        RectF fillRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
        paint.setColor(LIGHT_GRAY);
        canvas.drawRoundRect(fillRect, innerRadius, innerRadius, paint);

        // Both the bitmap and the shader must exist. The shader is drawn over the same rounded
        // square the gray filled, then cleared so the caption paint does not inherit it.
        if (this.getBitmap() != null && this.shader != null) {
            paint.setShader(this.shader);
            canvas.drawRoundRect(fillRect, innerRadius, innerRadius, paint);
            paint.setShader(null);
        } else {

            // Fallback icon, tinted to the foreground color with SRC_IN and inset by 20% of
            // cardSize on each side (cardSize 108 gives a pad of 21). The filter is cleared
            // afterwards because the drawable is not mutated and shares resource state.
            Drawable d = Tpvand2Application.getInstance().getResources().getDrawable(R.drawable.ic_camarero);
            if (d != null) {
                d.setColorFilter(getForegroundColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                int pad = (int)(cardSize * 0.2f);
                d.setBounds((int)fillRect.left + pad, (int)fillRect.top + pad,
                        (int)fillRect.right - pad, (int)fillRect.bottom - pad);
                d.draw(canvas);
                d.clearColorFilter();
            }
        }

        if (text != null && !text.isEmpty()) {
            paint.setColor(getForegroundColor());
            paint.setTextSize(ScreenUtils.dpToPx(14.0));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            // The baseline sits one textGap plus one text size below the square. In the example
            // above that is 114 + 6 + 14 = 134 at density 1.
            float textY = imageBottom + textGap + paint.getTextSize();
            canvas.drawText(text, this.width / 2, textY, paint);
        }

        canvas.restore();
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();
        // This must stay equal to cardSize in draw(). If only one of the two formulas changes, the
        // area passed to layoutInset no longer matches the square that is drawn.
        int innerWidth = Math.min(this.width - (inset * 2), (this.height - (inset * 2)) - textGap - ScreenUtils.dpToPx(20.0));
        // Both sides match the square image area drawn in draw(), centred horizontally and placed
        // one inset from the top.
        int innerHeight= innerWidth;

        int offsetX = (this.width - innerWidth) / 2;
        int offsetY = inset;

        setContentSize(innerWidth, innerHeight);
        layoutInset(innerWidth, innerHeight, offsetX, offsetY);
    }

    public void setText(String t) {
        this.text = t;
        // The caption does not change the layout, so only a redraw is requested and the dirty flag
        // is left as it is.
        invalidateSelf();
    }
}
