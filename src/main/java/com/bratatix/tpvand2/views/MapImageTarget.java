package com.bratatix.tpvand2.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts the zone's image, once Glide has loaded it, behind the tables of the map.
 */
public class MapImageTarget extends SimpleTarget<Bitmap> {
    final MesasMapView view;

    public MapImageTarget(MesasMapView view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), resource));
    }
}
