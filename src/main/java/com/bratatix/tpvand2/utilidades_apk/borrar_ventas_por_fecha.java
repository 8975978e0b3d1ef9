package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.google.common.base.Strings;
import com.bratatix.tpvand2.DatabaseHelper;

import dialogs.DatePickerDialog;
import dialogs.TimePickerDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sales (p1011997) closed between two dates and times and deletes them with their lines
 * (p2011997).
 */
public class borrar_ventas_por_fecha extends Activity {
	TextView fromDateText;
	TextView fromTimeText;
	TextView toDateText;
	TextView toTimeText;
	/** The dates in database form (yyyy-MM-dd). */
	String fromDate = "";
	String toDate = "";
	/** tableData[column][row], the columns BorrarVentasRowAdapter shows. */
	String[][] tableData = new String[20][0];
	int rowCount = 0;
	private TextView totalView;
	private TextView countView;
	private ListView listView;
	private final DecimalFormat moneyFormat = new DecimalFormat("0.00");

	final void showDateDialog(String tag, String text) {
		new DatePickerDialog(this, tag, text, new BorrarVentasDateSelectedListener(this)).show();
	}

	final void showTimeDialog(String tag, String text) {
		new TimePickerDialog(this, tag, text, new BorrarVentasTimeSelectedListener(this)).show();
	}

	/** The range as two DATETIME texts, or null while a date is missing. */
	private String[] range() {
		if (fromDate.isEmpty() || toDate.isEmpty()) {
			return null;
		}
		String from = Strings.nullToEmpty(fromTimeText.getText().toString());
		String to = Strings.nullToEmpty(toTimeText.getText().toString());
		return new String[]{fromDate + " " + (from.isEmpty() ? "00:00" : from) + ":00",
				toDate + " " + (to.isEmpty() ? "23:59" : to) + ":59"};
	}

	/** Loads the sales of the range into tableData. */
	final void loadSales() {
		String[] range = range();
		if (range == null) {
			showMessage("ERROR", "Debe introducir las fechas Desde y Hasta");
			return;
		}
		List<String[]> rows = new ArrayList<>();
		double total = 0;
		try (PreparedStatement ps = DatabaseHelper.prepare("SELECT p1.N_PARTE, p1.FECHA_FIN, p1.SERIE, p1.NUMERO,"
				+ " sl.NOMBRE SALA, ms.NOMBRE MESA, cl.NOMBRE CLIENTE, p1.ID_PUESTO, p1.TOTAL FROM p1011997 p1"
				+ " LEFT JOIN zonas sl ON (sl.ID=p1.ID_SECCION) LEFT JOIN mesas ms ON (ms.ID=p1.ID_SINTOMA)"
				+ " LEFT JOIN cl011997 cl ON (cl.ID=p1.CODCLIENTE) WHERE p1.FECHA_FIN >= ? AND p1.FECHA_FIN <= ?"
				+ " ORDER BY p1.FECHA_FIN")) {
			ps.setString(1, range[0]);
			ps.setString(2, range[1]);
			SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yy HH:mm");
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					String[] row = new String[20];
					row[1] = rs.getString("N_PARTE");
					row[6] = Strings.nullToEmpty(rs.getString("SALA"));
					row[7] = Strings.nullToEmpty(rs.getString("MESA"));
					row[9] = moneyFormat.format(rs.getDouble("TOTAL"));
					row[15] = rs.getTimestamp("FECHA_FIN") == null ? "---" : shown.format(rs.getTimestamp("FECHA_FIN"));
					row[16] = Strings.nullToEmpty(rs.getString("SERIE")) + "/" + Strings.nullToEmpty(rs.getString("NUMERO"));
					row[17] = Strings.nullToEmpty(rs.getString("CLIENTE"));
					row[18] = "0";
					row[19] = Strings.nullToEmpty(rs.getString("ID_PUESTO"));
					rows.add(row);
					total += rs.getDouble("TOTAL");
				}
			}
		} catch (SQLException e) {
			showMessage("ERROR", e.toString());
			return;
		}
		String[][] data = new String[20][rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			for (int c = 0; c < 20; c++) {
				data[c][r] = rows.get(r)[c];
			}
		}
		tableData = data;
		rowCount = rows.size();
		totalView.setText(moneyFormat.format(total));
		countView.setText(Integer.toString(rowCount));
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/** Deletes the sales of the range and their lines; returns how many sales went. */
	final int deleteSales() throws SQLException {
		String[] range = range();
		if (range == null) {
			return 0;
		}
		try (PreparedStatement lines = DatabaseHelper.prepare("DELETE p2 FROM p2011997 p2 JOIN p1011997 p1 ON (p1.N_PARTE=p2.N_PARTE)"
				+ " WHERE p1.FECHA_FIN >= ? AND p1.FECHA_FIN <= ?");
			 PreparedStatement sales = DatabaseHelper.prepare("DELETE FROM p1011997 WHERE FECHA_FIN >= ? AND FECHA_FIN <= ?")) {
			lines.setString(1, range[0]);
			lines.setString(2, range[1]);
			lines.executeUpdate();
			sales.setString(1, range[0]);
			sales.setString(2, range[1]);
			return sales.executeUpdate();
		}
	}

	private void confirmDelete() {
		if (range() == null) {
			showMessage("ERROR", "Debe introducir las fechas Desde y Hasta");
			return;
		}
		new AlertDialog.Builder(this).setCancelable(false).setTitle("CONFIRME POR FAVOR!!!")
				.setMessage("BORRAR LAS VENTAS DESDE " + fromDateText.getText() + " " + fromTimeText.getText()
						+ " HASTA " + toDateText.getText() + " " + toTimeText.getText() + "?")
				.setPositiveButton("SI", (d, w) -> {
					try {
						showMessage("AVISO", "Ventas borradas: " + deleteSales());
					} catch (SQLException e) {
						showMessage("ERROR", e.toString());
					}
					loadSales();
				})
				.setNegativeButton("NO", new NoOpClickListener(this)).show();
	}

	private void showMessage(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNeutralButton("OK", new NoOpClickListener(this)).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fborrar_ventas_por_fecha);
		new DatabaseHelper(this);
		fromDateText = (TextView) findViewById(R.id.TV_DESDE);
		fromTimeText = (TextView) findViewById(R.id.TV_MINDESDE);
		toDateText = (TextView) findViewById(R.id.TV_HASTA);
		toTimeText = (TextView) findViewById(R.id.TV_MINHASTA);
		fromDateText.setOnTouchListener((v, e) -> {
			if (e.getAction() == MotionEvent.ACTION_UP) showDateDialog("desde", fromDateText.getText().toString());
			return false;
		});
		fromTimeText.setOnTouchListener((v, e) -> {
			if (e.getAction() == MotionEvent.ACTION_UP) showTimeDialog("desde", fromTimeText.getText().toString());
			return false;
		});
		toDateText.setOnTouchListener(new ToDateSalesTouchListener(this));
		toTimeText.setOnTouchListener(new ToTimeSalesTouchListener(this));
		totalView = (TextView) findViewById(R.id.text_totalventas);
		countView = (TextView) findViewById(R.id.text_num_ventas);
		listView = (ListView) findViewById(R.id.list_cuentas);
		listView.setAdapter(new BorrarVentasRowAdapter(this, this));
		findViewById(R.id.BT_CALCULAR).setOnClickListener(v -> loadSales());
		findViewById(R.id.BT_LANZAR).setOnClickListener(v -> confirmDelete());
		findViewById(R.id.Button_cerrar).setOnClickListener(v -> finish());
	}
}
