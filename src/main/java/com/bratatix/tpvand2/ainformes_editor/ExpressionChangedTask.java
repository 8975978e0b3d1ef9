package com.bratatix.tpvand2.ainformes_editor;

/** An edit that covered a whole expression was held back: the block is rebuilt and shown again from its children. */
class ExpressionChangedTask implements Runnable {
	final BlockView view;
	ExpressionChangedTask(BlockView view) { this.view = view; }

	@Override
	public void run() {
		view.rebuildBlock();
		view.refresh();
	}
}
