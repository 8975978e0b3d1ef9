/*
 * Receives the decoded bitmap for one TableItem from Glide, stores it on the item with a matrix
 * that stretches it to the item's width and height, and redraws the map view.
 */
package com.bratatix.tpvand2.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

class TableImageTarget extends SimpleTarget<Bitmap> {
    final MesasMapView view;
    final TableItem tableItem;

    @Override
    synchronized public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        try {
            tableItem.bitmap = resource;
            if (tableItem.bitmap != null) {
                tableItem.matrix = new Matrix();

                // FILL scales each axis on its own, so the aspect ratio is not kept: a 100 by 50
                // image on a 200 by 200 item is scaled 2 times horizontally and 4 times
                // vertically.
                tableItem.matrix.setRectToRect(new RectF(0, 0, tableItem.bitmap.getWidth(), tableItem.bitmap.getHeight()),
                        new RectF(0, 0, tableItem.width, tableItem.height), Matrix.ScaleToFit.FILL);
            }
            view.invalidate();
        } catch (Exception e) {
        }

    }

    TableImageTarget(TableItem tableItem, int width, int height, MesasMapView view) {
        super(width, height);
        this.tableItem = tableItem;
        this.view = view;
    }
}
