package app.picker;

/**
 * Told of the device a picker screen returns, or that it closed with none.
 */
public interface SelectionListener {
    void onCancel();

    void onSelected(String selection);
}
