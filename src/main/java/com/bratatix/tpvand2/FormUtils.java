package com.bratatix.tpvand2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.log.ErrorLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown buttons of the edit forms whose choices come from a query: column 1 is the label,
 * column 2 the value the field takes.
 */
public class FormUtils {
    /** The form whose dropdowns are bound next. */
    static ViewGroup dropdownRoot;

    public static void initDropdownRoot(ViewGroup root) {
        dropdownRoot = root;
    }

    public static void bindQueryDropdown(Context context, Button button, TextView field, String sql) {
        List<String[]> options = new ArrayList<>();
        try {
            ResultSet rs = DatabaseHelper.query(sql);
            try {
                while (rs.next()) options.add(new String[]{rs.getString(1), rs.getString(2)});
            } finally {
                rs.close();
            }
        } catch (Exception e) {
            ErrorLog.e("Error cargando opciones de " + sql, e);
        }
        PrinterHelper.setupPopupMenu(context, button, field, options.toArray(new String[0][]));
    }

    /** Buttons and fields pair by index; every pair offers the same choices. */
    public static void bindQueryDropdowns(Context context, Button[] buttons, TextView[] fields, String sql) {
        for (int i = 0; i < buttons.length; i++) bindQueryDropdown(context, buttons[i], fields[i], sql);
    }
}
