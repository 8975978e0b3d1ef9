package app.adapters;

import android.content.Context;
import android.view.View;

/**
 * Holder of one list row for ItemAdapter. The adapter keeps one instance as a prototype and
 * copies it for each new row view: initView is called once per view, bind for each item shown.
 * Subclasses override one method of each chain (initView/initViews/setup, bind/bindData/bindItem).
 */
public abstract class ItemBinder<T> implements Cloneable {

    public void initView(Context context, View view, int position) {
        initViews(context, view, position);
    }

    public void initViews(Context context, View view, int position) {
        setup(context, view, position);
    }

    public void setup(Context context, View view, int position) {
    }

    public void bind(int position, T item) {
        bindData(position, item);
    }

    public void bindData(int position, T item) {
        bindItem(position, item);
    }

    public void bindItem(int position, T item) {
    }

    public int getItemViewType(int position, T item) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    /** A fresh holder for another row: a shallow copy of this one. */
    @SuppressWarnings("unchecked")
    public ItemBinder<T> newHolder() {
        try {
            return (ItemBinder<T>) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
