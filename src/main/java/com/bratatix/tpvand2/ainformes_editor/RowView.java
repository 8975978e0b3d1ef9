package com.bratatix.tpvand2.ainformes_editor;

import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.x3y.ainformes.template.Renderable;

/** One row of the template in the editor: a BlockView per block of the row, side by side. */
public class RowView extends LinearLayout {

	final MainActivity owner;
	final Renderable row;

	public RowView(MainActivity owner, Renderable row) {
		super(owner);
		this.owner = owner;
		this.row = row;
		setOrientation(HORIZONTAL);
		for (Renderable child : row.getChildren()) {
			BlockView view = new BlockView(owner);
			view.setRow(this);
			view.setBlock(child);
			addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	/** A touched block becomes the editor's selected block; the touch goes on to the block. */
	public boolean handleBlockTouch(BlockView block, MotionEvent me) {
		if (me.getActionMasked() == MotionEvent.ACTION_DOWN) owner.select(block);
		return false;
	}
}
