package com.bratatix.tpvand2.ainformes_editor;

import android.text.SpannableStringBuilder;

/** Inserts a styled expression ("[field]" with its Expression span) at the cursor of a block. */
class InsertExpressionTask implements Runnable {
	final BlockView view;
	final SpannableStringBuilder expression;

	InsertExpressionTask(BlockView view, SpannableStringBuilder expression) {
		this.view = view;
		this.expression = expression;
	}

	@Override
	public void run() {
		view.getText().insert(Math.max(0, view.getSelectionStart()), expression);
	}
}
