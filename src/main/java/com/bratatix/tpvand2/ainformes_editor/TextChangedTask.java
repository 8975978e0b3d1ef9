package com.bratatix.tpvand2.ainformes_editor;

/** After the user edits a block's text, the block's children are rebuilt from the text and its spans. */
class TextChangedTask implements Runnable {
	final BlockView view;
	TextChangedTask(BlockView view) { this.view = view; }

	@Override
	public void run() {
		view.rebuildBlock();
	}
}
