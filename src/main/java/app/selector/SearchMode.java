package app.selector;

/** What a MultiChoiceDialog selection shows and matches on: the row's code or its name. */
public enum SearchMode {
	ID,
	NAME
}
