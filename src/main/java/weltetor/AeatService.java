/*
 * Submits a batch of invoice record XML fragments to the tax authority's SOAP service and turns
 * the reply into a status. sendInvoices wraps the fragments in one request, posts it through a
 * caller-built client, and classifies the outcome into a single AeatErrorCode. It reports
 * connection, HTTP, parse or fault stages without throwing. updateRecordsStatus feeds it records,
 * copies the outcome onto each record and writes them back in one JDBC batch. buildHttpClient
 * makes the client-certificate client those calls expect.
 */
package weltetor;

import app.billing.AeatContext;
import app.billing.RecordType;
import app.billing.RegistroEstado;
import db.ConnectionUtils;
import app.log.FileLogger;
import app.util.ObjectUtils2;
import app.util.TlsSetup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.w3c.dom.Document;

import synora.taxreporting.aeat.AeatEntorno;
import synora.taxreporting.aeat.AeatModalidad;

import enrollment.KeyStoreInfo;
import weltetor.model.AeatResponse;
import weltetor.model.RegFactuRequest;
import weltetor.model.EstadoValidacion;
import weltetor.model.Party;
import weltetor.soap.SoapEnvelope;
import weltetor.soap.SoapFault;

public class AeatService {

	public final static FileLogger LOG = FileLogger.getInstance("aeat");

	/**
	 * Scheme and host that replace those of the service addresses below, e.g.
	 * "http://127.0.0.1:8089" for the stand-in; null keeps the tax authority's hosts.
	 */
	public static String serviceHost = null;

	/**
	 * Builds the request from aeatContext's name and NIF with each string in requests added as a
	 * record. It checks each stage in order and returns at the first failure with that stage's
	 * status, keeping requestXml and whatever response text was read.
	 */
	public static AeatSubmitResult sendInvoices(List<String> requests, AeatEntorno destination, boolean alternativeServer,
			AeatContext aeatContext, boolean builtTimestampInUtc, OkHttpClient httpClient) {

		AeatModalidad aeatModalidad = AeatModalidad.TIEMPO_REAL_WELTETOR;
		RegFactuRequest regFactu = new RegFactuRequest();
		regFactu.cabecera.obligadoEmision = new Party();
		regFactu.cabecera.obligadoEmision.nombreRazon = aeatContext.getNombreRazon();
		regFactu.cabecera.obligadoEmision.nif = aeatContext.getNif();
		regFactu.cabecera.weltetor = true;
		regFactu.cabecera.requerimiento = null;
		regFactu.cabecera.builtTimestampInUtc = builtTimestampInUtc;
		regFactu.registros = new ArrayList<>();
		regFactu.registros.addAll(requests);
		AeatSubmitResult result = new AeatSubmitResult();

		result.requestXml = regFactu.toXml();

		RequestBody body = RequestBody.create(
				MediaType.parse("application/xml; charset=UTF-8"),
				result.requestXml);

		String endPoint;
		if (destination == AeatEntorno.TEST && !alternativeServer)
			endPoint = "https://prewww1.aeat.es/wlpl/TIKE-CONT/ws/SistemaFacturacion/WeltetorSOAP";
		else if (destination == AeatEntorno.TEST && alternativeServer)
			endPoint = "https://prewww10.aeat.es/wlpl/TIKE-CONT/ws/SistemaFacturacion/WeltetorSOAP";
		else if (destination == AeatEntorno.PROD && !alternativeServer)
			endPoint = "https://www1.agenciatributaria.gob.es/wlpl/TIKE-CONT/ws/SistemaFacturacion/WeltetorSOAP";
		else if (destination == AeatEntorno.PROD && alternativeServer)
			endPoint = "https://www10.agenciatributaria.gob.es/wlpl/TIKE-CONT/ws/SistemaFacturacion/WeltetorSOAP";
		else
			throw new IllegalStateException();
		// The first '/' after the scheme marks the end of the host, so the path is kept and the
		// scheme and host are replaced; serviceHost should therefore have no trailing slash.
		if (serviceHost != null)
			endPoint = serviceHost + endPoint.substring(endPoint.indexOf('/', "https://".length()));

		Request request = new Request.Builder()
				.header("Content-Type", "application/xml; charset=UTF-8")
				.url(endPoint)
				.post(body)
				.build();

		Response response = null;
		try {
			response = httpClient.newCall(request).execute();
			// The body is read before the status check, so responseXml holds the reply even for a
			// non-2xx answer.
			result.responseXml = response.body().string();

		} catch (IOException e) {
			result.status = AeatErrorCode.ERROR_CONEXION;
			result.exception = e;
			return result;
		}

		if (!response.isSuccessful()) {
			result.status = AeatErrorCode.ERROR_HTTP;
			return result;
		}

		Document responseDom = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Any response declaring a DOCTYPE fails to parse and falls into the catch below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			responseDom = builder.parse(new ByteArrayInputStream(result.responseXml.getBytes("UTF-8")));
		} catch (Exception e) {
			// An unparsable body containing this identification text is classed as a certificate
			// error, which updateRecordsStatus treats as retryable, with no exception kept.
			if (result.responseXml.contains("Error de identificaci")) {
				result.status = AeatErrorCode.ERROR_CERTIFICADO;
				return result;
			}
			result.status = AeatErrorCode.ERROR_PARSEANDO_XML_RESPUESTA;
			result.exception = e;
			return result;
		}

		result.soapEnvelope = SoapEnvelope.parse(responseDom.getDocumentElement());
		// A fault is recognised only by the first body element's local name being Fault.
		boolean isSoapDefaultError =
				result.soapEnvelope.bodyElements.size() > 0 && result.soapEnvelope.bodyElements.get(0).getLocalName().equals("Fault");

		if (result.soapEnvelope.bodyElements.size() == 0 || isSoapDefaultError) {

			result.status = AeatErrorCode.ERROR_SOAP;
			result.faultString = "";
			if (isSoapDefaultError) {
				SoapFault fault = SoapFault.parse(result.soapEnvelope.bodyElements.get(0));
				result.faultString = ObjectUtils2.defaultIfNull(fault.faultString, "");
				// A fault code containing Server turns the status into the server variant, which
				// updateRecordsStatus retries; any other fault stays ERROR_SOAP.
				if (fault.faultCode.contains("Server"))
					result.status = AeatErrorCode.ERROR_SOAP_SERVIDOR;
			}
			return result;

		} else {
			if (result.soapEnvelope.bodyElements.size() > 0) {
				try {
					result.weltetorResponse = AeatResponse.parse(result.soapEnvelope.bodyElements.get(0));
				} catch (Exception e) {
					result.status = AeatErrorCode.ERROR_INTERPRETANDO_XML_RESPUESTA;
					result.exception = e;
					return result;
				}
			}
			result.status = AeatErrorCode.OK;
			return result;
		}
	}

	/**
	 * Sends all records in one call and applies the outcome to each record object and its table
	 * row. The list must be non-empty and every record must match the environment's id. Network
	 * and SOAP failures come back as the result's status, while SQLException can only come from
	 * the final database batch.
	 */
	public static AeatSubmitResult updateRecordsStatus(List<app.billing.InvoiceRecord> registros, AeatEntorno entorno, boolean useTestServer,
			boolean incluirImporteYTipoImpositivoEnHuella, OkHttpClient httpClient, Connection conn, AeatContext aeatContext)
			throws SQLException {

		if (registros.size() == 0)
			throw new IllegalArgumentException("registros.size() == 0");

		List<String> requests = new ArrayList<>();
		for (app.billing.InvoiceRecord registro : registros) {
			if (!entorno.id.equals(registro.entorno))
				throw new IllegalArgumentException("entorno != registro.entorno");

			requests.add(registro.xml);
		}

		// useTestServer is passed as the alternative-server flag, and the fourth flag becomes
		// sendInvoices' builtTimestampInUtc argument.
		AeatSubmitResult submitResult = AeatService.sendInvoices(
				requests, entorno, useTestServer, aeatContext, incluirImporteYTipoImpositivoEnHuella, httpClient);

		// Si la peticion fue bien, y hemos tenido una respuesta coherente de interpretar
		List<String> sqlUpdates = new ArrayList<>();

		if (submitResult.status == AeatErrorCode.OK) {
			AeatResponse weltetorResponse = submitResult.weltetorResponse;
			for (int i = 0; i < registros.size(); i++) {
				app.billing.InvoiceRecord registro = registros.get(i);

				EstadoValidacion estadoValidacion;
				Integer errorCode;
				String errorMessage;
				// Replies are matched to records by position only when the counts are equal. For
				// example, 3 records and 2 replies make all 3 records RECHAZADO with null error
				// code and text.
				if (registros.size() == weltetorResponse.respuestas.size()) {

					estadoValidacion = weltetorResponse.respuestas.get(i).estadoRegistro;
					errorCode = weltetorResponse.respuestas.get(i).codigoError;
					errorMessage = weltetorResponse.respuestas.get(i).descripcionError;

				} else {
					estadoValidacion = EstadoValidacion.Incorrecto;
					errorCode = null;
					errorMessage = null;
				}

				if (estadoValidacion == EstadoValidacion.Correcto) {
					registro.estado = RegistroEstado.ACEPTADO;
					registro.errorAdmisible = false;

				} else if (estadoValidacion == EstadoValidacion.AceptadoConErrores) {
					registro.estado = RegistroEstado.ACEPTADO_CON_ERRORES;
					// Admissibility is decided by the error code alone, and only for records
					// accepted with errors.
					registro.errorAdmisible = isDuplicateRecordError(registro.tipo, errorCode);

				} else {
					registro.estado = RegistroEstado.RECHAZADO;
					registro.errorAdmisible = false;
				}

				registro.fechaEnvio = new Date();
				// The CSV, request and response are batch-wide, so every record in the call
				// receives the same values.
				registro.csv = weltetorResponse.csv;
				registro.codigoError = errorCode;
				registro.textoError = errorMessage;
				registro.peticion = submitResult.requestXml;
				registro.respuesta = submitResult.responseXml;

				sqlUpdates.add(
						"UPDATE aeat_registros_facturacion " +
								"SET" +
								" estado = " + ConnectionUtils.quote(registro.estado.codigo) +
								" ,error_admisible = " + ConnectionUtils.quoteBoolean(registro.errorAdmisible) +
								" ,fecha_envio = " + ConnectionUtils.quoteDate(registro.fechaEnvio) +
								" ,csv_subida = " + ConnectionUtils.quote(registro.csv) +
								" ,codigo_error_al_subir = " + ConnectionUtils.quoteInteger(registro.codigoError) +
								" ,texto_error_al_subir = " + ConnectionUtils.quote(registro.textoError) +
								" ,peticion_subida = " + ConnectionUtils.quote(registro.peticion) +
								" ,respuesta_subida = " + ConnectionUtils.quote(registro.respuesta) +
								" WHERE id = " + registro.id
						);
			}

		} else {

			// Connection, HTTP, certificate and server-fault failures may be retried; parse,
			// interpretation and plain SOAP faults reject every record.
			boolean errorReintentable =
					submitResult.status == AeatErrorCode.ERROR_CONEXION ||
							submitResult.status == AeatErrorCode.ERROR_HTTP ||
							submitResult.status == AeatErrorCode.ERROR_CERTIFICADO ||
							submitResult.status == AeatErrorCode.ERROR_SOAP_SERVIDOR;

			for (app.billing.InvoiceRecord registro : registros) {

				registro.estado = errorReintentable ? RegistroEstado.ERROR_REINTENTABLE : RegistroEstado.RECHAZADO;
				registro.fechaEnvio = new Date();
				registro.peticion = submitResult.requestXml;
				registro.respuesta = submitResult.responseXml;
				registro.codigoError = null;
				// The stored text is the status message and a blank line, followed by the fault
				// string for SOAP statuses or otherwise the stack trace if an exception was kept.
				registro.textoError = submitResult.status.message + "\n\n";
				if (submitResult.status == AeatErrorCode.ERROR_SOAP || submitResult.status == AeatErrorCode.ERROR_SOAP_SERVIDOR)
					registro.textoError += submitResult.faultString;
				else if (submitResult.exception != null)
					registro.textoError += ExceptionUtils.getStackTrace(submitResult.exception);

				// Unlike the success update, this one leaves csv_subida untouched and forces
				// error_admisible to 0.
				sqlUpdates.add(
						"UPDATE aeat_registros_facturacion " +
								"SET" +
								" estado = " + ConnectionUtils.quote(registro.estado.codigo) +
								" ,error_admisible = 0" +
								" ,fecha_envio = " + ConnectionUtils.quoteDate(registro.fechaEnvio) +
								" ,codigo_error_al_subir = " + ConnectionUtils.quoteInteger(registro.codigoError) +
								" ,texto_error_al_subir = " + ConnectionUtils.quote(registro.textoError) +
								" ,peticion_subida = " + ConnectionUtils.quote(registro.peticion) +
								" ,respuesta_subida = " + ConnectionUtils.quote(registro.respuesta) +
								" WHERE id = " + registro.id
						);
			}
		}

		// The record objects already carry their new state before this batch runs, so a failure
		// here leaves them out of step with the table.
		try (Statement stmt = conn.createStatement()) {
			for (String sqlUpdate : sqlUpdates) {
				stmt.addBatch(sqlUpdate);
			}
			stmt.executeBatch();
		}

		return submitResult;
	}

	/**
	 * The client presents the key store's certificate, sends full request and response bodies to
	 * the aeat log through HttpLogListener, and uses a 30 s connect timeout and 60 s read and
	 * write timeouts.
	 */
	public static OkHttpClient buildHttpClient(KeyStoreInfo keyStoreInfo) {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		TlsSetup.configureClientCert(httpClientBuilder, keyStoreInfo.keyStore, null);

		okhttp3.logging.HttpLoggingInterceptor httpLogInterceptor = new okhttp3.logging.HttpLoggingInterceptor(new HttpLogListener());
		httpLogInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
		httpClientBuilder.addInterceptor(httpLogInterceptor);

		httpClientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
		return httpClientBuilder.build();
	}

	private static boolean isDuplicateRecordError(RecordType recordType, Integer errorCode) {
		// True only when errorCode equals 2004; a null code gives false, and recordType does not
		// affect the result.
		return Objects.equals(errorCode, Integer.valueOf(2004));
	}
}
