package com.bratatix.tpvand2;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Prints the listed reservations (template reservas01_solotexto, rows under "reservas"). */
class PrintClickListener implements View.OnClickListener {
	final reservas owner;

	PrintClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		List<Map<String, Object>> rows = new ArrayList<>();
		String[] keys = {"ID", "ID_CLIENTE", "CLIENTE", "COMENSALES", "FECHA", "HORA", "CONFIRMADA", "TELEFONO", "TELEFONO2", "OBSERVACIONES"};
		for (String[] r : owner.reservations) {
			Map<String, Object> row = new HashMap<>();
			for (int i = 0; i < keys.length; i++) row.put(keys[i], PrinterHelper.nullToEmpty(r[i]));
			row.put("MESA", PrinterHelper.nullToEmpty(r[12]));
			row.put("ZONA", PrinterHelper.nullToEmpty(r[13]));
			rows.add(row);
		}
		Map<String, Object> data = new HashMap<>();
		data.put("reservas", rows);
		AppUtils.printTemplate(-1, "reservas01_solotexto", data, true, false, false);
	}
}
