/*
 * Movement types, each with the numeric code under which it is stored, plus a lookup from code to
 * type.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

public enum TipoMovimiento {

	COMPRA(0),
	STOCK_INICIAL(1),
	REGULARIZACION(2),
	FABRICACION(3),
	TRASPASO(4),
	AJUSTE_STOCK_LOTES(5),
	AJUSTE_STOCK(6),
	;

	private static final Map<Integer, TipoMovimiento> byCodigo = new HashMap<>();

	static {
		for (TipoMovimiento tipoMovimiento : values()) {
			byCodigo.put(tipoMovimiento.getCodigo(), tipoMovimiento);
		}
	}

	private int codigo;

	TipoMovimiento(int codigo) {
		this.codigo = codigo;
	}

	/**
	 * Uses the map filled by the static block, so an unknown code such as 7 gives null.
	 */
	public static TipoMovimiento fromCodigo(int codigo) {
		return byCodigo.get(codigo);
	}

	public int getCodigo() {
		return codigo;
	}
}
