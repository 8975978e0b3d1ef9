package app.selector;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

/** Typed text selects the items it names: codes in ID mode, names otherwise, separated by commas. */
class ItemTextWatcher implements TextWatcher {
	private final MultiChoiceDialog owner;

	ItemTextWatcher(MultiChoiceDialog owner) {
		this.owner = owner;
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		for (ChoiceItem item : owner.items) item.selected = false;
		for (String token : s.toString().split(",")) {
			String key = owner.mode == SearchMode.ID ? token.trim() : token.trim().toUpperCase(Locale.getDefault());
			Integer i = owner.index.get(key);
			if (i != null) owner.items.get(i).selected = true;
		}
	}
}
