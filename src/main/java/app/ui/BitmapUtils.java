/*
 * Turns drawable resources into Bitmaps and gives transparent bitmaps a solid backdrop.
 * loadDrawableBitmap picks its path by drawable type. Raster resources are decoded as they are,
 * while platform and compat vector drawables are rendered at the requested size in dp, converted
 * to pixels through ScreenUtils.dpToPx.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;
import static app.ui.ScreenUtils.dpToPx;

public class BitmapUtils {
    // En SDK < 21 los vector drawables no estaban soportados y se usaban png de distintas resoluciones
    // En SDK >= 21 hay vector drawables y ya no hacen falta las imagenes de distintas resoluciones
    public static Bitmap loadDrawableBitmap(
            Context context,
            @DrawableRes int resource,
            double desiredWidthDp,
            double desiredHeightDp
    ) {
        // The drawable is loaded only to learn its type; raster images are then decoded again from
        // the resource id to get a Bitmap.
        Drawable drawable = ContextCompat.getDrawable(context, resource);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
            int desiredWidthPx = dpToPx(desiredWidthDp);
            int desiredHeightPx = dpToPx(desiredHeightDp);
            if (bitmap.getWidth() != desiredWidthPx || bitmap.getHeight() != desiredHeightPx) {
                // The bitmap is returned at its decoded size
            }
            return bitmap;
        } else if (SDK_INT >= LOLLIPOP && drawable instanceof VectorDrawable) {
            // The SDK check comes before the instanceof, so VectorDrawable is never evaluated on
            // devices older than API 21.
            return renderVector((VectorDrawable) drawable, desiredWidthDp, desiredHeightDp);
        } else if (drawable instanceof VectorDrawableCompat) {
            // VectorDrawableCompat is the support-library vector type and is not a subclass of the
            // platform VectorDrawable, so it needs its own branch.
            return renderCompatVector((VectorDrawableCompat) drawable, desiredWidthDp, desiredHeightDp);
        }
        else {
            // Any other drawable type, such as a shape or layer list, is rejected rather than
            // returned at an arbitrary size.
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    private static Bitmap renderCompatVector(VectorDrawableCompat vector, double desiredWidthDp, double desiredHeightDp) {
        // The requested dp size becomes the bitmap's pixel size, e.g. 24 dp on a 3.0-density
        // screen gives a 72x72 bitmap; ARGB_8888 keeps the vector's transparent areas.
        int desiredWidthPx = dpToPx(desiredWidthDp);
        int desiredHeightPx = dpToPx(desiredHeightDp);

        Bitmap bitmap = Bitmap.createBitmap(desiredWidthPx, desiredHeightPx, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the whole canvas make the vector scale to fill the bitmap, stretching it
        // if the requested aspect ratio differs from the vector's.
        vector.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vector.draw(canvas);

        return bitmap;
    }

    /**
     * Same rendering as renderCompatVector, for the platform class, which exists only from API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap renderVector(VectorDrawable vector, double desiredWidthDp, double desiredHeightDp) {
        int desiredWidthPx = dpToPx(desiredWidthDp);
        int desiredHeightPx = dpToPx(desiredHeightDp);

        Bitmap bitmap = Bitmap.createBitmap(desiredWidthPx, desiredHeightPx, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        vector.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vector.draw(canvas);

        return bitmap;
    }

    /** Change transparent bitmap pixels to the specified color */
    public static Bitmap withBackgroundColor(Bitmap bitmap, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // OR-ing in 0xFF000000 forces full alpha, e.g. 0x00336699 becomes 0xFF336699, so the
        // backdrop is never itself transparent.
        int opaqueColor = color | 0xFF000000;

        Bitmap colorBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(colorBitmap);
        Paint paint = new Paint();
        paint.setColor(opaqueColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The colour is painted first and the source is drawn over it with SRC_OVER, so fully
        // transparent pixels show the colour and partly transparent ones blend with it; the input
        // bitmap is only read.
        canvas.drawRect(0, 0, width, height, paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return colorBitmap;
    }
}
