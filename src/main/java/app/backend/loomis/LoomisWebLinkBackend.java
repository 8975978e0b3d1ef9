/*
 * Connects a payment backend to a card terminal's HTTP API over Retrofit, covering pairing,
 * starting a sale, refund or reversal, and polling for the outcome. The constructor normalises the
 * host and builds the API client. pairTerminal fills terminalId and token, and every sale or
 * result call needs both through checkPaired. sendTransaction posts the request, marks the
 * transaction RESOLUTION_UNKNOWN, then calls fetchResult each second until the terminal stops
 * answering 206. resolveUnknown reuses fetchResult later to settle transactions left unknown,
 * storing that body apart from the original raw data.
 */
package app.backend.loomis;

import android.os.Build;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.CardReaderNotPairedError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import weblink.ExecuteResponse;
import weblink.PairingResponse;
import weblink.PosApi;
import weblink.ResolutionResponse;
import weblink.SaleRequest;

import app.log.ErrorLog;
import app.log.FileLogger;

import app.util.TlsSetup;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

import org.apache.commons.lang3.time.FastDateFormat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import synora.dorrevex.BackendType;

import okhttp3.logging.HttpLoggingInterceptor;

import backend.BackendContext;
import backend.BackendErrors;
import backend.PaymentBackend;

import device.DeviceCapabilities;

import static com.bratatix.sofydataf.domain.Transaction.Result.RESOLUTION_UNKNOWN;
import static com.bratatix.sofydataf.domain.Transaction.Type.REFUND_PREVIOUS_TRANSACTION;
import static app.core.UiThread.mainContext;
import static app.util.ObjectUtils2.defaultIfNull;
import static app.util.TextUtils2.isBlank;
import static app.util.ThreadDump.sleep;

public class LoomisWebLinkBackend extends PaymentBackend {
    public static final FileLogger LOG = FileLogger.getInstanceWithLevel("loomisweblink", -2);

    public static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * Always holds a host:port pair after construction, which isLocalhost and isReachable depend
     * on.
     */
    private final String host;

    // Obtenido tras emparejar
    public String terminalId;
    public String token;

    private PosApi api;

    public LoomisWebLinkBackend(String host, String terminalId, String token) {
        if (isBlank(host)) host = "127.0.0.1";
        if (!host.contains(":")) host += ":8080";
        this.host = host;

        // On the local host the terminalId argument is ignored and replaced by the device serial,
        // preferring DeviceCapabilities when it reports one is available.
        if (isLocalhost()) {
            terminalId = Build.SERIAL;
            if (DeviceCapabilities.isSerialAvailable()) terminalId = DeviceCapabilities.readSerial(mainContext());
        }
        this.terminalId = terminalId;
        this.token = token;

        OkHttpClient.Builder builder = TlsSetup.getLenientClient();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(LoomisWebLinkBackend::logHttp);
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(logging);

        // 600000 ms lets one blocking call wait up to ten minutes before the read times out.
        builder.readTimeout(600000L, TimeUnit.MILLISECONDS);

        this.api = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl("https://" + host + "/POSitiveWebLink/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
                .create(PosApi.class);
    }

    @Override
    public BackendType getType() {
        return BackendType.LOOMIS_WEBLINK;
    }

    // Comprueba el resultado de una transaccion con resultado RESOLUTION_UNKNOWN
    @Override
    public List<Transaction> resolveUnknown(Transaction transaction) {
        // Any failure, including not being paired, is only logged, and the transaction is returned
        // unchanged.
        try {
            checkPaired();
            // recheck true sends the body to backendRawDataFromRecheck, so no response array is
            // needed here.
            fetchResult(transaction, true, null);
        } catch (Exception e) {
            ErrorLog.error("Error comprobando resolucion transaccion", e);
        }
        return Arrays.asList(transaction);
    }

    @Override
    public boolean isResolvable(Transaction transaction) {

        // Only transactions still unknown and carrying the terminal's transaction id can be looked
        // up by fetchResult.
        if (transaction.result != RESOLUTION_UNKNOWN) return false;
        if (isBlank(transaction.backendTransactionId)) return false;
        return true;
    }

    /**
     * @return Devuelve una lista con una unica transaccion
     */
    @Override
    public List<Transaction> sendTransaction(Transaction transaction, BackendContext context) {

        checkPaired();
        JsonArray responseArray = new JsonArray();

        SaleRequest saleRequest = new SaleRequest();

        // amount includes gratuity, so the terminal gets the base and the tip apart: amount 1250
        // with gratuity 250 sends amount 1000 and gratuity 250.
        if (transaction.type == Transaction.Type.COLLECT) {
            saleRequest.type = "SALE";
            saleRequest.amount = transaction.amount - transaction.amountGratuity;
            saleRequest.gratuity = transaction.amountGratuity;
            saleRequest.language = "es_ES";
            saleRequest.reference = transaction.reference;
        } else if (transaction.type == Transaction.Type.REFUND) {
            throw new CardReaderError("Not supported");
        } else if (transaction.type == REFUND_PREVIOUS_TRANSACTION) {
            // Without the original id, RRN and date neither a refund nor a reversal can be built,
            // so the transaction fails locally and nothing is sent.
            if (transaction.refundBackendTransactionId == null || transaction.refundBackendTransactionRrn == null || transaction.refundBackendDate == null) {
                transaction.result = Transaction.Result.FAILED;
                transaction.resultText = "Falta UTI/RRN/fecha";
                return Arrays.asList(transaction);
            }

            // Reverso si la transaccion original tiene menos de 57 minutos; si no, devolucion
            long ageMillis = new Date().getTime() - transaction.refundBackendDate.getTime();
            // 3420000 ms is 57 minutes; an original 30 minutes old (1800000) is reversed, one 2
            // hours old is refunded, and a date in the future (negative age) is also refunded.
            if (ageMillis < 0 || ageMillis >= 3420000L) {
                saleRequest.type = "REFUND";
                saleRequest.amount = transaction.amount - transaction.amountGratuity;
                saleRequest.gratuity = transaction.amountGratuity;
                saleRequest.backendTransactionId = transaction.refundBackendTransactionId;
                saleRequest.backendTransactionRrn = transaction.refundBackendTransactionRrn;
                saleRequest.language = "es_ES";
                saleRequest.reference = transaction.reference;
            } else {
                saleRequest.type = "REVERSAL";
                saleRequest.amount = transaction.amount - transaction.amountGratuity;
                saleRequest.gratuity = transaction.amountGratuity;
                saleRequest.backendTransactionId = transaction.refundBackendTransactionId;
                saleRequest.backendTransactionRrn = transaction.refundBackendTransactionRrn;
                saleRequest.language = "es_ES";
                saleRequest.reference = transaction.reference;
            }
        }

        try {
            String requestJson = new Gson().toJson(saleRequest);
            Response<ResponseBody> response = api.sale(authHeader(), terminalId, "true", "false", RequestBody.create(MediaType.parse("application/json"), requestJson)).execute();
            // Retrofit treats 206 as successful, so it is checked on its own and here means
            // another transaction is already running.
            if (!response.isSuccessful() || response.code() == 206) {
                if (response.code() == 206) throw new CardReaderError("Ya hay una transacción en progreso (" + response.code() + ")");

                String error = response.message();
                if (error == null) error = "";
                if (error.length() > 0) error += " ";
                error += "(HTTP " + response.code() + ")";

                // 403 is raised as a not-paired error, unlike other HTTP failures.
                if (response.code() == 403) throw new CardReaderNotPairedError("Error del datáfono: " + error);
                throw new CardReaderError("Error del datáfono: " + error);
            }

            String body;
            ExecuteResponse executeResponse;
            try {
                ResponseBody responseBody = response.body();
                if (responseBody == null) throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null (1)");
                body = responseBody.string();
                if (body == null) throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null (2)");

                // responseArray collects each raw body in order, first the sale reply and then
                // each polled result, and backendRawData is rewritten as the whole array every
                // time.
                responseArray.add(body);
                transaction.backendRawData = responseArray.toString();

                executeResponse = new Gson().fromJson(body, ExecuteResponse.class);

            } catch (Exception e) {
                // Esta excepcion no debe capturarse como "IOException e" de mas abajo
                throw new CardReaderError("Error parsing response body", e);
            }
            transaction.backendTransactionId = executeResponse.transactionId;
            // Setting RESOLUTION_UNKNOWN before polling lets fetchResult proceed past its guard
            // and keeps the transaction resolvable later if polling ends early.
            transaction.result = RESOLUTION_UNKNOWN;

            // Solicitamos el resultado cada segundo hasta que lo tengamos (receivedResult != 206)
            for (;;) {
                int receivedResult = fetchResult(transaction, false, responseArray);
                // Any code other than 206 ends the loop: 200 and 404 after the transaction is
                // updated, and -1 after a network error, which leaves it RESOLUTION_UNKNOWN.
                if (receivedResult != 206) break;
                sleep(1000);
            }
            return Arrays.asList(transaction);

        } catch (IOException e) {
            Transaction.Result ignoreReason = RESOLUTION_UNKNOWN;
            // A failure to connect means the request never reached the terminal, so it is marked
            // FAILED; other network errors keep the result unknown.
            if (BackendErrors.isConnectFailure(e)) ignoreReason = Transaction.Result.FAILED;

            // On the local host a stream cut short by the server becomes a message asking to
            // restart the terminal instead of a connection error.
            if (isLocalhost() && e.getMessage() != null && e.getMessage().startsWith("unexpected end of stream on")) {
                throw new CardReaderError("Posible error en WebLink, por favor reinicia el datáfono y vuelve a intentarlo.");
            }
            throw new ConnectionFailedError(e, ignoreReason);
        }
    }

    public boolean isLocalhost() {
        return host.startsWith("127.0.0.1:");
    }


    /**
     * Returns -2 when there is nothing to check, -1 on a network error, 206 while pending, 404
     * when the terminal doesn't know the id (marked FAILED) and 200 once the transaction is filled
     * in; other HTTP errors throw.
     */
    private int fetchResult(Transaction transaction, boolean recheck, JsonArray responseArray) {

        checkPaired();

        if (transaction.result != Transaction.Result.RESOLUTION_UNKNOWN) return -2;
        if (isBlank(transaction.backendTransactionId)) return -2;

        try {
            Response<ResponseBody> response = api.resolve(authHeader(), terminalId, transaction.backendTransactionId).execute();
            if (!response.isSuccessful() || response.code() == 206) {
                if (response.code() == 206) return 206;
                if (response.code() == 404) {
                    transaction.result = Transaction.Result.FAILED;
                    transaction.resultText = response.message() + " (404)";
                    return 404;
                }

                String error = response.message();
                if (error == null) error = "";
                if (error.length() > 0) error += " ";
                error += "(HTTP " + response.code() + ")";

                throw new CardReaderError("Error del datáfono: " + error);
            }

            String body;
            ResolutionResponse resolution;
            try {
                ResponseBody responseBody = response.body();
                if (responseBody == null) throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null (1)");
                body = responseBody.string();
                if (body == null) throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null (2)");

                // A recheck keeps its body in a separate one-element array and flags that the
                // first result was unknown, leaving backendRawData from the original sale
                // untouched.
                if (recheck) {
                    transaction.wasFirstResultResolutionUnknown = true;
                    JsonArray array2 = new JsonArray();
                    array2.add(body);
                    transaction.backendRawDataFromRecheck = array2.toString();
                } else {
                    responseArray.add(body);
                    transaction.backendRawData = responseArray.toString();
                }

                resolution = new Gson().fromJson(body, ResolutionResponse.class);

            } catch (Exception e) {
                // Esta excepcion no debe capturarse como "IOException e" de mas abajo
                throw new CardReaderError("Error parsing response body", e);
            }

            // Approval is checked before cancellation; anything neither approved nor cancelled
            // counts as REJECTED, including a null flag.
            if (Objects.equals(resolution.approved, true)) {
                transaction.result = Transaction.Result.SUCCESS;
            } else if (Objects.equals(resolution.cancelled, true)) {
                transaction.result = Transaction.Result.CANCELLED;
            } else {
                transaction.result = Transaction.Result.REJECTED;
                transaction.resultText = defaultIfNull(resolution.errorMessage, "");
                // An errorMessage "Declined" with errorCode "05" gives the text "Declined (code =
                // 05)".
                if (!isBlank(resolution.errorCode)) {
                    transaction.resultText += " (code = " + defaultIfNull(resolution.errorCode, "") + ")";
                }
            }
            // The amount is rebuilt from the terminal's figures, with nulls as zero: base 1000
            // plus gratuity 250 gives 1250.
            transaction.amount = defaultIfNull(resolution.baseAmount, 0L) + defaultIfNull(resolution.gratuity, 0L);
            transaction.amountGratuity = defaultIfNull(resolution.gratuity, 0L);

            transaction.cardBin = BackendErrors.getCardBin(resolution.pan);
            transaction.cardPanMasked = BackendErrors.maskCardPan(resolution.pan);

            if (resolution.customerReceipt != null) transaction.backendCustomerReceipt = String.join("\n", resolution.customerReceipt);
            if (resolution.merchantReceipt != null) transaction.backendMerchantReceipt = String.join("\n", resolution.merchantReceipt);

            transaction.cardApplicationId = defaultIfNull(resolution.applicationId, "");
            transaction.cardApplicationLabel = defaultIfNull(resolution.applicationLabel, "");

            // Entry types other than these three leave cardEntryType as it was.
            if (Objects.equals(resolution.entryType, "CTLS")) transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
            else if (Objects.equals(resolution.entryType, "EMV")) transaction.cardEntryType = Transaction.CardEntryType.CHIP;
            else if (Objects.equals(resolution.entryType, "MSR")) transaction.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;

            if (Boolean.TRUE.equals(resolution.pinVerified)) transaction.verificationMode = Transaction.VerificationMode.PIN;
            // When both flags are true, the signature check runs second and overrides PIN.
            if (Boolean.TRUE.equals(resolution.signatureRequired)) {
                transaction.verificationMode = Transaction.VerificationMode.SIGNATURE;
                transaction.requiresSignature = true;
            }

            transaction.merchantCode = defaultIfNull(resolution.merchantCode, "");
            transaction.backendTransactionRrn = defaultIfNull(resolution.rrn, "");
            transaction.authorizationCode = defaultIfNull(resolution.authorizationCode, "");

            // A missing or zero dateMillis keeps any earlier backendDate.
            if (defaultIfNull(resolution.dateMillis, 0L) != 0) {
                transaction.backendDate = new Date(resolution.dateMillis);
            }

            return 200;

        } catch (IOException e) {
            // Network errors are not thrown here, so the caller's loop stops and the transaction
            // stays unknown.
            return -1;
        }
    }

    private void checkPaired() {
        if (isBlank(terminalId) || isBlank(token)) throw new CardReaderNotPairedError();
    }

    /**
     * Needs no prior pairing; on success it replaces terminalId and token in this object.
     */
    public void pairTerminal(String requestId, String displayName) {
        try {
            Response<ResponseBody> response = api.pair(requestId, displayName).execute();
            if (!response.isSuccessful()) {
                // 400, 402 and 403 each get their own pairing message, and every other failing
                // code a generic one.
                if (response.code() == 400) throw new CardReaderError("Invalid input parameters (" + response.code() + ")");
                if (response.code() == 402) throw new CardReaderError("Pairing mode not active in terminal (" + response.code() + ")");
                if (response.code() == 403) throw new CardReaderError("Terminal not in pairing mode (" + response.code() + ")");
                throw new CardReaderError("HTTP response code is not successful (" + response.code() + ")");
            }

            String body;
            PairingResponse pairingResponse;
            try {
                ResponseBody responseBody = response.body();
                if (responseBody == null) throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null (1)");
                body = responseBody.string();
                if (body == null) throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null (2)");

                pairingResponse = new Gson().fromJson(body, PairingResponse.class);
                // Gson gives null for an empty body, so that case is turned into an error before
                // the fields are read.
                if (pairingResponse == null) throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null");

            } catch (Exception e) {
                // Esta excepcion no debe capturarse como "IOException e" de mas abajo
                throw new CardReaderError("Error parsing response body", e);
            }

            terminalId = pairingResponse.terminalId;
            token = pairingResponse.token;

        } catch (IOException e) {
            throw new CardReaderError(e);
        }
    }

    // Devuelve si hay un servidor escuchando en el puerto local
    public boolean isReachable() {
        // Only valid for a local host, so that the port after the colon is the local server's.
        if (!isLocalhost()) throw new IllegalStateException();

        int port;
        try {
            port = Integer.parseInt(host.split(":", 2)[1]);
        } catch (Exception e) {
            ErrorLog.log("Error parsing host: " + host + " (" + e.getMessage() + ")");
            // A port that can't be parsed is reported as reachable, so the caller goes on to try
            // the terminal.
            return true;
        }

        try {
            Socket socket = new Socket();
            // A TCP connect within 5000 ms is the only test; no HTTP request is sent.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 5000);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private String authHeader() {
        // token is used as it stands, so it must be set by pairing or the constructor before any
        // authorised call.
        return "Bearer " + token;
    }

    /**
     * Receives the request and response summary lines from the BASIC logging interceptor.
     */
    private static void logHttp(String line) {
        LOG.debug("HTTP: " + line);
    }
}
