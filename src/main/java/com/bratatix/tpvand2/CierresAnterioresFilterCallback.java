package com.bratatix.tpvand2;

class CierresAnterioresFilterCallback implements FilterDialog.Callback {
	final cierresanteriores owner;

	CierresAnterioresFilterCallback(cierresanteriores owner) { this.owner = owner; }

	@Override public void onFilter(String value) {
		// Lists the closings from that date on; an empty value lists them all.
		owner.fechaFiltro = value;
		owner.loadRows();
	}
}
