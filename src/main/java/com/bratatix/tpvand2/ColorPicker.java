package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

/**
 * Colour choice for a text field: a grid of colour swatches; the chosen colour is written into the
 * field as its signed int value (the form the colour columns store) and shown as the background of
 * the preview view, and of the field too when asked.
 */
class ColorPicker {
	private static final int[] COLORS = {
			Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE, Color.RED,
			0xFFFF8800, Color.YELLOW, 0xFF88CC00, Color.GREEN, 0xFF008800, Color.CYAN,
			0xFF0088FF, Color.BLUE, 0xFF000088, 0xFF8800FF, Color.MAGENTA, 0xFF880044,
			0xFF884400, 0xFFFFCC99};

	private final Context context;
	private final EditText target;
	private final View preview;
	private final boolean paintTarget;

	ColorPicker(Context context, EditText target, View preview, boolean paintTarget, Activity owner) {
		this.context = context;
		this.target = target;
		this.preview = preview;
		this.paintTarget = paintTarget;
	}

	void launchDialog() {
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(5);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Color").setView(grid)
				.setNegativeButton("CANCELAR", null).create();
		for (int color : COLORS) {
			Button swatch = new Button(context);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(v -> {
				apply(color);
				dialog.dismiss();
			});
			grid.addView(swatch);
		}
		dialog.show();
	}

	void apply(int color) {
		target.setText(String.valueOf(color));
		if (preview != null) preview.setBackgroundColor(color);
		if (paintTarget) target.setBackgroundColor(color);
	}
}
