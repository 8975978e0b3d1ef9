package com.bratatix.tpvand2;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a folder: ".." goes up, a folder goes in, "." returns the folder shown (extra "directory").
 */
public class DirectoryPicker extends ListActivity {

    File dir;
    final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(Environment.getExternalStorageDirectory());
        getListView().setOnItemClickListener((parent, view, position, id) -> {
            String name = names.get(position);
            if (name.equals(".")) {
                setResult(RESULT_OK, new Intent().putExtra("directory", dir.getAbsolutePath()));
                finish();
            } else if (name.equals("..")) {
                show(dir.getParentFile() != null ? dir.getParentFile() : dir);
            } else {
                show(new File(dir, name));
            }
        });
    }

    void show(File d) {
        dir = d;
        setTitle(d.getAbsolutePath());
        names.clear();
        names.add(".");
        names.add("..");
        File[] files = d.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) names.add(f.getName());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(names)));
    }
}
