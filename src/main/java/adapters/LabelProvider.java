package adapters;

/** Text shown for an item in a spinner. */
public interface LabelProvider<T> {
    String getLabel(T item);
}
