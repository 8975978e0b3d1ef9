package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.log.ErrorLog;

/** The history of an account: its logos rows (date, operator, movement, notes, amount). */
class AccountHistoryDialog extends Dialog {

	AccountHistoryDialog(Context context, String nParte) {
		super(context);
		setTitle("HISTORIAL CUENTA " + nParte);
		List<String> rows = new ArrayList<String>();
		try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(
				"SELECT FECHA, OPERARIO, NOMBRE, OBSERVACI2, OBSERVACI3, IMPORTE FROM logos WHERE ID_DOC = ? ORDER BY FECHA, ID")) {
			ps.setInt(1, Integer.parseInt(nParte.trim()));
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					rows.add(rs.getString(1) + "  " + PrinterHelper.nullToEmpty(rs.getString(2)) + "  " + PrinterHelper.nullToEmpty(rs.getString(3))
							+ "  " + PrinterHelper.nullToEmpty(rs.getString(4)) + "  " + PrinterHelper.nullToEmpty(rs.getString(5)) + "  " + String.format("%.2f", rs.getDouble(6)));
			}
		} catch (SQLException | RuntimeException e) {
			ErrorLog.error("Error leyendo el historial de la cuenta " + nParte, e);
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
