/*
 * Drives card sales and refunds on a card terminal through a local HTTP JSON service. The
 * constructor builds a Retrofit client for the endpoint. sendTransaction starts an operation, then
 * polls its progress every 250 ms, forwarding status to the BackendContext and sending a cancel
 * when asked. It then fetches the final result with up to five attempts and copies it into the
 * Transaction. checkResponse and checkStrictResponse turn I/O failures, bad HTTP status, empty
 * bodies and, in the strict form, error objects into exceptions, all on the calling thread.
 */
package app.dorrevex.paytef;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import app.log.FileLogger;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.google.gson.JsonElement;
import com.google.gson.Gson;

import okhttp3.logging.HttpLoggingInterceptor;


import synora.dorrevex.BackendType;
import synora.dorrevex.backends.paytef.PaytefWebApi;
import synora.dorrevex.backends.paytef.api.OpType;
import synora.dorrevex.backends.paytef.api.Request;
import synora.dorrevex.backends.paytef.api.Response;
import synora.dorrevex.backends.paytef.api.TransactionPollRequest;
import synora.dorrevex.backends.paytef.api.TransactionPollResponse;
import synora.dorrevex.backends.paytef.api.TransactionResult;
import synora.dorrevex.backends.paytef.api.TransactionResultRequest;
import synora.dorrevex.backends.paytef.api.TransactionResultResponse;
import synora.dorrevex.backends.paytef.api.TransactionStartRequest;
import synora.dorrevex.backends.paytef.api.TransactionStartResponse;

import backend.BackendContext;
import backend.BackendErrors;
import backend.BackendStatus;
import backend.PaymentBackend;

import retrofit2.converter.gson.GsonConverterFactory;

public class PaytefBackend extends PaymentBackend
{
  /**
   * Shared logger; logHttp writes each line coming from the HTTP logging interceptor to it at
   * debug level.
   */
  public static final FileLogger LOG = FileLogger.getInstance("paytef");

  /**
   * Retrofit proxy built once in the constructor; every request in sendTransaction goes through
   * it.
   */
  PaytefWebApi webApi;

  public PaytefBackend(String endpoint)
  {
    if (endpoint == null || endpoint.isEmpty()) {
      endpoint = "127.0.0.1";
    }

    int port = 8887;
    if (endpoint.contains(":")) {
      // Limit 2 splits at the first colon only, keeping everything after it as the port text.
      String[] parts = endpoint.split(":", 2);
      endpoint = parts[0];
      port = Integer.parseInt(parts[1]);
    }

    OkHttpClient.Builder okb = new OkHttpClient.Builder();

    HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(PaytefBackend::logHttp);
    // BODY level logs headers and full bodies of each request and response, so result payloads
    // reach the debug log.
    logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    okb.addInterceptor(logInterceptor);

    String baseUrl = "http://" + endpoint + ":" + port + "/";
    // The Gson converter maps the interface's request and response objects to and from JSON.
    webApi = (new Retrofit.Builder()).client(okb.build())
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PaytefWebApi.class);
  }

  @Override public BackendType getType()
  {
    return BackendType.PAYTEF;
  }

  /**
   * Runs one operation end to end and returns a one-element list holding the same Transaction,
   * filled in from the result. COLLECT maps to SALE, and both refund kinds map to REFUND.
   * REFUND_PREVIOUS_TRANSACTION also passes the earlier backend operation number. Any other type
   * throws IllegalArgumentException before any request is sent.
   */
  @Override public List<Transaction> sendTransaction(Transaction transaction, BackendContext ctx)
  {
    TransactionStartRequest startRequest = new TransactionStartRequest();
    if (transaction.type == Transaction.Type.COLLECT) {
      startRequest.opType = OpType.SALE;
    } else if (transaction.type.equals(Transaction.Type.REFUND)) {
      startRequest.opType = OpType.REFUND;
    } else if (transaction.type.equals(Transaction.Type.REFUND_PREVIOUS_TRANSACTION)) {
      startRequest.opType = OpType.REFUND;
    } else {
      throw new IllegalArgumentException("Unexpected transaction type");
    }
    // The amount is passed through unchanged; the mismatch messages divide it by 100.0, so 1250
    // prints as 12.50.
    startRequest.requestedAmount = transaction.amount;
    startRequest.transactionReference = transaction.reference;
    startRequest.createReceipt = true;

    if (transaction.type.equals(Transaction.Type.REFUND_PREVIOUS_TRANSACTION)) {
      startRequest.operationDetails = new TransactionStartRequest.OperationDetails();
      startRequest.operationDetails.previousOperationNumber = transaction.refundBackendTransactionId;
    }

    TransactionStartResponse startResponse;
    // The start must succeed strictly: an error object in the body throws, and started false
    // throws with the terminal's message.
    startResponse = checkStrictResponse(webApi.transactionStart(startRequest));
    if (!startResponse.info.started) {
      throw new CardReaderError(startResponse.info.message);
    }

    // If no activity appears within 10 s, polling stops. cancelAt is only consulted when a poll
    // fails, and each active poll pushes it 180 s further out.
    long initialPollTimeoutMs = 10_000;
    long cancelTimeoutMs = 180_000;

    long initialPollTimeout = System.currentTimeMillis() + initialPollTimeoutMs;
    long cancelAt = System.currentTimeMillis() + cancelTimeoutMs;

    // Resets the cancel request state inherited from PaymentBackend before the loop reads it
    // through isCancelRequested.
    resetCancelRequest();

    // anyActions turns true at the first poll showing activity, after which the idle timeout no
    // longer applies. cancelSent stops later progress updates from overwriting the cancelling
    // status.
    boolean anyActions = false;
    boolean cancelSent = false;
    while (true) {
      TransactionPollResponse pollResponse;

      // A CardReaderError from a poll (non-2xx, empty body or error object) is retried at once
      // without the 250 ms pause, and only ends the loop after cancelAt has passed.
      // ConnectionFailedError is not caught and ends the whole call.
      try {
        pollResponse = checkStrictResponse(webApi.transactionPoll(new TransactionPollRequest()));
      } catch (CardReaderError e) {
        if (System.currentTimeMillis() > cancelAt) {
          break;
        }
        continue;
      }

      if (!anyActions && pollResponse.info.transactionStatus.equals("none") && pollResponse.result == null) {
        // No transaction reported yet; keep polling until the initial timeout expires
        if (!cancelSent && ctx != null) {
          ctx.updateStatus(BackendStatus.UNKNOWN);
        }
        // Reaching the 10 s limit without activity leaves the loop and goes on to fetch the
        // result. These idle polls also skip the sleep.
        if (System.currentTimeMillis() > initialPollTimeout) {
          break;
        } else {
          continue;
        }
      }
      // Any poll that gets past the idle check counts as activity and restarts the 180 s window.
      cancelAt = System.currentTimeMillis() + cancelTimeoutMs;

      anyActions = true;
      // Each branch of this chain ends polling: cancelling, idle after activity, finished,
      // processing with no op type, or an attached result. The result request that follows decides
      // the outcome.
      if (pollResponse.info.transactionStatus.equals("cancelling")) {
        if (!cancelSent && ctx != null) {
          ctx.updateStatus(BackendStatus.CANCELLING_TRANSACTION);
        }
        break;
      } else if (pollResponse.info.transactionStatus.equals("none") && pollResponse.result == null) {
        if (!cancelSent && ctx != null) {
          ctx.updateStatus(BackendStatus.UNKNOWN);
        }
        break;
      } else if (pollResponse.info.transactionStatus.equals("finished")) {
        // A finished transaction is reported as processing until its result is fetched
        if (!cancelSent && ctx != null) {
          ctx.updateStatus(BackendStatus.PROCESSING_TRANSACTION);
        }
        break;
      } else if (pollResponse.info.transactionStatus.equals("processing") && pollResponse.info.opType.equals(OpType.NONE)) {
        // Processing without an operation type: report as "processing" and stop polling
        if (!cancelSent && ctx != null) {
          ctx.updateStatus(BackendStatus.PROCESSING_TRANSACTION);
        }
        break;
      } else if (pollResponse.result != null) {
        if (!cancelSent && ctx != null) {
          ctx.updateStatus(BackendStatus.PROCESSING_TRANSACTION);
        }
        break;
      }

      // Op type and amount of the in-progress operation must match what was started, so progress
      // is never reported for a different operation; otherwise the call fails.
      if (!pollResponse.info.opType.equals(startRequest.opType)) {
        throw new CardReaderError(String.format(Locale.US, "In progress transaction operation type (%s) does not match request (%s)", pollResponse.info.opType, startRequest.opType));
      }
      if (pollResponse.info.requestedAmount != startRequest.requestedAmount) {
        throw new CardReaderError(String.format(Locale.US, "In progress transaction amount (%.2f) does not match request (%.2f)", pollResponse.info.requestedAmount / 100.0, startRequest.requestedAmount / 100.0));
      }

      // Progress mapping. enterPIN and invalidPIN both map to WAITING_FOR_PIN, and any
      // unrecognised card status maps to UNKNOWN. Other transaction statuses leave the status
      // unchanged.
      if (pollResponse.info.transactionStatus.equals("processing")) {
        if (!cancelSent && ctx != null) {
          ctx.updateStatus(BackendStatus.PROCESSING_TRANSACTION);
        }
      } else if (pollResponse.info.transactionStatus.equals("waitingForUser")) {
        if (pollResponse.info.cardStatus.equals("waitingForCard")) {
          if (!cancelSent && ctx != null) {
            ctx.updateStatus(BackendStatus.WAITING_FOR_CARD_INSERTION);
          }
        } else if (pollResponse.info.cardStatus.equals("removeCard")) {
          if (!cancelSent && ctx != null) {
            ctx.updateStatus(BackendStatus.WAITING_FOR_CARD_REMOVAL);
          }
        } else if (pollResponse.info.cardStatus.equals("enterPIN")) {
          if (!cancelSent && ctx != null) {
            ctx.updateStatus(BackendStatus.WAITING_FOR_PIN);
          }
        } else if (pollResponse.info.cardStatus.equals("invalidPIN")) {
          if (!cancelSent && ctx != null) {
            ctx.updateStatus(BackendStatus.WAITING_FOR_PIN);
          }
        } else if (pollResponse.info.cardStatus.equals("signatureRequest")) {
          if (!cancelSent && ctx != null) {
            ctx.updateStatus(BackendStatus.WAITING_FOR_SIGNATURE);
          }
        } else if (pollResponse.info.cardStatus.equals("reading")) {
          if (!cancelSent && ctx != null) {
            ctx.updateStatus(BackendStatus.READING_CARD);
          }
        } else if (pollResponse.info.cardStatus.equals("mobileInstructions")) {
            if (!cancelSent && ctx != null) {
                ctx.updateStatus(BackendStatus.WAITING_FOR_CUSTOMER_DEVICE_APPROVAL);
            }
        } else if (!cancelSent && ctx != null) {
          ctx.updateStatus(BackendStatus.UNKNOWN);
        }
      }

      // Checked after the status mapping on each active poll. The cancel is sent with ignoreError
      // true, so an error object in its response is accepted. The loop keeps polling to learn how
      // the terminal ends the operation.
      if (isCancelRequested()) {
        if (ctx != null) {
          ctx.updateStatus(BackendStatus.CANCELLING_TRANSACTION);
        }
        try {
          checkResponse(webApi.cancel(new Request()), true);
        } catch (CardReaderError e) {
          // A failed cancel request is ignored; polling continues
        }
        cancelSent = true;
      }

      // Pause between active polls only; idle and failed polls loop back without it.
      app.util.ThreadDump.sleep(250);
    }

    // Fetches the final result up to five times. A successful body is kept verbatim in
    // backendRawData, then parsed with a fresh Gson. An error body whose error.code is userError
    // waits 1 s and tries again. Any other unsuccessful response stores its error text and throws.
    // If all five attempts get userError, transactionResult stays null and the check below throws.
    TransactionResult transactionResult = null;
    for (int i = 0; i < 5; i++) {
      try {

        retrofit2.Response<ResponseBody> response = webApi.transactionResult(new TransactionResultRequest()).execute();
        if (response.isSuccessful()) {
          ResponseBody body = response.body();
          if (body == null) {
            throw new CardReaderError("Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta es nulo");
          } else {
            transaction.backendRawData = body.string();
          }

          TransactionResultResponse transactionResultResponse = (new Gson()).fromJson(transaction.backendRawData, TransactionResultResponse.class);
          transactionResult = transactionResultResponse.result;

          break;
        } else {
          String errorText = null;
          if (response.errorBody() != null) {
            try {
              errorText = response.errorBody().string();
              // Parsing problems here, such as non-JSON text or missing fields, are swallowed so
              // the generic failure path below handles the response.
              if ((new Gson()).fromJson(errorText, JsonElement.class).getAsJsonObject()
                  .get("error").getAsJsonObject().get("code").getAsString().equalsIgnoreCase("userError")) {
                app.util.ThreadDump.sleep(1_000);
                continue;
              }
            } catch (Exception e) {
              // ignore
            }
          }

          try {
            if (errorText == null) {
              errorText = response.errorBody().string();
            }
            transaction.backendRawData = errorText;
            throw new CardReaderError("HTTP response code is not successful");
          } catch (IOException e) {
            throw new CardReaderError(e);
          }
        }
      } catch (IOException e) {
        throw new CardReaderError(e);
      }
    }

    if (transactionResult == null) {
      throw new CardReaderError("No transaction result received from card reader");
    }

    // A failed result with no op type means nothing was performed. It becomes CANCELLED if a
    // cancel was sent, else FAILED with the terminal text. The op type and amount checks are
    // skipped in this case.
    if (transactionResult.opType == OpType.NONE && transactionResult.failed) {
      if (cancelSent) {
        transaction.result = Transaction.Result.CANCELLED;
        return Arrays.asList(transaction);
      } else {
        transaction.result = Transaction.Result.FAILED;
        transaction.resultText = ObjectUtils2.defaultIfNull(transactionResult.resultText, "");
        return Arrays.asList(transaction);
      }
    }

    // Same consistency checks as during polling, now against the final result.
    if (!transactionResult.opType.equals(startRequest.opType)) {
      throw new CardReaderError(String.format(Locale.US, "Transaction result operation type (%s) does not match request (%s)", transactionResult.opType, startRequest.opType));
    }
    if (transactionResult.requestedAmount != startRequest.requestedAmount) {
      throw new CardReaderError(String.format(Locale.US, "Transaction result amount (%.2f) does not match request (%.2f)", transactionResult.requestedAmount / 100.0, startRequest.requestedAmount / 100.0));
    }

    // Missing text fields become empty strings rather than null.
    transaction.terminalId = ObjectUtils2.defaultIfNull(transactionResult.tcod, "");
    transaction.merchantCode = ObjectUtils2.defaultIfNull(transactionResult.commerceCode, "");
    transaction.merchantDataText = BackendErrors.formatText(ObjectUtils2.defaultIfNull(transactionResult.commerceText, ""));
    // Modes are compared ignoring case, so "Online" gives ONLINE; unrecognised values stay
    // UNKNOWN.
    transaction.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;
    if (transactionResult.authorisationMode.equalsIgnoreCase("none")) {
      transaction.authorizationMode = Transaction.AuthorizationMode.NONE;
    } else if (transactionResult.authorisationMode.equalsIgnoreCase("online")) {
      transaction.authorizationMode = Transaction.AuthorizationMode.ONLINE;
    }
    transaction.authorizationCode = transactionResult.authorisationCode;
    transaction.verificationMode = Transaction.VerificationMode.UNKNOWN;
    if (transactionResult.verificationMode.equalsIgnoreCase("none")) {
      transaction.verificationMode = Transaction.VerificationMode.NONE;
    } else if (transactionResult.verificationMode.equalsIgnoreCase("pin")) {
      transaction.verificationMode = Transaction.VerificationMode.PIN;
    } else if (transactionResult.verificationMode.equalsIgnoreCase("device")) {
      transaction.verificationMode = Transaction.VerificationMode.DEVICE;
    } else if (transactionResult.verificationMode.equalsIgnoreCase("signature")) {
      transaction.verificationMode = Transaction.VerificationMode.SIGNATURE;
    }
    transaction.processorName = ObjectUtils2.defaultIfNull(transactionResult.processorTextValue, "");
    // Commission text is parsed as a long, with 0 as the fallback value.
    transaction.transactionFee = ParseUtils2.parseLongOrDefault(transactionResult.operationCommission, 0l);
    transaction.cardAuthorizationResponseCode = ObjectUtils2.defaultIfNull(transactionResult.emvArc, "");

    // The checks below are independent, so the last match wins, and manual entry is recorded as
    // NONE. Without card information the entry type stays UNKNOWN and the card fields are left
    // untouched.
    transaction.cardEntryType = Transaction.CardEntryType.UNKNOWN;
    if (transactionResult.cardInformation != null) {
      if (transactionResult.cardInformation.dataEntryLetter != null) {
        if (transactionResult.cardInformation.dataEntryLetter.equalsIgnoreCase("none")) {
          transaction.cardEntryType = Transaction.CardEntryType.NONE;
        }
        if (transactionResult.cardInformation.dataEntryLetter.equalsIgnoreCase("unknown_entry")) {
          transaction.cardEntryType = Transaction.CardEntryType.UNKNOWN;
        }
        if (transactionResult.cardInformation.dataEntryLetter.equalsIgnoreCase("chip")) {
          transaction.cardEntryType = Transaction.CardEntryType.CHIP;
        }
        if (transactionResult.cardInformation.dataEntryLetter.equalsIgnoreCase("stripe")) {
          transaction.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
        }
        if (transactionResult.cardInformation.dataEntryLetter.equalsIgnoreCase("contactless")) {
          transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        }
        if (transactionResult.cardInformation.dataEntryLetter.equalsIgnoreCase("manual")) {
          transaction.cardEntryType = Transaction.CardEntryType.NONE;
        }
      }

      transaction.cardApplicationId = ObjectUtils2.defaultIfNull(transactionResult.cardInformation.emvApplicationID, "");
      transaction.cardApplicationLabel = ObjectUtils2.defaultIfNull(transactionResult.cardInformation.emvApplicationLabel, "");
      transaction.cardBin = ObjectUtils2.defaultIfNull(transactionResult.cardInformation.bin, "");
      transaction.cardPanMasked = BackendErrors.maskCardPan(ObjectUtils2.defaultIfNull(transactionResult.cardInformation.hiddenCardNumber, ""));
    }

    transaction.usesDcc = ObjectUtils2.defaultIfNull(transactionResult.isDCC, false);
    transaction.dccText = BackendErrors.formatText(ObjectUtils2.defaultIfNull(transactionResult.dccText, ""));

    // Starts from the result flag, is forced true when verification is by signature, then is
    // cleared if signature data already came back. For example, needsSignature false with mode
    // signature and empty data gives true.
    transaction.requiresSignature = transactionResult.needsSignature;
    if (transaction.verificationMode == Transaction.VerificationMode.SIGNATURE) {
      transaction.requiresSignature = true;
    }
    if (transactionResult.signatureData != null && transactionResult.signatureData.length() > 0) {
      transaction.requiresSignature = false;
    }

    transaction.backendDate = transactionResult.timestamp.toDate();
    transaction.backendTransactionId = ObjectUtils2.defaultIfNull(transactionResult.paytefOperationNumber, "");
    // Both receipts start from the single formatted receiptText. Separate merchant and client
    // receipts, when present and non-empty, replace them as given, without formatText.
    transaction.backendCustomerReceipt = BackendErrors.formatText(ObjectUtils2.defaultIfNull(transactionResult.receiptText, ""));
    transaction.backendMerchantReceipt = BackendErrors.formatText(ObjectUtils2.defaultIfNull(transactionResult.receiptText, ""));

    if (transactionResult.receipts != null) {
      if (transactionResult.receipts.merchantReceipt != null && transactionResult.receipts.merchantReceipt.length() > 0) {
        transaction.backendMerchantReceipt = transactionResult.receipts.merchantReceipt;
      }
      if (transactionResult.receipts.clientReceipt != null && transactionResult.receipts.clientReceipt.length() > 0) {
        transaction.backendCustomerReceipt = transactionResult.receipts.clientReceipt;
      }
    }

    // approved gives SUCCESS; not approved and not failed gives REJECTED; failed gives FAILED. The
    // one exception is the exact cancellation text, compared ignoring case, which becomes
    // CANCELLED.
    if (transactionResult.approved) {
      transaction.result = Transaction.Result.SUCCESS;
      transaction.resultText = ObjectUtils2.defaultIfNull(transactionResult.resultText, "");
    } else if (!transactionResult.failed) {
      transaction.result = Transaction.Result.REJECTED;
      transaction.resultText = ObjectUtils2.defaultIfNull(transactionResult.resultText, "");
    } else {
      transaction.result = Transaction.Result.FAILED;
      transaction.resultText = ObjectUtils2.defaultIfNull(transactionResult.resultText, "");

      if (transaction.resultText.equalsIgnoreCase("Operacion Cancelada (Code = 2)")) {
        transaction.result = Transaction.Result.CANCELLED;
      }
    }

    return Arrays.asList(transaction);
  }

  private static void logHttp(String message)
  {
    LOG.debug("HTTP: " + message);
  }

  /**
   * Strict form: an error object inside a successful body counts as failure.
   */
  private <T extends Response> T checkStrictResponse(Call<T> call)
  {
    return checkResponse(call, false);
  }

  /**
   * Executes the call synchronously. An I/O failure becomes ConnectionFailedError. A non-2xx
   * status, a null body or, unless ignoreError is set, a non-null error field becomes
   * CardReaderError, whose text joins the error's code, description and action.
   */
  private <T extends Response> T checkResponse(Call<T> call, boolean ignoreError)
  {
    retrofit2.Response<T> response;
    try {
      response = call.execute();
    } catch (IOException e) {
      throw new ConnectionFailedError(e);
    }

    if (!response.isSuccessful()) {
      throw new CardReaderError("HTTP response code is not successful");
    }

    T body = response.body();
    if (body == null) {
      throw new CardReaderError("HTTP response body is null");
    }

    if (!ignoreError && body.error != null) {
      throw new CardReaderError("Error in response: (" + body.error.code + ") " + body.error.description + "\n\n" + body.error.action);
    }

    return body;
  }
}
