/*
 * Stand-in for the NoNonsense file picker (no registry serves it): the list of a folder's
 * entries. A tap on a folder opens it; a tap on a file picks it (modes FILE, FILE_AND_DIR);
 * "OK" picks the folder shown (mode DIR) or the name typed (mode NEW_FILE).
 */
package com.nononsenseapps.filepicker;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilePickerFragment<T> extends Fragment {

    protected String startPath;
    protected int mode;
    protected boolean allowMultiple, allowDirCreate, allowExistingFile, singleClick;

    protected T current;
    protected final List<T> entries = new ArrayList<>();
    private TextView pathView;
    private EditText nameEdit;
    private ArrayAdapter<String> adapter;

    public void setArgs(String startPath, int mode, boolean allowMultiple, boolean allowDirCreate,
            boolean allowExistingFile, boolean singleClick) {
        this.startPath = startPath;
        this.mode = mode;
        this.allowMultiple = allowMultiple;
        this.allowDirCreate = allowDirCreate;
        this.allowExistingFile = allowExistingFile;
        this.singleClick = singleClick;
    }

    protected abstract T getPath(String path);

    protected abstract T getParent(T path);

    protected abstract T getChild(T dir, String name);

    protected abstract boolean isDir(T path);

    protected abstract String getName(T path);

    protected abstract String getFullPath(T path);

    protected abstract List<T> listEntries(T dir);

    protected abstract Uri toUri(T path);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(getActivity());
        root.addView(pathView);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onEntryClick(position));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (mode == AbstractFilePickerActivity.MODE_NEW_FILE) {
            nameEdit = new EditText(getActivity());
            root.addView(nameEdit);
        }
        LinearLayout buttons = new LinearLayout(getActivity());
        Button cancel = new Button(getActivity());
        cancel.setText("Cancelar");
        cancel.setOnClickListener(v -> ((AbstractFilePickerActivity<?>) getActivity()).onCancelled());
        buttons.addView(cancel);
        if (mode == AbstractFilePickerActivity.MODE_DIR || mode == AbstractFilePickerActivity.MODE_NEW_FILE) {
            Button ok = new Button(getActivity());
            ok.setText("OK");
            ok.setOnClickListener(v -> onOk());
            buttons.addView(ok);
        }
        root.addView(buttons);
        goTo(getPath(startPath == null ? "/" : startPath));
        return root;
    }

    /** Shows the entries of dir ("..", then folders and files by name). */
    public void goTo(T dir) {
        current = dir;
        entries.clear();
        T parent = getParent(dir);
        if (parent != null) entries.add(parent);
        List<T> children = listEntries(dir);
        children.sort((a, b) -> isDir(a) != isDir(b) ? (isDir(a) ? -1 : 1) : getName(a).compareToIgnoreCase(getName(b)));
        for (T child : children) {
            if (isDir(child) || mode != AbstractFilePickerActivity.MODE_DIR) entries.add(child);
        }
        if (pathView != null) pathView.setText(getFullPath(dir));
        if (adapter != null) {
            adapter.clear();
            for (int i = 0; i < entries.size(); i++) {
                T e = entries.get(i);
                adapter.add(i == 0 && parent != null ? ".." : getName(e) + (isDir(e) ? "/" : ""));
            }
        }
    }

    public void onEntryClick(int position) {
        T e = entries.get(position);
        if (isDir(e)) {
            goTo(e);
        } else {
            pick(e);
        }
    }

    public void onOk() {
        if (mode == AbstractFilePickerActivity.MODE_NEW_FILE && nameEdit != null) {
            String name = nameEdit.getText().toString().trim();
            if (name.isEmpty()) return;
            pick(getChild(current, name));
        } else {
            pick(current);
        }
    }

    protected void pick(T path) {
        ((AbstractFilePickerActivity<?>) getActivity()).onFilePicked(toUri(path));
    }

    public List<T> getEntries() {
        return entries;
    }
}
