package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Asks for a text, starting from text; OK hands it to the callback with the request code. */
public class TextInputDialog extends Dialog {
	private final String text;
	private final int requestCode;
	private final TextCallback callback;

	public TextInputDialog(Context context, String text, int requestCode, TextCallback callback) {
		super(context);
		this.text = text;
		this.requestCode = requestCode;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText edit = new EditText(getContext());
		edit.setText(PrinterHelper.nullToEmpty(text));
		Button ok = new Button(getContext());
		ok.setText("ACEPTAR");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dismiss();
				callback.onText(edit.getText().toString(), requestCode);
			}
		});
		Button cancel = new Button(getContext());
		cancel.setText("CANCELAR");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { dismiss(); }
		});
		root.addView(edit);
		root.addView(ok);
		root.addView(cancel);
		setContentView(root);
	}
}
