package com.bratatix.tpvand2.ainformes_editor;

import android.text.InputFilter;
import android.text.Spanned;

/** Hands every edit of a BlockView to its filterInput (expressions are edited as a whole). */
class BlockInputFilter implements InputFilter {
	final BlockView view;
	BlockInputFilter(BlockView view) { this.view = view; }

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return view.filterInput(source, start, end, dest, dstart, dend);
	}
}
