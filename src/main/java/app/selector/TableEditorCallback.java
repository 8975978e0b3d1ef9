package app.selector;

/** Cells of an editable grid: a click on one, and whether it may be clicked. */
public interface TableEditorCallback {
    void onCellClick(int row, int column);

    boolean isCellEnabled(int row, int column);
}
