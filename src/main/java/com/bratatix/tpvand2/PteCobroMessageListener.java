package com.bratatix.tpvand2;

import java.text.SimpleDateFormat;

/**
 * The date picked for "desde"/"hasta" in informe_pte_cobro: shown in its field, and kept as the
 * SQL bound of FECHA (the whole day: from 00:00:00, to 23:59:59).
 */
class PteCobroMessageListener extends ConditionSelectListener {
	final informe_pte_cobro informe;
	PteCobroMessageListener(informe_pte_cobro a) { super(null); informe = a; }

	@Override void onConditionSelected(String field, String value) {
		String sql;
		try {
			sql = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(value));
		} catch (Exception e) {
			return;
		}
		if (field.equals("desde")) {
			informe.dateFromField.setText(value);
			informe.dateFromValue = sql + " 00:00:00";
		} else {
			informe.dateToField.setText(value);
			informe.dateToValue = sql + " 23:59:59";
		}
	}
}
