/*
 * Lets the user tick several items loaded from a database query and mirrors the ticked ones in an
 * EditText. create reads each row into a ChoiceItem, wires the open button and fills the text;
 * show builds an alert dialog around a list driven by SelectionAdapter, whose buttons refresh the
 * text, dismiss or clear the selection. The selection lives in the items' selected flags, shared
 * by the adapter, the text and getSelectedCodes; mode picks whether codes or names are shown and
 * indexed.
 */
package app.selector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.AlertDialogUtils;
import app.ui.ScreenUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.ScreenMetrics;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.model.ConstantTable;

public class MultiChoiceDialog {
	private final EditText display;
	/**
	 * Maps each item's code (ID mode) or upper-cased name to its list position; on duplicate keys
	 * the later item's position replaces the earlier one.
	 */
	final HashMap<String, Integer> index;
	private SelectionAdapter adapter;
	private final Context context;
	final List<ChoiceItem> items;
	final SearchMode mode;

	private MultiChoiceDialog(Context context, List<ChoiceItem> items, SearchMode mode, EditText display) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		this.display = display;
		index = new HashMap();
		for (int i = 0; i < items.size(); ++i) {
			index.put(mode == SearchMode.ID ? items.get(i).code : items.get(i).name.toUpperCase(Locale.getDefault()), i);
		}
		attachWatcher();
	}

	public static MultiChoiceDialog create(Context context, SearchMode mode, EditText display, Button openBtn, String query) {
		List<String[]> data = new ArrayList();
		int columns;
		ResultSet rs = DatabaseHelper.query(query);
		if (rs == null) {
			// A null result gives an empty dialog without wiring the open button or setting the
			// text.
			return new MultiChoiceDialog(context, new ArrayList(), mode, display);
		}
		columns = 0;
		try {
            columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                // Each row becomes an array of its column strings, read with the 1-based JDBC
                // column index.
                data.add(new String[columns]);
                for (int i = 0; i < columns; ++i) {
                    data.get(data.size() - 1)[i] = rs.getString(i + 1);
                }
            }
        } catch (java.sql.SQLException e) {
            // On a read error the rows collected so far are still used.
            AlertDialogUtils.showErrorMessage(context, "Error: No se ha podido cargar los datos \n"+e);
        } finally {
            try {
                rs.close();
            } catch (SQLException ignored) {
            }
        }
		// A third column carries the initial selection flag
		MultiChoiceDialog obj = new MultiChoiceDialog(context, toItems(data, columns == 3), mode, display);
		openBtn.setOnClickListener(v -> openDialog(obj, v));
		obj.refreshText();
		return obj;
	}

	private static List<ChoiceItem> toItems(List<String[]> data, boolean hasSelection) {
		List<ChoiceItem> items = new ArrayList();
		for (String[] entry : data) {
			if (hasSelection) {
				// With three columns, only a third value of exactly "1" starts the item as
				// selected.
				items.add(new ChoiceItem(entry[0], entry[1], entry[2].equals("1")));
			} else {
				items.add(new ChoiceItem(entry[0], entry[1]));
			}
		}
		return items;
	}

	private void closeDialog(DialogInterface dialog) {
		adapter.notifySelectionChanged();
		dialog.dismiss();
	}

	private void clearSelection() {
		for (ChoiceItem item : items) {
			item.selected = false;
		}
		// Clears the flags and the text directly without going through refreshText; the result is
		// the same empty text.
		display.setText("");
	}

	private void refreshText() {
		int i;
		ChoiceItem item;
		StringBuilder sb = new StringBuilder();
		for (i = 0; i < items.size(); ++i) {
			item = items.get(i);
			if (item.selected) {
				sb.append(mode == SearchMode.ID ? item.code : item.name);
				sb.append(", ");
			}
		}
		// Drops the trailing separator: selected A and B give "A, B, " and then "A, B"; with
		// nothing selected the text becomes empty.
		if (sb.length() > 2) {
			sb.delete(sb.length() - 2, sb.length());
		}
		display.setText(sb.toString());
	}

	/**
	 * Comma-joined codes of the selected items whatever the mode, e.g. codes 3 and 7 give "3,7";
	 * empty when none is selected.
	 */
	public String getSelectedCodes() {
		int i;
		ChoiceItem item;
		StringBuilder sb = new StringBuilder();
		for (i = 0; i < items.size(); ++i) {
			item = items.get(i);
			if (item.selected) {
				sb.append(item.code);
				sb.append(",");
			}
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A new adapter is made on each show, and closeDialog and onDismiss use this latest one.
		adapter = new SelectionAdapter(this, context, (float) ScreenMetrics.fontMedium, items);
		int pad = ScreenUtils.dpToPx(5.0);
		int padTitle = ScreenUtils.dpToPx(10.0);
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(300.0));
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setBackgroundColor(-1);
		list.setLayoutParams(listParams);
		FrameLayout container = new FrameLayout(context);
		container.setBackgroundColor(-1);
		container.setPadding(pad, pad, pad, pad);
		container.addView(list);
		builder.setView(container);
		// Not cancelable, so the dialog is left through its three buttons.
		builder.setCancelable(false);

		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setPadding(padTitle, padTitle, padTitle, padTitle);
		titleLayout.setBackgroundColor(ConstantTable.mainColor.getInteger());

		TextView titleTv = new TextView(context);
		titleTv.setText(context.getString(R.string.seleccionar));
		titleTv.setTextColor(ConstantTable.mainTextColor.getInteger());
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		titleTv.setTypeface(null, Typeface.BOLD);

		titleLayout.addView(titleTv);
		builder.setCustomTitle(titleLayout);
		// Confirm only rebuilds the text from the flags, Cancel calls closeDialog and Clear resets
		// every flag.
		builder.setPositiveButton("Confirmar", (dialog, which) -> onPositive(dialog, which));
		builder.setNegativeButton("Cancelar", (dialog, which) -> onCancel(dialog, which));
		builder.setNeutralButton("Limpiar", (dialog, which) -> onClear(dialog, which));

		final AlertDialog alert = builder.create();
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setOnCancelListener(dialog -> onDismiss(dialog));
		// After showing, the padding of the container's parent is zeroed; that parent exists only
		// once the dialog is shown.
		alert.show();
		((FrameLayout) container.getParent()).setPadding(0, 0, 0, 0);
	}

	private static void openDialog(MultiChoiceDialog obj, View view
	) {
		obj.show();
	}

	private void onPositive(DialogInterface dialog, int which
	) {
		refreshText();
	}

	private void onCancel(DialogInterface dialog, int which
	) {
		closeDialog(dialog);
	}

	private void onClear(DialogInterface dialog, int which
	) {
		clearSelection();
	}

	private void onDismiss(DialogInterface dialog
	) {
		adapter.notifySelectionChanged();
	}

	private void attachWatcher() {
		display.addTextChangedListener(new ItemTextWatcher(this));
	}
}
