package weltetor;

import weltetor.model.AeatResponse;
import weltetor.soap.SoapEnvelope;

public class AeatSubmitResult {

	/** El XML que se envió. Útil para depurar qué se mandó al enviar una o más facturas */
	public String requestXml;

	/** El cuerpo de la respuesta HTTP, aunque no sea una respuesta válida de la AEAT. Útil para depuración */
	public String responseXml;
	/**
	 * Always set when sendInvoices returns. It is OK only when the response parsed as a SOAP body
	 * whose first element is not a Fault.
	 */
	public AeatErrorCode status;

	/** Para facilitar la depuración */
	public Exception exception;

	/** Texto del error SOAP, si lo hubo */
	public String faultString;
	/** El envoltorio SOAP de la respuesta del servidor, si se pudo parsear sin problema. Sea Fault o no. */
	public SoapEnvelope soapEnvelope;

	/** Puede faltar, si hubo error http, no se pudo parsear, etc. */
	public AeatResponse weltetorResponse;
}
