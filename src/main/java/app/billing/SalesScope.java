/*
 * Declares three constant scopes with no fields or methods.
 */
package app.billing;

public enum SalesScope {
	POR_PUNTOVENTA,
	POR_PUESTO,
	POR_MAQUINA
}
