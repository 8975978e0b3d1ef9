package com.bratatix.tpvand2.ainformes_editor;

import org.x3y.ainformes.template.Expression;

/** Typing inside an expression is refused: the whole expression is selected instead, to be replaced or deleted as one. */
class ExpressionEditTask implements Runnable {
	final BlockView view;
	final Expression[] spans;

	ExpressionEditTask(BlockView view, Expression[] spans) {
		this.view = view;
		this.spans = spans;
	}

	@Override
	public void run() {
		int start = view.getText().getSpanStart(spans[0]);
		int end = view.getText().getSpanEnd(spans[0]);
		if (start >= 0 && end >= start) view.setSelection(start, end);
	}
}
