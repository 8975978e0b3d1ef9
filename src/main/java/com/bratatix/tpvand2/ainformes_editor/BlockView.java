/*
 * Shows one report template node (a Block or BigText) as editable text and turns the text back
 * into the node. refresh fills the view from the model. Text children become plain text,
 * Expression children become bracketed, coloured runs that also carry the Expression object as a
 * span, and Font children become Font spans over their content. A node holding any other kind of
 * child is shown as a fixed placeholder in raw mode instead. While editing, filterInput guards
 * expression runs, later work is posted as tasks, and rebuildBlock recreates the model's children
 * from the spans; outside native touch mode the owning RowView sees touches before the text field
 * does.
 */
package com.bratatix.tpvand2.ainformes_editor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;

import org.x3y.ainformes.template.Alignment;
import org.x3y.ainformes.template.BigText;
import org.x3y.ainformes.template.Block;
import org.x3y.ainformes.template.Expression;
import org.x3y.ainformes.template.Font;
import org.x3y.ainformes.template.Renderable;
import org.x3y.ainformes.template.Text;

public class BlockView extends NoImeEditText {

	private RowView row = null;
	private Renderable block = null;
	private int counter = 0;
	/**
	 * True while refresh rewrites the text, so onTextChanged posts no TextChangedTask for those
	 * programmatic changes.
	 */
	boolean updatingText = false;
	/**
	 * Set when the node holds a child that cannot be edited as text; filterInput then rejects
	 * every change and rebuildBlock leaves the model untouched.
	 */
	private boolean rawMode;
	private boolean touched;

	public BlockView(Context context) {
		super(context);
		touched = false;
		rawMode = false;
		configure();
	}

	public BlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touched = false;
		rawMode = false;
		configure();
	}

	public BlockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touched = false;
		rawMode = false;
		configure();
	}

	public void setRow(RowView row) {
		this.row = row;
	}
	public Renderable getBlock() {
		return block;
	}
	public RowView getRow() {
		return row;
	}

	@Override
	public void onStartTemporaryDetach() {}

	/**
	 * Returns false without calling the EditText handling, so a long press runs no long-click
	 * listeners or default behaviour.
	 */
	@Override
	public boolean performLongClick()
	{
		return false;
	}


	/**
	 * Append a renderable (recursively)
	 */
	private void appendRenderable(Renderable ren) {
		// Any kind other than Text, Expression and Font appends nothing.
		if(ren instanceof Text) {
			append(((Text)ren).getText());
			return;
		}
		if(ren instanceof Expression) {
			Expression ex = (Expression)ren;
			int startpos = getText().length();
			append("[" + ex.getExpression() + "]");
			int endpos = getText().length();
			ForegroundColorSpan fcs = new ForegroundColorSpan(0xff888800);
			getText().setSpan(fcs, startpos, endpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The Expression itself is attached as a span over its bracketed text so rebuildBlock
			// and filterInput can find it again; e.g. an expression total shows as [total], with
			// both spans covering all seven characters.
			getText().setSpan(ex, startpos, endpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return;
		}
		if(ren instanceof Font) {
			Font font = (Font)ren;
			int startpos = getText().length();
			for(Renderable child : font.getChildren())
				appendRenderable(child);
			int endpos = getText().length();
			// INCLUSIVE_EXCLUSIVE makes text typed at the start of the run join the font, while
			// text typed right after it stays outside.
			getText().setSpan(font, startpos, endpos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			return;
		}
	}

	/**
	 * Get (block) align
	 */
	private Alignment getAlignment2() {
		if(block instanceof  Block)
			return ((Block)block).getAlignment();
		if(block instanceof BigText)
			return ((BigText)block).getAlign();
		// Nodes that are neither Block nor BigText, including null, count as left aligned.
		return Alignment.LEFT;
	}

	/**
	 * Checks whether a block has any unsupported tag for editing (recursively)
	 */
	private boolean hasUnsupportedTag(Renderable item) {
		if(item instanceof Block) {
			for(Renderable child : ((Block)item).getChildren()) {
				if(hasUnsupportedTag(child))
					return true;
			}
			return false;
		}
		if(item instanceof BigText) {
			for(Renderable child : ((BigText)item).getChildren()) {
				if(hasUnsupportedTag(child))
					return true;
			}
			return false;
		}
		if(item instanceof Text)
			return false;
		if(item instanceof Expression)
			return false;
		if(item instanceof Font) {
			for(Renderable child : ((Font)item).getChildren()) {
				if(hasUnsupportedTag(child))
					return true;
			}
			return false;
		}

		// Any other type, and a null item, counts as unsupported.
		return true;
	}

	/**
	 * Configure block
	 */
	private void configure() {
		setTypeface(Typeface.MONOSPACE);
		setPadding(0, getPaddingTop(), 0, getPaddingBottom());
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setMinHeight(20);
		// 25 / 2.0 gives a text size of 12.5 pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(25 / 2.0));
		setFilters(new InputFilter[] { new BlockInputFilter(this) });
	}

	/**
	 * Refresh block
	 */
	public void refresh() {

		// rawMode is cleared first because filterInput rejects every change while it is set, which
		// would stop the text below from being cleared.
		updatingText = true;
		rawMode = false;

		setText("");

		switch(getAlignment2()) {
		case LEFT:
			setGravity(android.view.Gravity.LEFT);
			break;
		case CENTER:
			setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			break;
		case RIGHT:
			setGravity(android.view.Gravity.RIGHT);
			break;
		}

		// A null block also counts as unsupported, so the child loop below is never reached with
		// null.
		if(hasUnsupportedTag(block)) {
			Log.d("BlockView", "Unsupported block>tag found, switching to raw mode");
			rawMode = true;
		}

		if(!rawMode) {
			for(Renderable child : block.getChildren())
				appendRenderable(child);
		}
		else {
			// rawMode is dropped briefly so the placeholder passes filterInput, then set again so
			// the view stays locked.
			rawMode = false;
			setText("<XML>");
			rawMode = true;
		}

		if(block instanceof BigText)
			setBackgroundColor(0xffffffaa);
		requestLayout();
		invalidate();

		updatingText = false;
	}

	/**
	 * Insert Expression
	 */
	public void insertExpression(String expression, String format) {

		Expression ex = new Expression();
		ex.setParent(block);
		ex.setExpression(expression);
		ex.setFormat(format);

		// Builds the same kind of run that appendRenderable makes, removes the current selection,
		// and posts InsertExpressionTask with the run so the insertion happens on a later pass of
		// the message queue.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("[" + expression + "]");
		ForegroundColorSpan fcs = new ForegroundColorSpan(0xff888800);
		ssb.setSpan(ex, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(fcs, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		getText().replace(getSelectionStart(), getSelectionEnd(), "");
		post(new InsertExpressionTask(this, ssb));

	}

	/**
	 * Rebuild block from spans
	 */
	public void rebuildBlock() {

		if(block==null)
			return;
		// In raw mode the text is only a placeholder, so the model's children are kept as they
		// are.
		if(rawMode)
			return;

		// Children are rebuilt from scratch run by run, where a run ends at the next boundary of
		// any Renderable span. Example: 'ab[x]' with one Font over all of it and an Expression
		// over 2..5 gives runs 0..2 and 2..5. The first adds the Font to the block with a Text
		// 'ab' under it, and the second finds the same Font as parent and adds the Expression
		// under it.
		block.getChildren().clear();
		Renderable parent = block;
		int i = 0;

		while( i < getText().length() ) {

			int nextSpanBreak = getText().nextSpanTransition(i, getText().length(), Renderable.class);

			List<Font> fontSpans = Arrays.asList(getText().getSpans(i, nextSpanBreak, Font.class));
			if(fontSpans.size()>0) {
				// A run covered by more than one Font, or by more than one Expression, cannot be
				// mapped to the tree and ends the rebuild with IllegalStateException.
				if(fontSpans.size()!=1) {
					throw new IllegalStateException();
				}
				// A Font that already served as parent for the previous run is kept, so adjacent
				// runs under one font share a single node; a different Font is added to the block
				// with its old children cleared.
				if(parent!=fontSpans.get(0)) {
					block.getChildren().add(fontSpans.get(0));
					fontSpans.get(0).setParent(block);
					fontSpans.get(0).getChildren().clear();
					parent = fontSpans.get(0);
				}
			}
			else {
				parent = block;
			}

			List<Expression> exprSpans = Arrays.asList(getText().getSpans(i, nextSpanBreak, Expression.class));
			if(exprSpans.size()>0) {
				if(exprSpans.size()!=1) {
					throw new IllegalStateException();
				}
				parent.getChildren().add(exprSpans.get(0));
				exprSpans.get(0).setParent(parent);
			}
			else {
				Text text = new Text();
				parent.getChildren().add(text);
				text.setParent(parent);
				text.setText( getText().subSequence(i, nextSpanBreak).toString() );
			}

			i = nextSpanBreak;
		}
	}

	/**
	 * Set block
	 */
	public void setBlock(Renderable block) {
		this.block = block;
		refresh();
	}

	/**
	 * Set alignment
	 */
	public void setAlignment2(Alignment align) {
		// Updates the model first and then the gravity, using the same mapping as refresh; other
		// node types only get the gravity.
		if(block instanceof Block)
			((Block)block).setAlignment(align);
		else if(block instanceof BigText)
			((BigText)block).setAlign(align);

		switch(align) {
		case LEFT:
			setGravity(android.view.Gravity.LEFT);
			break;
		case CENTER:
			setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			break;
		case RIGHT:
			setGravity(android.view.Gravity.RIGHT);
			break;
		}
	}

	/**
	 * Apply font
	 */
	public void applyFont(Font newFont) {
		// All font spans are removed first, so the text ends up with at most one font over its
		// whole length; a null font, or empty text, leaves it unstyled.
		List<Font> fpl = Arrays.asList(getText().getSpans(0, getText().length(), Font.class));
		for(Font fp : fpl)
			getText().removeSpan(fp);
		if(newFont != null && getText().toString().isEmpty() == false) {
			getText().setSpan(newFont, 0, getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Handle text changed
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Only changes made outside refresh are followed up, and that work is posted so it runs
		// after the current text change has finished.
		if(!updatingText)
			post(new TextChangedTask(this));
	}


	/**
	 * Touch events go first to the (parent) row
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		touched = true;

		// In native touch mode the EditText handles the event alone and the row is not told.
		if(isNativeTouchMode()) {
			return super.onTouchEvent(me);
		}

		// Otherwise the row sees every event first and a press also takes focus. The EditText gets
		// the event as well only in edit mode, and the result is true if either side handled it.
		boolean rowHandled = row.handleBlockTouch(this, me);
		boolean editHandled = false;

		if(me.getActionMasked()==MotionEvent.ACTION_DOWN) {
			Log.d("BTOUCH", "FOCUS");
			requestFocus();
		}

		if(isEditMode()) {
			editHandled = super.onTouchEvent(me);
			return rowHandled || editHandled;
		}
		return rowHandled;
	}
	/**
	 * Filter input
	 */
	public CharSequence filterInput(CharSequence cs, int start, int end, Spanned dest, int dstart, int dend) {
		// Same arguments and return convention as InputFilter.filter: null accepts the change,
		// while returning the replaced part of dest keeps the old text.
		if(rawMode)
			return dest.subSequence(dstart, dend);

		// Changes touching no expression are accepted. Take 'ab[x]c' with [x] at 2..5. Inserting
		// at 2 or 5 is accepted, and deleting exactly 2..5 is accepted. Deleting 1..6 is rejected
		// and posts ExpressionChangedTask, while typing at 3 is rejected and posts
		// ExpressionEditTask.
		Expression[] spans = dest.getSpans(dstart, dend, Expression.class);
		if(spans.length>0) {
			if(dstart==dend && dest.getSpanEnd(spans[0])==dend) { // append at end of expression
				return null;
			}
			if(dstart==dend && dest.getSpanStart(spans[0])==dend) { // insert at start of expression
				return null;
			}
			if( (dstart < dest.getSpanStart(spans[0]) && dend > dest.getSpanEnd(spans[0]))
				|| (dstart < dend && cs.toString().contains(dest.subSequence(Math.max(dstart,dest.getSpanStart(spans[0])),Math.min(dend,dest.getSpanEnd(spans[0]))).toString()))) {
				// expression is fully erased(or replaced by itself)
				post(new ExpressionChangedTask(this));
				return dest.subSequence(dstart, dend);
			}
			if(cs.length()==0 && dstart==dest.getSpanStart(spans[0]) && dend==dest.getSpanEnd(spans[0])) // whole expression deleted
				return null;
			post(new ExpressionEditTask(this, spans));
			return dest.subSequence(dstart, dend);
		}
		return null;
	}

	/**
	 * Get selected expression
	 */
	public Expression getSelectedExpression() {
		// Returns the expression only when the selection lies strictly inside its run: with [x] at
		// 2..5, a cursor at 3 or 4 returns it, while a cursor at 2 or 5 returns null.
		Expression[] elist = getText().getSpans(getSelectionStart(), getSelectionEnd(), Expression.class);
		if(elist.length > 0 && getSelectionStart() > getText().getSpanStart(elist[0]) && getSelectionEnd() < getText().getSpanEnd(elist[0]))
			return elist[0];
		return null;
	}

	/**
	 * Get 1st expression
	 */
	public Expression getFirstExpression() {
		Expression[] elist = getText().getSpans(0, getText().length(), Expression.class);
		if(elist.length>0)
			return elist[0];
		return null;
	}
	
	/**
	 * Get 1st font
	 */
	public Font getFirstFont() {
		List<Font> fontList = Arrays.asList(getText().getSpans(0, getText().length(), Font.class));
		if(fontList.size()>0)
			return fontList.get(0);
		return null;
	}

	public boolean isRawMode() {
		return rawMode;
	}
}
