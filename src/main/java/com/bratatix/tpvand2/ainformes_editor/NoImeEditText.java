package com.bratatix.tpvand2.ainformes_editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that never opens the soft keyboard (the editor is used with a hardware keyboard or
 * its own buttons). Outside edit mode a touch only selects it; in native touch mode it handles
 * touches as a plain EditText.
 */
public class NoImeEditText extends EditText {

	private boolean editMode = true;
	private boolean nativeTouchMode = false;

	public NoImeEditText(Context context) {
		super(context);
		setShowSoftInputOnFocus(false);
	}

	public NoImeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShowSoftInputOnFocus(false);
	}

	public NoImeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setShowSoftInputOnFocus(false);
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isNativeTouchMode() {
		return nativeTouchMode;
	}
}
