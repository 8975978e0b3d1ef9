/*
 * Shows a dialog in which the user draws on a DrawingView, and returns the result through an
 * ImageCallback. newInstance sets the context, bitmap and callback. onCreateView inflates, binds
 * and sizes the layout, and onViewCreated resizes the panels when AppFlags.resizeDialogs is set.
 * Save crops the drawing to its zero-RGB pixels and passes the crop to onImageReady, while cancel
 * calls onCancel; both then dismiss the dialog.
 */
package com.bratatix.tpvand2.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui2.ImageCallback;
import app.ui3.DrawableFactory;
import app.ui.ScreenUtils;
import app.migration.ThemeApplier;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DimensionType;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.views.DrawingView;

public class DibujarNotaLineaDialog extends androidx.fragment.app.DialogFragment {
    @BindView(R.id.drawingView)
    DrawingView drawingView;

    /**
     * Set only by newInstance. A fragment rebuilt by the system through the no-argument
     * constructor has this field, context and resultCallback all null.
     */
    Bitmap bitmap;
    Context context;
	
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
    ImageCallback resultCallback;

    /**
     * resultCallback is optional. When it is null, only dismiss() runs.
     */
    @OnClick({R.id.cancelButton})
    void onCancelButtonClick() {
        if (resultCallback != null) {
            resultCallback.onCancel();
        }
        dismiss();
    }

    public void clearDrawing() {
        drawingView.setBitmap(null);
    }

    @OnClick({R.id.deleteButton})
    void onDeleteButtonClick() {
        clearDrawing();
    }

    @OnClick({R.id.saveButton})
    void onSaveButtonClick() {
        // cropped is null when the drawing has no pixel with zero RGB, and that null is what
        // onImageReady receives.
        Bitmap cropped = cropToContent(drawingView.getBitmap());
        if (resultCallback != null) {
            resultCallback.onImageReady(cropped);
        }
        dismiss();
    }
	
    private void applyLayoutSizes() {
        if (getView() == null) {
            return;
        }
        // The cast requires LY_PRINCIPAL's parent to be a FrameLayout; any other parent type
        // throws ClassCastException here.
        LinearLayout mainLayout = (LinearLayout) getView().findViewById(R.id.LY_PRINCIPAL);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        mainParams.width = ScreenMetrics.scaleRounded(0.95d, DimensionType.DIM_ANCHO);
        mainParams.height = ScreenMetrics.scaleRounded(0.9d, DimensionType.DIM_ALTO);
        mainLayout.setLayoutParams(mainParams);
        LinearLayout.LayoutParams drawingParams = (LinearLayout.LayoutParams) drawingView.getLayoutParams();
        LinearLayout buttonLayout = (LinearLayout) getView().findViewById(R.id.LY_BUTTONS);
        buttonLayout.setBackgroundColor(Color.parseColor("#E5E5E5"));
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        // Buttons are 1.5 button widths wide, and as tall as buttonHeight but capped at
        // dpToPx(40). With buttonWidth 100 and buttonHeight 60, they are 150 wide and min(60,
        // dpToPx(40)) tall.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth * 1.5d), (int) Math.round(Math.min(ScreenMetrics.buttonHeight, ScreenUtils.dpToPx(40.0d))));
        // Both branches split the 0.9 of DIM_ALTO given to the main layout: landscape uses 0.74
        // for drawing plus 0.16 for buttons, and portrait uses 0.83 plus 0.07.
        if (ScreenUtils.isLandscape()) {
            drawingParams.height = ScreenMetrics.scaleRounded(0.74d, DimensionType.DIM_ALTO);
            buttonParams.height = ScreenMetrics.scaleRounded(0.16d, DimensionType.DIM_ALTO);
            btnParams.setMargins(ScreenUtils.dpToPx(30.0d), 0, ScreenUtils.dpToPx(30.0d), ScreenUtils.dpToPx(15.0d));
        } else {
            drawingParams.height = ScreenMetrics.scaleRounded(0.83d, DimensionType.DIM_ALTO);
            buttonParams.height = ScreenMetrics.scaleRounded(0.07d, DimensionType.DIM_ALTO);
            btnParams.setMargins(ScreenUtils.dpToPx(30.0d), ScreenUtils.dpToPx(4.0d), ScreenUtils.dpToPx(30.0d), 0);
        }
        drawingView.setLayoutParams(drawingParams);
        buttonLayout.setLayoutParams(buttonParams);
        // 16 is Gravity.CENTER_VERTICAL. The 8 and 0 below are View.GONE and View.VISIBLE, so the
        // delete button and emptyView are removed from the bar.
        buttonLayout.setGravity(16);
        ((Button) getView().findViewById(R.id.deleteButton)).setVisibility(8);
        getView().findViewById(R.id.emptyView).setVisibility(8);
        View emptyView2 = getView().findViewById(R.id.emptyView2);
        // Width 0 with weight 1 makes emptyView2 take all the bar width left over by the two
        // fixed-width buttons.
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        emptyView2.setVisibility(0);
        emptyView2.setLayoutParams(emptyParams);
        Button saveButton = (Button) getView().findViewById(R.id.saveButton);
        saveButton.setLayoutParams(btnParams);
        // Save and cancel share one btnParams instance. Both style methods build the same
        // drawable, so the color passed to runWithColor is the only difference between the
        // buttons.
        DrawableFactory.runWithColor(getResources().getColor(R.color.verde_loomis), () -> styleSaveButton(saveButton));
        Button cancelButton = (Button) getView().findViewById(R.id.cancelButton);
        cancelButton.setLayoutParams(btnParams);
        DrawableFactory.runWithColor(getResources().getColor(R.color.rojo_loomis), () -> styleCancelButton(cancelButton));
    }

    public static DibujarNotaLineaDialog newInstance(Context ctx, Bitmap bmp, ImageCallback cb) {
        DibujarNotaLineaDialog dialog = new DibujarNotaLineaDialog();
        dialog.context = ctx;
        dialog.bitmap = bmp != null ? Bitmap.createBitmap(bmp) : null;
        dialog.resultCallback = cb;
        return dialog;
    }

    // Crops to the bounding box of the black pixels; returns null when there are none.
    private static Bitmap cropToContent(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Bounds start inverted, with left and top at the far edge and right and bottom at 0, so
        // the first match fixes all four.
        int left = w - 1;
        int top = h - 1;
        int right = 0;
        int bottom = 0;
        int[] pixels = new int[w * h];
        // getPixels fills a row-major array with stride w, so pixel (x, y) sits at index y * w +
        // x; the array holds w * h ints.
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // The mask keeps only the RGB bytes, so any pixel with zero red, green and blue
                // matches whatever its alpha.
                if ((pixels[(y * w) + x] & 16777215) == 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // Example: in a 10x10 bitmap with matches at (2,3) and (5,7), the bounds are left 2, right
        // 5, top 3 and bottom 7, which gives a 4 by 5 crop starting at (2,3).
        if (right < left || bottom < top) {
            return null;
        }
        return Bitmap.createBitmap(src, left, top, (right - left) + 1, (bottom - top) + 1);
    }

    @Deprecated
    public DibujarNotaLineaDialog() {
        // Style 1 is DialogFragment.STYLE_NO_TITLE, used with the default theme 0.
        // setCancelable(false) stops back presses and outside taps from dismissing, so only the
        // save and cancel handlers close the dialog.
        setStyle(1, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View rootView = inflater.inflate(R.layout.dialog_dibujar_nota_linea, parent, false);
        ButterKnife.bind(this, rootView);
        // Each child size is a button size minus pendientes.viewMargin, with a tenth added to the
        // height. For example, buttonWidth 120, buttonHeight 60 and a margin of 4 give 116 by 62.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) - pendientes.viewMargin, ((int) Math.round(ScreenMetrics.buttonHeight)) + (((int) Math.round(ScreenMetrics.buttonHeight)) / 10) - pendientes.viewMargin);
        rootView.setBackgroundDrawable(ThemeApplier.primaryBackground());
        AppUtils.forEachView((ViewGroup) rootView, new LayoutParamsListener(this, params));
        drawingView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // Runs after onCreateView has returned, so getView() is set; without the flag, the views
        // keep the sizes set in onCreateView.
        if (AppFlags.resizeDialogs) {
            applyLayoutSizes();
        }
    }
	
    private static void styleSaveButton(Button btn) {
        btn.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(Color.BLACK, Color.WHITE, null, null));
    }

    private static void styleCancelButton(Button btn) {
        btn.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(Color.BLACK, Color.WHITE, null, null));
    }
}
