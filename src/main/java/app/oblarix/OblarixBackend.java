/*
 * Drives a card payment terminal over HTTPS. The constructor builds a Retrofit client from a
 * "host:port" string. sendTransaction initialises the terminal if needed, sends a payment or a
 * refund of an earlier transaction, and writes the parsed JSON reply back into the Transaction it
 * was given. The terminalInitialized flag is the state shared between calls: initTerminal runs
 * before the first transaction, and runs again on the next call whenever an earlier attempt threw.
 * executeCall turns transport errors, non-2xx codes and missing bodies into exceptions. Unreadable
 * replies become FAILED results, while tickets that contradict the request throw.
 */
package app.oblarix;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import app.log.ErrorLog;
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
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;

import org.apache.commons.lang3.time.FastDateFormat;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;

import net.TlsSocketFactory;

import okhttp3.logging.HttpLoggingInterceptor;

import synora.dorrevex.BackendType;
import synora.dorrevex.backends.oblarix.OblarixApi;
import synora.dorrevex.backends.oblarix.api.Response;
import synora.dorrevex.backends.oblarix.api.TransactionInitRequest;
import synora.dorrevex.backends.oblarix.api.TransactionPaymentRefundRequest;
import synora.dorrevex.backends.oblarix.api.TransactionPaymentRefundResponse;

import backend.BackendContext;
import backend.BackendErrors;
import backend.PaymentBackend;

public class OblarixBackend extends PaymentBackend
{
    /**
     * The pattern matches the ticket's Date and Time strings joined together, so between them they
     * must supply year, month, day, hour and minute digits.
     */
    private static final FastDateFormat ticketDateFormat = FastDateFormat.getInstance("yyyyMMddHHmm");
    /**
     * Millisecond-resolution timestamp used as the first part of each generated orderId.
     */
    private static final FastDateFormat orderIdDateFormat = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");

    OblarixApi api;
    /**
     * Becomes true only after a transactionInit reply with result code 1000, and is never reset
     * afterwards.
     */
    boolean terminalInitialized = false;

    public OblarixBackend(String backendIpAndPort)
    {
        String ip = backendIpAndPort;
        int port = 2001;

        if (ip == null || ip.isEmpty())
            ip = "127.0.0.1";

        if (ip.contains(":")) {
            String[] ipPort = ip.split(":", 2);
            ip = ipPort[0];
            port = Integer.parseInt(ipPort[1]);
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Logs every request and response body through logDebug, so all traffic ends up in
        // ErrorLog with the OBLARIX prefix.
        HttpLoggingInterceptor httpLogger = new HttpLoggingInterceptor(OblarixBackend::logDebug);
        httpLogger.setLevel(HttpLoggingInterceptor.Level.BODY);
        clientBuilder.addInterceptor(httpLogger);
        configureClient(ip, clientBuilder);

        // With no read timeout, each executeCall blocks until the terminal answers or the
        // connection drops.
        clientBuilder.readTimeout(0L, TimeUnit.MILLISECONDS); // 0 = no timeout

        // The base URL is always https, which depends on the socket factory and host name verifier
        // that configureClient has already installed.
        api = new Retrofit.Builder()
            .client(clientBuilder.build())
            .baseUrl("https://" + ip + ":" + port + "/")
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
            .create(OblarixApi.class);
    }

    private static void logDebug(String msg)
    {
        ErrorLog.log("OBLARIX: " + msg);
    }

    /**
     * Runs the call synchronously on the current thread. An IOException becomes
     * ConnectionFailedError, a non-2xx status becomes CardReaderError, and a 2xx reply with no
     * body also becomes CardReaderError, so callers only ever receive a non-null body.
     */
    private <T> T executeCall(Call<T> call)
    {
        retrofit2.Response<T> response;

        try {
            response = call.execute();
        } catch (IOException ex) {
            throw new ConnectionFailedError(ex);
        }

        if (!response.isSuccessful())
            throw new CardReaderError("HTTP response code is not successful");

        T body = response.body();

        if (body == null)
            throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null");

        return body;
    }

    /**
     * Builds an SSLContext whose only trust manager is a TrustAllCertificates bound to this
     * backend, then installs it on the builder. The checked exceptions from getInstance and init
     * are rethrown as RuntimeException and abort construction.
     */
    private void configureClient(String hostname, OkHttpClient.Builder client)
    {
        // (no hacemos ningún control de la identidad del servidor)
        TrustAllCertificates tac = new TrustAllCertificates(this);

        SSLContext ssl_context;
        try {
            ssl_context = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
        try {
            ssl_context.init(null, new TrustManager[] {tac}, new SecureRandom());
        } catch (KeyManagementException ex) {
            throw new RuntimeException(ex);
        }
        SSLSocketFactory sslSocketFactory = ssl_context.getSocketFactory();

        // The same TrustAllCertificates instance is passed both to the SSL context and to OkHttp,
        // which needs the trust manager alongside the socket factory.
        client.sslSocketFactory(new TlsSocketFactory(sslSocketFactory), tac);
        client.hostnameVerifier(new TrustAllHostnames(this));
    }

    /**
     * Any reply other than result code 1000, including a missing or unparseable code that lenient
     * parsing turns into -1, throws CardReaderError. The flag then stays false, and the next
     * sendTransaction retries the initialisation.
     */
    private void initTerminal()
    {
        TransactionInitRequest request = new TransactionInitRequest();
        Response response = executeCall(api.transactionInit(request));
        if (ParseUtils2.parseIntLenient(response.resultCode, -1) != 1000) { // Successful resultCode is "1000"
            throw new CardReaderError("Cannot initialize terminal: (" + ObjectUtils2.defaultIfNull(response.resultCode, "") + ") " + ObjectUtils2.defaultIfNull(response.resultMessage, ""));
        }
        terminalInitialized = true;
    }

    /**
     * Codes in this set classify a reply as FAILED rather than REJECTED. The -1 produced for an
     * unparseable code is not in the set, so such replies end up REJECTED.
     */
    private boolean isFailureCode(int code)
    {
        return code == 1010
            || code == 1001
            || code == 1
            || code == 2
            || code == 3
            || code == 4
            || code == 5
            || code == 6
            || code == 7
            || code == 12
            || code == 13
            || code == 14
            || code == 15
            || code == 17
            || code == 19
            || code == 21
            || code == 23
            || code == 24
            || code == 25
            || code == 602
            || code == 603
            || code == 700
            || code == 749
            || code == 904
            || code == 909
            || code == 913
            || code == 916
            || code == 944
            || code == 948
            || code == 9064
            || code == 9093
            || code == 9253
        ;
    }

    /**
     * Fills and returns the caller's own Transaction object, wrapped in a fixed-size
     * single-element list on every path that returns. Errors in transport, HTTP, body reading or
     * ticket consistency are thrown instead of returned.
     */
    @Override
    public List<Transaction> sendTransaction(Transaction transaction, BackendContext context)
    {
        // Lazy initialisation runs before any request is built, so a failed init aborts the
        // transaction before anything is sent.
        if (!terminalInitialized)
            initTerminal();

        TransactionPaymentRefundRequest request = new TransactionPaymentRefundRequest();

        if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            request.transactionId = transaction.refundBackendTransactionId;
        }

        // The amount is divided by 100 for the request, so 1250 is sent as 12.5. The ticket check
        // further down compares against the undivided value "1250".
        request.amount = transaction.amount / 100.0;
        request.description = transaction.reference;
        // The random part is masked to clear the sign bit, so the orderId is 17 timestamp digits
        // followed by a non-negative number of up to 10 digits.
        request.orderId = orderIdDateFormat.format(new Date()) + (new Random().nextInt() & 0x7fffffff);

        ResponseBody tpvResult;
        // Only COLLECT and REFUND_PREVIOUS_TRANSACTION reach the terminal; REFUND and any other
        // type throw before any request is sent.
        if (transaction.type == Transaction.Type.COLLECT) {
            tpvResult = executeCall(api.transactionPayment(request));
        }
        else if (transaction.type == Transaction.Type.REFUND) {
            throw new UnsupportedOperationException("Transaction.Type.REFUND not supported");
        }
        else if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            tpvResult = executeCall(api.transactionRefund(request));
        }
        else {
            throw new IllegalArgumentException("Unexpected transaction type");
        }

        String body;
        try {
            body = tpvResult.string();
        } catch (IOException ex) {
            throw new CardReaderError(ex);
        }

        // The raw body is stored before any parsing, so it is kept even when the result below is
        // FAILED.
        transaction.backendRawData = body;
        if (body == null || body.isEmpty()) {
            transaction.result = Transaction.Result.FAILED;
            transaction.resultText = "" +
                "No se puede interpretar la respuesta del dorrevex. Resultado de la operación desconocido.\n\n" +
                "(respuesta vacía)";
            return Arrays.asList(transaction);
        }

        // Gson returns null for a body holding only whitespace or JSON null, which the next check
        // covers separately from malformed JSON.
        Gson jsonMapper = new Gson();
        TransactionPaymentRefundResponse response = null;
        try {
            response = jsonMapper.fromJson(body, TransactionPaymentRefundResponse.class);
        } catch (JsonParseException ex) {
            transaction.result = Transaction.Result.FAILED;
            transaction.resultText = "" +
                "No se puede interpretar la respuesta del dorrevex. Resultado de la operación desconocido.\n\n" +
                "(JSON no válido)\n\n" +
                ex.toString();
            return Arrays.asList(transaction);
        }
        if (response == null) {
            transaction.result = Transaction.Result.FAILED;
            transaction.resultText = "" +
                "No se puede interpretar la respuesta del dorrevex. Resultado de la operación desconocido.\n\n" +
                "(JSON no válido o respuesta vacía)";
            return Arrays.asList(transaction);
        }

        // Lenient parsing maps a missing or non-numeric resultCode to -1, which matches none of
        // the branches before the final REJECTED case.
        int resultCode = ParseUtils2.parseIntLenient(response.resultCode, -1);

        // Success needs all three: code 0, a ticket, and a ticket Status of 0. With code 0 and
        // Status 1, no earlier branch matches and 0 is not a failure code, so the result is
        // REJECTED.
        if (resultCode == 0 && response.ticket != null && ParseUtils2.parseIntLenient(response.ticket.Status, -1) == 0) {
            transaction.result = Transaction.Result.SUCCESS;
            transaction.resultText = ObjectUtils2.defaultIfNull(response.resultMessage, "");
        }
        else if (resultCode == 0 && response.ticket == null) {
            // Code 0 without a ticket leaves the outcome unknown, so it is reported as FAILED with
            // the raw code and message.
            transaction.result = Transaction.Result.FAILED;
            transaction.resultText = "" +
                "No se puede interpretar la respuesta del dorrevex. Resultado de la operación desconocido.\n\n" +
                "(resultCode = " + ObjectUtils2.defaultIfNull(response.resultCode, "") + ", resultMessage = " + ObjectUtils2.defaultIfNull(response.resultMessage, "") + ", ticket = null)";
        }
        else if (resultCode == 16) {
            // Code 16 alone maps to CANCELLED.
            transaction.result = Transaction.Result.CANCELLED;
            transaction.resultText = ObjectUtils2.defaultIfNull(response.resultMessage, "");
        }
        else if (isFailureCode(resultCode)) {
            transaction.result = Transaction.Result.FAILED;
            transaction.resultText = ObjectUtils2.defaultIfNull(response.resultMessage, "");
        }
        else {
            // Unlisted codes are REJECTED, with the raw code shown in parentheses so that a
            // non-numeric value stays visible.
            transaction.result = Transaction.Result.REJECTED;
            transaction.resultText = "(" + ObjectUtils2.defaultIfNull(response.resultCode, "") + ") " + ObjectUtils2.defaultIfNull(response.resultMessage, "");
        }

        // Without a ticket there is nothing to check or copy, so the result chosen above is
        // returned as it stands.
        if (response.ticket == null)
            return Arrays.asList(transaction);

        // These consistency checks apply to every result that has a ticket, not only to successes,
        // and a mismatch throws instead of returning the classified transaction.
        if (!ObjectUtils2.defaultIfNull(response.ticket.Amount, "").equals("" + transaction.amount))
            throw new CardReaderError(String.format(Locale.US,"Transaction result amount (%s) does not match request (%d)", ObjectUtils2.defaultIfNull(response.ticket.Amount, ""), transaction.amount));

        if (transaction.type == Transaction.Type.COLLECT && !ObjectUtils2.defaultIfNull(response.ticket.Type, "").equals("Payment"))
            throw new CardReaderError(String.format(Locale.US,"Transaction result type (%s) does not match request (%s)", ObjectUtils2.defaultIfNull(response.ticket.Type, ""), "Payment"));

        if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION && !ObjectUtils2.defaultIfNull(response.ticket.Type, "").equals("Refund"))
            throw new CardReaderError(String.format(Locale.US,"Transaction result type (%s) does not match request (%s)", ObjectUtils2.defaultIfNull(response.ticket.Type, ""), "Refund"));

        transaction.terminalId = ObjectUtils2.defaultIfNull(response.ticket.TerminalId, "");
        transaction.merchantCode = ObjectUtils2.defaultIfNull(response.ticket.MerchantId, "");
        transaction.merchantDataText = BackendErrors.formatText(ObjectUtils2.defaultIfNull(response.ticket.MerchantName, ""));
        transaction.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;
        transaction.authorizationCode = ObjectUtils2.defaultIfNull(response.ticket.Authorization, "").trim();
        transaction.verificationMode = Transaction.VerificationMode.UNKNOWN;
        // The PIN check comes before the signature check, so a ticket with both indicators "1"
        // becomes PIN. Any combination not matched below leaves the mode UNKNOWN.
        if (ObjectUtils2.defaultIfNull(response.ticket.PinIndicator, "").equals("0") && ObjectUtils2.defaultIfNull(response.ticket.SignatureIndicator, "").equals("0"))
            transaction.verificationMode = Transaction.VerificationMode.NONE;
        else if (ObjectUtils2.defaultIfNull(response.ticket.PinIndicator, "").equals("1"))
            transaction.verificationMode = Transaction.VerificationMode.PIN;
        else if (ObjectUtils2.defaultIfNull(response.ticket.SignatureIndicator, "").equals("1")) {
            // A signature is still required only when the terminal sent no signature image.
            transaction.verificationMode = Transaction.VerificationMode.SIGNATURE;
            transaction.requiresSignature = true;
            if (!ObjectUtils2.defaultIfNull(response.ticket.SignatureImage, "").equals(""))
                transaction.requiresSignature = false; // signature already captured by the terminal
        }
        transaction.processorName = ObjectUtils2.defaultIfNull(response.ticket.CardBank, "");
        transaction.cardAuthorizationResponseCode = ObjectUtils2.defaultIfNull(response.ticket.ARC, "");
        // Codes 0 to 3 map to entry types; any other value, or a missing one, stays UNKNOWN.
        transaction.cardEntryType = Transaction.CardEntryType.UNKNOWN;
        if (response.ticket.CardTechnology != null) {
            if (response.ticket.CardTechnology.equals("0")) transaction.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
            if (response.ticket.CardTechnology.equals("1")) transaction.cardEntryType = Transaction.CardEntryType.CHIP;
            if (response.ticket.CardTechnology.equals("2")) transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
            if (response.ticket.CardTechnology.equals("3")) transaction.cardEntryType = Transaction.CardEntryType.NONE;
        }
        transaction.cardApplicationId = ObjectUtils2.defaultIfNull(response.ticket.AID, "");
        transaction.cardApplicationLabel = ObjectUtils2.defaultIfNull(response.ticket.CardIssuer, "");
        // Both the BIN and the masked PAN are derived from the ticket's full card number string.
        transaction.cardBin = BackendErrors.getCardBin(ObjectUtils2.defaultIfNull(response.ticket.CardNumber, ""));
        transaction.cardPanMasked = BackendErrors.maskCardPan(ObjectUtils2.defaultIfNull(response.ticket.CardNumber, ""));
        // A missing, short or malformed date or time makes parsing fail, and the catch then leaves
        // backendDate null instead of failing the transaction.
        try {
            Date backendDate;
            backendDate = ticketDateFormat.parse(
                ObjectUtils2.defaultIfNull(response.ticket.Date, "") +
                    ObjectUtils2.defaultIfNull(response.ticket.Time, ""));
            transaction.backendDate = backendDate;
        } catch (Exception e) {
            transaction.backendDate = null;
        }
        // This id is what a later REFUND_PREVIOUS_TRANSACTION passes back as
        // refundBackendTransactionId.
        transaction.backendTransactionId = ObjectUtils2.defaultIfNull(response.ticket.Id, "");

        return Arrays.asList(transaction);
    }

    @Override
    public BackendType getType()
    {
        return BackendType.OBLARIX;
    }
}
