package com.bratatix.tpvand2;

/** The filters chosen in FiltrosDialog, as OnFilterConfirmedListener hands them on. */
class FilterCriteria {
	String from, fromSql, to, toSql, fromTime, toTime, fechaCierre, idPuesto, puesto, idFamilia, familia, idSeccion, seccion, zona;
}
