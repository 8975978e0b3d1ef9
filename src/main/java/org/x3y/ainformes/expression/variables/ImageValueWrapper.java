package org.x3y.ainformes.expression.variables;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Map;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.template.Alignment;

/**
 * An image value around a Bitmap (a logo, a signature, a drawing).
 */
public class ImageValueWrapper implements ValueWrapper {

    private final Bitmap bitmap;

    public ImageValueWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * A size of -1 (or less) keeps the aspect ratio from the other one; with both at -1 the image
     * is returned as it is.
     */
    public ImageValueWrapper getScaledInstance(int width, int height) {
        if (width <= 0 && height <= 0) return this;
        if (width <= 0) width = Math.max(1, getWidth() * height / getHeight());
        if (height <= 0) height = Math.max(1, getHeight() * width / getWidth());
        if (width == getWidth() && height == getHeight()) return this;
        return new ImageValueWrapper(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /**
     * The image placed left, centred or right on a white strip of the given width. An image as
     * wide or wider comes back as it is.
     */
    public ImageValueWrapper getAlignedInstance(int width, Alignment alignment) {
        if (getWidth() >= width) return this;
        Bitmap res = Bitmap.createBitmap(width, getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(res);
        canvas.drawColor(Color.WHITE);
        int left = 0;
        if (alignment == Alignment.CENTER) left = (width - getWidth()) / 2;
        else if (alignment == Alignment.RIGHT) left = width - getWidth();
        canvas.drawBitmap(bitmap, left, 0, null);
        return new ImageValueWrapper(res);
    }

    @Override
    public boolean isValue() {
        return true;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public boolean isHash() {
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public ValueWrapper getValue() {
        return this;
    }

    @Override
    public CollectionWrapper getCollection() {
        throw new IllegalStateException("image is not a collection");
    }

    @Override
    public Map<String, VariableWrapper> getHash() {
        throw new IllegalStateException("image is not a hash");
    }

    @Override
    public Object getNative() {
        return bitmap;
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public Number toNumber() {
        throw new IllegalStateException("image is not a number");
    }

    @Override
    public String format(String format) {
        return toString();
    }

    @Override
    public String toString() {
        return "[image " + getWidth() + "x" + getHeight() + "]";
    }
}
