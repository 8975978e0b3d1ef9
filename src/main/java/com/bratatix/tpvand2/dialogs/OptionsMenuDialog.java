package com.bratatix.tpvand2.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratatix.loomis.R;

import app.ui2.MenuCallback;
import app.ui2.SelectionCallback;

/**
 * Menu de opciones en un dialogo: una fila por opcion, con su icono. Al pulsar una fila se cierra
 * el dialogo y se avisa al callback con la opcion elegida.
 */
public class OptionsMenuDialog extends Dialog {

    private final MenuBuilder menu;
    private final MenuCallback menuCallback;
    private final SelectionCallback selectionCallback;
    ListView list;

    public OptionsMenuDialog(Context context, MenuCallback callback) {
        this(context, callback, null);
    }

    public OptionsMenuDialog(Context context, SelectionCallback callback) {
        this(context, null, callback);
    }

    private OptionsMenuDialog(Context context, MenuCallback menuCallback, SelectionCallback selectionCallback) {
        super(context);
        this.menu = new MenuBuilder(context);
        this.menuCallback = menuCallback;
        this.selectionCallback = selectionCallback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return menu.add(groupId, itemId, order, title);
    }

    public MenuItem addItem(int groupId, int itemId, int order, CharSequence title) {
        return add(groupId, itemId, order, title);
    }

    public MenuItem addOption(int groupId, int itemId, int order, CharSequence title) {
        return add(groupId, itemId, order, title);
    }

    private final java.util.Map<Integer, Object> tags = new java.util.HashMap<>();

    /** An entry that hands tag on to the selection callback (OptionsMenuItem.getTag); icon 0 is none. */
    public MenuItem addItem(int itemId, CharSequence title, int icon, Object tag) {
        tags.put(itemId, tag);
        MenuItem item = add(0, itemId, itemId, title);
        if (icon != 0) item.setIcon(icon);
        return item;
    }

    /** Las opciones en el orden en que se muestran. */
    public List<MenuItem> getItems() {
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_menu_dialog);
        list = findViewById(R.id.optionsMenuList);
        list.setAdapter(new ItemsAdapter(getItems()));
    }

    void select(MenuItem item) {
        dismiss();
        if (menuCallback != null) {
            menuCallback.onMenuItemClick(item);
        }
        if (selectionCallback != null) {
            OptionsMenuItem selected = new OptionsMenuItem(this);
            selected.itemId = item.getItemId();
            selected.label = String.valueOf(item.getTitle());
            selected.tag = tags.get(item.getItemId());
            selected.setSelectedIndex(getItems().indexOf(item));
            selectionCallback.onSelected(selected);
        }
    }

    private class ItemsAdapter extends BaseAdapter {
        final List<MenuItem> items;

        ItemsAdapter(List<MenuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.options_menu_item, parent, false);
                holder = new ItemViewHolder(OptionsMenuDialog.this);
                ButterKnife.bind(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.bind(items.get(position));
            return convertView;
        }
    }

    static class ItemViewHolder {
        final OptionsMenuDialog dialog;
        MenuItem item;

        @BindView(R.id.optionsMenuIcon)
        ImageView icon;

        @BindView(R.id.optionsMenuText)
        TextView text;

        ItemViewHolder(OptionsMenuDialog dialog) {
            this.dialog = dialog;
        }

        void bind(MenuItem item) {
            this.item = item;
            text.setText(item.getTitle());
            icon.setImageDrawable(item.getIcon());
            icon.setVisibility(item.getIcon() != null ? View.VISIBLE : View.INVISIBLE);
        }

        void onClick() {
            dialog.select(item);
        }
    }
}
