/*
 * Connects the payment backend to a remote HTTPS JSON service through a Retrofit interface. It
 * turns a Transaction into a Request message and copies fields of the parsed Response back onto
 * that same Transaction. The constructor builds the HTTP client once. sendTransaction then posts a
 * collect or refund and sorts the reply into success, cancellation, rejection, failure or unknown
 * resolution. resolveUnknown re-queries a transaction left unknown and settles it only when time
 * has run out or exactly one matching record comes back. Both methods create a fresh request id,
 * send the pre-shared key with every call, and return a one-element list holding the changed input
 * transaction.
 */
package app.backend.ecopaynet;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import app.log.FileLogger;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import net.TlsSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import org.apache.commons.lang3.time.FastDateFormat;

import com.google.gson.Gson;

import okhttp3.logging.HttpLoggingInterceptor;

import synora.dorrevex.BackendType;
import synora.dorrevex.backends.ecopaynet.EcopaynetWebApi;
import synora.dorrevex.backends.ecopaynet.api.Request;
import synora.dorrevex.backends.ecopaynet.api.Response;
import synora.dorrevex.backends.ecopaynet.api.request.RequestFinancial;
import synora.dorrevex.backends.ecopaynet.api.request.RequestHeader;
import synora.dorrevex.backends.ecopaynet.api.request.RequestOptions;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTransaction;

import backend.BackendContext;
import backend.BackendErrors;
import backend.PaymentBackend;

public class EcopaynetBackend extends PaymentBackend {

  /**
   * Shared logger; logHttpMessage also writes every line produced by the HTTP interceptor here.
   */
  public static final FileLogger LOG = FileLogger.getInstanceWithLevel("ecopaynet", -2);

  /**
   * Millisecond timestamp pattern, 17 digits long, that forms the first part of every request id.
   */
  private static final FastDateFormat TIMESTAMP_FORMAT =
      FastDateFormat.getInstance("yyyyMMddHHmmssSSS");

  /**
   * Day/month/two-digit-year form, sent as financial.date in re-check requests and in refunds of a
   * previous transaction.
   */
  private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yy");

  /**
   * Parses the success reply's financial.date and financial.time, joined by one space, into
   * backendDate.
   */
  private static final FastDateFormat DATE_TIME_FORMAT =
      FastDateFormat.getInstance("dd/MM/yy HH:mm:ss");

  /**
   * Parses the 14-digit datetime of a record returned by the re-check query.
   */
  private static final FastDateFormat BACKEND_DATE_FORMAT =
      FastDateFormat.getInstance("yyyyMMddHHmmss");

  /**
   * Passed as the first argument of every webApi.request call; assigned once in the constructor.
   */
  private String preSharedKey;

  /**
   * Retrofit proxy built in the constructor; both request methods call it synchronously through
   * execute().
   */
  EcopaynetWebApi webApi;

  public EcopaynetBackend(
      String url,
      String preSharedKey
  ) {

    this.preSharedKey = preSharedKey;

    if (url == null || url.isEmpty())
      url = "127.0.0.1";

    String host = url;
    int port = 2032;

    if (host.contains(":")) {
      String[] hostAndPort = host.split(":", 2);
      host = hostAndPort[0];
      port = Integer.parseInt(hostAndPort[1]);
    }

    OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

    // SSL settings must be on the builder before build() is called for Retrofit below, or the
    // client would not use them.
    configureSsl(httpBuilder);

    HttpLoggingInterceptor l;
    // Sends interceptor output to LOG; level BODY records headers and full request and response
    // bodies.
    l = new HttpLoggingInterceptor(s -> logHttpMessage(s));
    l.setLevel(HttpLoggingInterceptor.Level.BODY);

    httpBuilder.addInterceptor(l);

    // One 300-second limit for the whole call, covering connect, write, server processing and
    // read.
    httpBuilder.callTimeout(300 * 1000, TimeUnit.MILLISECONDS);

    // The base URL ends in a slash, which Retrofit requires; relative paths declared in
    // EcopaynetWebApi resolve against it.
    webApi = new Retrofit.Builder()
        .client(httpBuilder.build())
        .baseUrl("https://" + host + ":" + port + "/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(EcopaynetWebApi.class);

  }

  /**
   * Creates an SSLContext with no key managers and a single TrustAllManager bound to this backend.
   * It wraps the context's socket factory in TlsSocketFactory and installs a BackendHostVerifier.
   * Checked exceptions are rethrown as RuntimeException, so any failure here aborts the
   * constructor.
   */
  private void configureSsl(OkHttpClient.Builder httpBuilder) {

    TrustAllManager tm = new TrustAllManager(this);

    SSLContext sslContext = null;

    try {
      sslContext = SSLContext.getInstance("SSL");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }

    try {
      sslContext.init(null, new TrustManager[] { tm }, new SecureRandom());
    } catch (KeyManagementException e) {
      throw new RuntimeException(e);
    }

    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

    // The two-argument form hands OkHttp the same trust manager that the context was initialised
    // with.
    httpBuilder.sslSocketFactory(new TlsSocketFactory(sslSocketFactory), tm);
    httpBuilder.hostnameVerifier(new BackendHostVerifier(this));

  }

  /**
   * Splits pipe-separated text into lines before BackendErrors.formatText, treating null as empty;
   * "A|B" becomes "A\nB". The regex "\\|" matches a literal pipe.
   */
  private String formatReceipt(String receipt) {
    if (receipt == null)
      receipt = "";

    receipt = receipt.replaceAll("\\|", "\n");

    receipt = BackendErrors.formatText(receipt);

    return receipt;
  }

  /**
   * Returns the input untouched unless its result is RESOLUTION_UNKNOWN. Otherwise it queries
   * operation "29" by reference, date and amount. An HTTP error, missing or empty body, bad JSON,
   * missing header or non-"1" result, or an IOException all return the transaction still unknown,
   * so a later call can retry. The result changes only after an empty record list once the timeout
   * has passed, or with one matching record.
   */
  @Override
  public List<Transaction> resolveUnknown(Transaction transaction) {

    if (transaction.result != Transaction.Result.RESOLUTION_UNKNOWN)
      return Arrays.asList(transaction);

    Request request = new Request();

    // Id is the timestamp, an underscore and a non-negative random int; the mask clears the sign
    // bit, so -5 becomes 2147483643.
    request.id =
        TIMESTAMP_FORMAT.format(new Date())
        + "_"
        + (new Random().nextInt() & 0x7FFFFFFF);

    request.header = new RequestHeader();
    request.header.operation = "29";

    request.financial = new RequestFinancial();
    request.financial.reference = transaction.reference;
    request.financial.date = DATE_FORMAT.format(transaction.date);
    // Plain integer string of transaction.amount, for example 1250 becomes "1250"; the returned
    // record's amount is compared against this same string form.
    request.financial.amount = "" + transaction.amount;

    try {

      retrofit2.Response<ResponseBody> response = webApi.request(
          preSharedKey,
          request
      ).execute();

      if (!response.isSuccessful()) {

        ResponseBody rb = response.errorBody();

        try {
          String rawData =
              rb != null
              ? ObjectUtils2.defaultIfNull(rb.string(), "")
              : "";
        } finally {
          if (rb != null)
            rb.close();
        }

        return Arrays.asList(transaction);
      }

      ResponseBody rb = response.body();

      Response responseBody = null;

      try {

        if (rb == null)
          return Arrays.asList(transaction);

        String rawData = rb.string();

        // Flags and raw text are stored before any parsing, so they survive a null, empty or
        // malformed body.
        transaction.wasFirstResultResolutionUnknown = true;
        transaction.backendRawDataFromRecheck = ObjectUtils2.defaultIfNull(rawData, "");

        if (rawData == null)
          return Arrays.asList(transaction);

        if (rawData.isEmpty())
          return Arrays.asList(transaction);

        try {
          // Any Gson failure leaves the transaction unknown instead of throwing.
          responseBody = new Gson().fromJson(rawData, Response.class);
        } catch (Exception e) {
          return Arrays.asList(transaction);
        }

      } finally {
        if (rb != null)
          rb.close();
      }

      // Missing header or result means the answer is not decisive; the transaction stays unknown.
      if (responseBody.header == null)
        return Arrays.asList(transaction);

      if (responseBody.header.result == null)
        return Arrays.asList(transaction);

      // Every result other than "1", including "0" with error 8206, returns the transaction
      // unchanged.
      if (!responseBody.header.result.equals("1")) {

        if (
            responseBody.header.result.equals("0")
              && "8206".equals(responseBody.header.error_code)
        ) {

          return Arrays.asList(transaction);
        }

        return Arrays.asList(transaction);
      }

      // With no record found, the transaction becomes FAILED only when more than 300 seconds have
      // passed since transaction.date. For example, a date of 10:00:00 checked at 10:04 stays
      // unknown, but checked at 10:05:01 it fails.
      if (responseBody.transactions.transactions.size() == 0) {

        if ((new Date()).after(new Date(transaction.date.getTime() + 300 * 1000))) {

          // Seguimos sin saber que ha ocurrido y ya ha pasado mucho tiempo

          transaction.result = Transaction.Result.FAILED;
          // Result text shown for a transaction settled as failed after the time limit.
          transaction.resultText = "Transacción con resolución desconocida resulta ser no realizada por fallo de conexión al servidor";

          // Returned at once so the FAILED result set just above is kept.
          return Arrays.asList(transaction);

        }

        // Still inside the 300-second window, so the caller may query again.
        return Arrays.asList(transaction);
      }

      // ¿Más de una?

      if (responseBody.transactions.transactions.size() > 1)
        throw new CardReaderError("Se esperaba solo una transacción en la respuesta");

      // Una sola transacción

      ResponseTransaction t = responseBody.transactions.transactions.get(0);

      // The single record must match both amount and reference as strings; a mismatch throws
      // CardReaderError rather than returning.
      if (!t.amount.equals("" + transaction.amount))
        throw new CardReaderError("No coincide el importe de la transacción devuelta");

      if (!t.reference.equals("" + transaction.reference))
        throw new CardReaderError("No coincide la referencia de la transacción devuelta");

      // Éxito

      if ((t.denied_code == null || t.denied_code.isEmpty())
          && (t.denied_description == null || t.denied_description.isEmpty())) {
        // SUCCESS only when both denied_code and denied_description are null or empty; any denial
        // value gives REJECTED, with the description as text.
        transaction.result = Transaction.Result.SUCCESS;
        transaction.resultText = "";
      } else {
        transaction.result = Transaction.Result.REJECTED;
        transaction.resultText = t.denied_description;
      }

      // Card and authorisation details are copied only after the amount and reference checks pass.
      transaction.cardAuthorizationResponseCode = ObjectUtils2.defaultIfNull(t.arc_code, "");

      transaction.authorizationCode = ObjectUtils2.defaultIfNull(t.authorization_code, "");

      transaction.processorName = ObjectUtils2.defaultIfNull(t.bank_name, "");

      transaction.cardApplicationId = ObjectUtils2.defaultIfNull(t.card_aid, "");
      transaction.cardApplicationLabel = ObjectUtils2.defaultIfNull(t.card_aid_label, "");

      // BIN and masked PAN are both derived by BackendErrors from the full card_pan.
      transaction.cardBin = BackendErrors.getCardBin(t.card_pan);
      transaction.cardPanMasked = BackendErrors.maskCardPan(t.card_pan);

      transaction.merchantCode = ObjectUtils2.defaultIfNull(t.commerce_number, "");
      transaction.merchantDataText = ObjectUtils2.defaultIfNull(t.commerce_name, "");

      // merchantDataText becomes name, newline, address; the newline is added even when both are
      // empty.
      transaction.merchantDataText += "\n" + ObjectUtils2.defaultIfNull(t.commerce_address, "");

      try {
        // datetime must fit yyyyMMddHHmmss; null or malformed input throws CardReaderError.
        transaction.backendDate = BACKEND_DATE_FORMAT.parse(t.datetime);
      } catch (Exception e) {
        throw new CardReaderError("No se puede interpretar la respuesta del dorrevex: datetime: " + ObjectUtils2.defaultIfNull(t.datetime, ""));
      }

      // Stores the record's operation_number as the backend transaction id.
      transaction.backendTransactionId = ObjectUtils2.defaultIfNull(t.operation_number, "");

      // Case-insensitive reading-type mapping: C is chip; P, D, L and K are contactless; B is
      // magnetic stripe; N and M are none; empty or any other letter leaves UNKNOWN.
      transaction.cardEntryType = Transaction.CardEntryType.UNKNOWN;

      String readingType = ObjectUtils2.defaultIfNull(t.readingType, "");

      if (readingType.equalsIgnoreCase("C"))
        transaction.cardEntryType = Transaction.CardEntryType.CHIP;
      else
      if (readingType.equalsIgnoreCase("P"))
        transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
      else
      if (readingType.equalsIgnoreCase("D"))
        transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
      else
      if (readingType.equalsIgnoreCase("L"))
        transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
      else
      if (readingType.equalsIgnoreCase("K"))
        transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
      else
      if (readingType.equalsIgnoreCase("B"))
        transaction.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
      else
      if (readingType.equalsIgnoreCase("N"))
        transaction.cardEntryType = Transaction.CardEntryType.NONE;
      else
      if (readingType.equalsIgnoreCase("M"))
        transaction.cardEntryType = Transaction.CardEntryType.NONE;

      // These two modes are not taken from the re-check record, so both are set to UNKNOWN.
      transaction.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;
      transaction.verificationMode = Transaction.VerificationMode.UNKNOWN;

    } catch (IOException e) {

      // Seguimos sin saber que ha ocurrido

      return Arrays.asList(transaction);

    }

    // Reached with the transaction settled from the single matching record.
    return Arrays.asList(transaction);

  }

  /**
   * Maps the transaction type to an operation code; unsupported types throw
   * IllegalArgumentException before anything is sent. The reply's header.result decides the
   * outcome: "2" is CANCELLED; "0" with error 8004 is RESOLUTION_UNKNOWN; "0" with any other error
   * is REJECTED; any other value except "1" is FAILED; "1" is SUCCESS and its details are copied.
   * Malformed replies throw CardReaderError, and I/O errors become ConnectionFailedError.
   */
  @Override
  public List<Transaction> sendTransaction(
      Transaction transaction,
      BackendContext c
  ) {

    Request request = new Request();

    // Same id scheme as in resolveUnknown: timestamp, underscore, non-negative random int.
    request.id =
        TIMESTAMP_FORMAT.format(new Date())
        + "_"
        + (new Random().nextInt() & 0x7FFFFFFF);

    request.header = new RequestHeader();

    // Both refund types use operation "02" and differ only in options.refund_type; collect sends
    // no options.
    if (transaction.type == Transaction.Type.COLLECT) {

      request.header.operation = "01";

    } else if (transaction.type == Transaction.Type.REFUND) {

      request.header.operation = "02";

      request.options = new RequestOptions();
      request.options.refund_type = "2";

    } else if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {

      request.header.operation = "02";

      request.options = new RequestOptions();
      request.options.refund_type = "1";

    } else {

      throw new IllegalArgumentException("Unexpected transaction type");

    }

    request.financial = new RequestFinancial();
    request.financial.amount = "" + transaction.amount;
    request.financial.reference = transaction.reference;

    // Only a refund of a previous transaction names the earlier operation, by its backend id,
    // authorisation code and date.
    if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
      request.financial.operation_number = transaction.refundBackendTransactionId;
      request.financial.authorization_code = transaction.refundAuthorizationCode;
      request.financial.date = DATE_FORMAT.format(transaction.refundBackendDate);
    }

    try {

      retrofit2.Response<ResponseBody> response = webApi.request(
          preSharedKey,
          request
      ).execute();

      // Para simular un fallo de comunicación

      if (shouldSimulateIoError(transaction.amount)) {
        throw new IOException("TEST");
      }

      // A non-2xx reply keeps its error body as backendRawData and then throws; finally closes the
      // body even when reading it fails.
      if (!response.isSuccessful()) {

        ResponseBody rb = response.errorBody();

        try {

          transaction.backendRawData =
              rb != null
              ? ObjectUtils2.defaultIfNull(rb.string(), "")
              : "";

          throw new CardReaderError("Se ha recibido una respuesta HTTP no satisfactoria del servidor.\n\nCompruebe que la clave pre-compartida (PSK) sea la correcta.");

        } finally {
          if (rb != null)
            rb.close();
        }

      }

      ResponseBody rb = response.body();

      Response responseBody = null;

      try {

        // A 2xx reply must carry a non-empty body; otherwise CardReaderError.
        if (rb == null)
          throw new CardReaderError("Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta es nulo");

        String rawData = rb.string();

        if (rawData == null)
          throw new CardReaderError("Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta es nulo");

        if (rawData.isEmpty())
          throw new CardReaderError("Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta está vacío");

        // Raw text is stored before parsing, so it is kept even when the JSON turns out invalid.
        transaction.backendRawData = rawData;

        try {

          responseBody = new Gson().fromJson(rawData, Response.class);

          // A null result from Gson is treated the same as a parse error.
          if (responseBody == null)
            throw new Exception();

        } catch (Exception e) {

          throw new CardReaderError("No se puede interpretar la respuesta del dorrevex: JSON no válido");

        }

      } finally {
        if (rb != null)
          rb.close();
      }

      // Header and header.result are required before any outcome can be chosen.
      if (responseBody.header == null)
        throw new CardReaderError("No se puede interpretar la respuesta del dorrevex: falta header");

      if (responseBody.header.result == null)
        throw new CardReaderError("No se puede interpretar la respuesta del dorrevex: falta header.result");

      // Para simular un error del servidor

      if (shouldSimulateServerError(transaction.amount)) {
        responseBody.header.result = "0";
        responseBody.header.error_code = "8004";
        responseBody.header.error_message = "TEST";
        responseBody.emv = null;
      }

      // Cancelada

      if (responseBody.header.result.equals("2")) {

        transaction.result = Transaction.Result.CANCELLED;

        return Arrays.asList(transaction);
      }

      // Result text joins error_code and error_message with " - ". Code "8004" and message "TEST"
      // give "8004 - TEST"; with no code, only the message remains. A non-empty emv.denied_text is
      // added on a new line.
      if (!responseBody.header.result.equals("1")) {

        if (responseBody.header.result.equals("0")) {
          if ("8004".equals(responseBody.header.error_code))
            transaction.result = Transaction.Result.RESOLUTION_UNKNOWN;
          else
            transaction.result = Transaction.Result.REJECTED;
        } else {
          transaction.result = Transaction.Result.FAILED;
        }

        String error = "" + ObjectUtils2.defaultIfNull(responseBody.header.error_code, "");

        if (error.length() > 0)
          error += " - ";

        error += ObjectUtils2.defaultIfNull(responseBody.header.error_message, "");

        if (
            responseBody.emv != null
            && responseBody.emv.denied_text != null
            && responseBody.emv.denied_text.length() > 0
        ) {
          error += "\n";
          error += responseBody.emv.denied_text;
        }

        transaction.resultText = error;

        return Arrays.asList(transaction);
      }

      // Todo ha ido bien

      transaction.result = Transaction.Result.SUCCESS;

      // A success reply must carry a financial section.
      if (responseBody.financial == null)
        throw new CardReaderError("No se puede interpretar la respuesta del dorrevex: falta financial");

      // The reply amount is a decimal in major units, converted to hundredths and rounded: "12.5"
      // gives 1250, and "12.499999" also gives 1250. It must equal transaction.amount.
      Double amount = ParseUtils2.parseDoubleOrNull(ObjectUtils2.defaultIfNull(responseBody.financial.amount, ""));

      if (amount == null)
        throw new CardReaderError("No se puede interpretar la respuesta del dorrevex: financial.amount " + ObjectUtils2.defaultIfNull(responseBody.financial.amount, ""));

      long roundedAmount = Math.round(amount * 100);

      if (roundedAmount != transaction.amount) {
        // Both amounts are shown with two decimals in US locale, for example 12.50 against 12.40.
        throw new CardReaderError(
            String.format(
                Locale.US,
                "Transaction result amount (%.2f) does not match request (%.2f)",
                amount,
                transaction.amount / 100.0
            )
        );
      }

      transaction.processorName = ObjectUtils2.defaultIfNull(responseBody.financial.bank_name, "");

      try {
        // Joins date "dd/MM/yy" and time "HH:mm:ss" with a space; a null part or wrong format
        // throws CardReaderError.
        transaction.backendDate =
            DATE_TIME_FORMAT.parse(responseBody.financial.date + " " + responseBody.financial.time);
      } catch (Exception e) {
        throw new CardReaderError("No se puede interpretar la respuesta del dorrevex: date: "
            + ObjectUtils2.defaultIfNull(responseBody.financial.date, "")
            + "; time: " + ObjectUtils2.defaultIfNull(responseBody.financial.time, "")
        );
      }

      // merchantDataText lines are name, identity number, address, town and province; empty fields
      // still keep their line.
      if (responseBody.commerce != null) {

        transaction.merchantCode = ObjectUtils2.defaultIfNull(responseBody.commerce.fuc_number, "");

        transaction.merchantDataText = ObjectUtils2.defaultIfNull(responseBody.commerce.commerce_name, "");

        transaction.merchantDataText += "\n" + ObjectUtils2.defaultIfNull(responseBody.commerce.commerce_identity_number, "");
        transaction.merchantDataText += "\n" + ObjectUtils2.defaultIfNull(responseBody.commerce.commerce_address, "");
        transaction.merchantDataText += "\n" + ObjectUtils2.defaultIfNull(responseBody.commerce.commerce_town, "");
        transaction.merchantDataText += "\n" + ObjectUtils2.defaultIfNull(responseBody.commerce.commerce_province, "");

      }

      // BIN and masked PAN come from financial.card_pan via BackendErrors.
      transaction.cardBin = BackendErrors.getCardBin(responseBody.financial.card_pan);
      transaction.cardPanMasked = BackendErrors.maskCardPan(responseBody.financial.card_pan);

      transaction.authorizationCode = ObjectUtils2.defaultIfNull(responseBody.financial.authorization_code, "");

      transaction.backendTransactionId = ObjectUtils2.defaultIfNull(responseBody.financial.operation_number, "");

      String readingType = ObjectUtils2.defaultIfNull(responseBody.financial.reading_type, "");

      // Same reading-type mapping as in resolveUnknown, read from financial.reading_type.
      transaction.cardEntryType = Transaction.CardEntryType.UNKNOWN;

      if (readingType.equalsIgnoreCase("C"))
        transaction.cardEntryType = Transaction.CardEntryType.CHIP;
      else
      if (readingType.equalsIgnoreCase("P"))
        transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
      else
      if (readingType.equalsIgnoreCase("D"))
        transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
      else
      if (readingType.equalsIgnoreCase("L"))
        transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
      else
      if (readingType.equalsIgnoreCase("K"))
        transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
      else
      if (readingType.equalsIgnoreCase("B"))
        transaction.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
      else
      if (readingType.equalsIgnoreCase("N"))
        transaction.cardEntryType = Transaction.CardEntryType.NONE;
      else
      if (readingType.equalsIgnoreCase("M"))
        transaction.cardEntryType = Transaction.CardEntryType.NONE;

      // Without an emv section, the card application fields and verificationMode are not assigned.
      if (responseBody.emv != null) {

        transaction.cardApplicationId = ObjectUtils2.defaultIfNull(responseBody.emv.card_aid, "");

        transaction.cardApplicationLabel = ObjectUtils2.defaultIfNull(responseBody.emv.card_aid_label, "");
        transaction.cardAuthorizationResponseCode = ObjectUtils2.defaultIfNull(responseBody.emv.arc, "");

        // Later checks overwrite earlier ones, so PIN wins over DEVICE and DEVICE over SIGNATURE.
        // requiresSignature stays true once the signature flag is "1", even when PIN wins.
        transaction.verificationMode = Transaction.VerificationMode.UNKNOWN;

        if (Objects.equals(responseBody.emv.signature_required, "1")) {
          transaction.verificationMode = Transaction.VerificationMode.SIGNATURE;
          transaction.requiresSignature = true;
        }

        if (Objects.equals(responseBody.emv.verified_by_device, "1")) {
          transaction.verificationMode = Transaction.VerificationMode.DEVICE;
        }

        if (Objects.equals(responseBody.emv.pin_requested, "1"))
          transaction.verificationMode = Transaction.VerificationMode.PIN;

      }

      // Receipts go straight through formatText without pipe splitting; only the DCC text goes
      // through formatReceipt.
      if (responseBody.ticket_cardholder != null)
        transaction.backendCustomerReceipt =
            BackendErrors.formatText(
                ObjectUtils2.defaultIfNull(responseBody.ticket_cardholder.ticket, "")
            );

      if (responseBody.ticket_commerce != null)
        transaction.backendMerchantReceipt =
            BackendErrors.formatText(
                ObjectUtils2.defaultIfNull(responseBody.ticket_commerce.ticket, "")
            );

      // terminalId is set only when a commerce section is present.
      if (responseBody.commerce != null)
        transaction.terminalId = ObjectUtils2.defaultIfNull(responseBody.commerce.terminal_number, "");

      // usesDcc is true when conversion_text is not blank. dccText is then the card-currency
      // amount, a space, the currency, a blank line and the formatted conversion text.
      if (responseBody.dcc != null) {
        transaction.usesDcc = ObjectUtils2.defaultIfNull(responseBody.dcc.conversion_text, "").trim().length() > 0;
        if (transaction.usesDcc) {
          transaction.dccText =
              ObjectUtils2.defaultIfNull(responseBody.dcc.card_currency_amount, "")
              + " "
              + ObjectUtils2.defaultIfNull(responseBody.dcc.transaction_currency, "")
              + "\n\n"
              + formatReceipt(ObjectUtils2.defaultIfNull(responseBody.dcc.conversion_text, ""));
        }
      }

    } catch (IOException e) {

      // A failure to connect is reported as FAILED. Any other I/O error is RESOLUTION_UNKNOWN,
      // since the request may already have been sent, and resolveUnknown can later settle it.
      if (BackendErrors.isConnectFailure(e))
        throw new ConnectionFailedError(
            null,
            e,
            Transaction.Result.FAILED
        );
      else
        throw new ConnectionFailedError(
            null,
            e,
            Transaction.Result.RESOLUTION_UNKNOWN
        );

    }

    // Reached only after a SUCCESS reply whose details have all been copied.
    return Arrays.asList(transaction);

  }

  private boolean shouldSimulateIoError(long amount) {
    return false;
  }

  private boolean shouldSimulateServerError(long amount) {
    return false;
  }

  /**
   * Adds an "HTTP: " prefix to each interceptor line before writing it to LOG.
   */
  private static void logHttpMessage(String msg) {
    EcopaynetBackend.LOG.info("HTTP: "+msg);
  }

  /**
   * Returns true for every transaction, so callers may pass any of them to resolveUnknown.
   */
  @Override
  public boolean isResolvable(Transaction transaction) {
    return true;
  }

  /**
   * Identifies this backend to callers as BackendType.ECOPAYNET.
   */
  @Override
  public BackendType getType() {
    return BackendType.ECOPAYNET;
  }

}
