package app.selector;

/** One row of a MultiChoiceDialog: its code, its name and whether it is ticked. */
class ChoiceItem {
	final String code;
	final String name;
	boolean selected;

	ChoiceItem(String code, String name) {
		this(code, name, false);
	}

	ChoiceItem(String code, String name, boolean selected) {
		this.code = code;
		this.name = name == null ? "" : name;
		this.selected = selected;
	}
}
