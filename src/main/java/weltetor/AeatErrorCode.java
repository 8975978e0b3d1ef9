/*
 * Outcome codes for one submission. Each code's message starts the error text stored for every
 * record when a batch fails, and OK carries an empty message.
 */
package weltetor;

public enum AeatErrorCode {

	OK(""),
	ERROR_CONEXION("Error de conexión"),
	ERROR_HTTP("Error HTTP"),
	ERROR_CERTIFICADO("Posible error de certificado, compruebe que el certificado es válido, no caducado, no revocado y que coincide con los datos de empresa"),
	ERROR_PARSEANDO_XML_RESPUESTA("Error sintactico en el XML de la respuesta"),
	ERROR_INTERPRETANDO_XML_RESPUESTA("Error interpretando XML de la respuesta"),
	ERROR_SOAP("Error SOAP"),
	ERROR_SOAP_SERVIDOR("Error SOAP (servidor)");

	public final String message;

	AeatErrorCode(String message) {
		this.message = message;
	}
}
