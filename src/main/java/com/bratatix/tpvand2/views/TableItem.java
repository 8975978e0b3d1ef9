/*
 * Holds one map item: either a Table or a FloorObject, its pixel rectangle, its loaded bitmap, and
 * the labels and flags drawTable reads. MesasMapView calls loadImage to compute the rectangle and
 * start a Glide load into a TableImageTarget. It calls recycle to clear that load and reset the
 * geometry before the item is replaced or reloaded. setShape and setAlternateShape each clear the
 * other field.
 */
package com.bratatix.tpvand2.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.Glide;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.BuildFlags;

import java.io.File;

import app.model.FloorObject;
import app.model.Table;

import com.bumptech.glide.request.target.Target;

public class TableItem {

    Table shape;
    FloorObject alternateShape;
    /**
     * Pixel rectangle in view coordinates, computed by loadImage and zeroed by recycle.
     */
    int x, y, width, height;
    Bitmap bitmap;
    Matrix matrix;

    boolean reserved, highlighted;

    Target<Bitmap> imageTarget;

    String upperTitle = "", lowerTitle = "";
    int titleBackgroundColor = 0;

    String centerLabel = "", footerLabel = "";

    String leftLabel = "";

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isReserved() {
        return reserved;
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getLowerTitle() {
        return lowerTitle;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    /**
     * drawTable checks this for the codes 0 to 5, each of which turns on one status box.
     */
    String statusLabel = "";

    public String getCenterLabel() {
        return centerLabel;
    }

    void recycle(Activity activity) {

        if (imageTarget != null) {
            Glide.with(activity).clear(imageTarget);
            imageTarget = null;
        }

        bitmap = null;
        matrix = null;
        width = height = x = y = 0;
    }

    void loadImage(final Activity activity, final MesasMapView view) {

        File imageFile = null;

        if (shape != null) {
            // Positions scale with the view: view size times shape coordinate, divided by 889 or
            // 785 in integer arithmetic. Left 100 in a 1778 pixel wide view gives x = 200.
            x = view.getWidth() * shape.getLeft() / 889;
            y = view.getHeight() * shape.getTop() / 785;

            // With scaleSizes off, table sizes are used as raw pixels; floor object sizes below
            // always scale.
            if (BuildFlags.scaleSizes) {
                width = view.getWidth() * shape.getWidth() / 889;
                height = view.getHeight() * shape.getHeight() / 785;
            } else {
                width = shape.getWidth();
                height = shape.getHeight();
            }

            if (shape.getImage() != null && !shape.getImage().isEmpty()) {
                imageFile = new File(AppUtils.resolveImagePath(shape.getImage()));
            }
        }

        if (alternateShape != null) {
            x = view.getWidth() * alternateShape.getLeft() / 889;
            y = view.getHeight() * alternateShape.getTop() / 785;
            width = view.getWidth() * alternateShape.getWidth() / 889;
            height = view.getHeight() * alternateShape.getHeight() / 785;

            if (alternateShape.getImage() != null && !alternateShape.getImage().isEmpty()) {
                imageFile = new File(AppUtils.resolveImagePath(alternateShape.getImage()));
            }
        }

        // Nothing loads without an area, for example when sizes scale with a view that has no size
        // yet.
        if (width <= 0 || height <= 0)
            return;

        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the bitmap arrives at its own size
        // and the target's matrix scales it.
        imageTarget = new TableImageTarget(this, Integer.MIN_VALUE, Integer.MIN_VALUE, view);

        // A missing image file, or no image name, falls back to a bundled drawable: one for
        // tables, another for floor objects.
        if (imageFile != null && imageFile.exists()) {
            Glide.with(activity).asBitmap().load(imageFile).into(imageTarget);

        } else if (shape != null) {

            Glide.with(activity).asBitmap().load(R.drawable.cuadrada1).into(imageTarget);
        } else {

            Glide.with(activity).asBitmap().load(R.drawable.planta).into(imageTarget);
        }
    }

    /**
     * Clears alternateShape so loadImage and drawing treat the item as a table.
     */
    public TableItem setShape(Table shape) {

        this.alternateShape = null;

        this.shape = shape;

        return this;
    }

    public TableItem setAlternateShape(FloorObject alternateShape) {

        this.shape = null;

        this.alternateShape = alternateShape;

        return this;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public void setUpperTitle(String upperTitle) {
        this.upperTitle = upperTitle;
    }

    public void setFooterLabel(String footerLabel) {
        this.footerLabel = footerLabel;
    }

    public TableItem setTitleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
        return this;
    }

    public void setLowerTitle(String lowerTitle) {
        this.lowerTitle = lowerTitle;
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setCenterLabel(String centerLabel) {
        this.centerLabel = centerLabel;
    }
}
