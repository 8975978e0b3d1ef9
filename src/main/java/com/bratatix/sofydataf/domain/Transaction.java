/*
 * Holds one card payment transaction as public mutable fields and converts it between three forms:
 * a camelCase string map (toDict and fromDict), a snake_case database row (fromSqlDict reads it,
 * toUpdateSql writes an assignment list), and an Android Parcel, which writeToParcel fills from
 * toDict(true). Dates travel as "yyyy-MM-dd HH:mm:ss" strings through one shared formatter,
 * booleans as "1" or "0", and enums by name. Error details arrive either as an errorType and error
 * pair or as a JSON object in the error text. duplicate copies by going through toDict(true) and
 * then fromDict, so a new field must be added to both to survive copying and parceling.
 */
package com.bratatix.sofydataf.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.MapUtils;
import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import app.util.TextUtils2;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

import com.google.gson.Gson;

import db.ConnectionUtils;

import zutils.common.annotations.NoProguard;

/**
 * Fields are public and written directly by the parsers; nothing guards them against concurrent
 * change.
 */
public class Transaction implements Parcelable {
    /**
     * FastDateFormat instances are thread-safe, so one static formatter serves every conversion;
     * the pattern keeps whole seconds only, so a date holding 12:00:05.123 comes back from a round
     * trip as 12:00:05.000.
     */
    private static final FastDateFormat DATETIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * Strings start as "" and the three mode fields start as UNKNOWN, while type, date, result,
     * errorType and the other dates stay null and the numbers stay 0. fromDict and fromSqlDict
     * later assign many string fields straight from the map, which yields null rather than "" for
     * a missing key, so these defaults only survive for fields a parser leaves untouched.
     */
    public Transaction() {
        reference = "";
        resultText = "";
        error = "";
        refundBackendTransactionId = "";
        refundBackendTransactionRrn = "";
        refundAuthorizationCode = "";
        clavePaso = "";
        codigoFormaCobro = "";
        terminalId = "";
        merchantCode = "";
        merchantDataText = "";
        authorizationMode = AuthorizationMode.UNKNOWN;
        authorizationCode = "";
        verificationMode = VerificationMode.UNKNOWN;
        processorName = "";
        dccText = "";
        cardEntryType = CardEntryType.UNKNOWN;
        cardAuthorizationResponseCode = "";
        cardApplicationId = "";
        cardApplicationLabel = "";
        cardBin = "";
        cardPanMasked = "";
        backendType = "";
        backendTypeLabel = "";
        backendTransactionId = "";
        backendTransactionRrn = "";
        backendCustomerReceipt = "";
        backendMerchantReceipt = "";
        backendRawData = "";
        wasFirstResultResolutionUnknown = false;
        backendRawDataFromRecheck = "";
        appShouldPrintReceipt = false;
        appReceiptTemplate = "";
    }

    /**
     * Written as a decimal string by toDict and read back with 0 as the fallback; duplicate resets
     * it to 0, and toUpdateSql never writes it.
     */
    public int id;

    // datos generales
    public Type type;

    public Date date;
    public String reference;
    public Result result;
    public String resultText;
    public CardReaderErrorType errorType;
    public String error;

    /**
     * Stored as a decimal string through Long.toString and parsed with 0 as the fallback, in both
     * map forms.
     */
    public long amount;
    public long amountGratuity;
    public boolean refunded;
    public String refundBackendTransactionId;
    public String refundBackendTransactionRrn;
    public String refundAuthorizationCode;
    public Date refundBackendDate;

    /**
     * The camelCase map uses the key "puntoventaId" while the database row uses "puntoventa".
     */
    public int puntoventaId;

    public String clavePaso;
    /**
     * Both map writers store 0 as a null value for this field and for dorrevexId, and the parsers
     * turn a missing value back into 0.
     */
    public int nParte;
    public int dorrevexId;
    public String codigoFormaCobro;
    public String terminalId;
    public String merchantCode;
    public String merchantDataText;
    public AuthorizationMode authorizationMode;
    public String authorizationCode;
    public VerificationMode verificationMode;
    public String processorName;
    public long transactionFee;
    public boolean usesDcc;
    public String dccText;
    public boolean requiresSignature;
    public CardEntryType cardEntryType;
    public String cardAuthorizationResponseCode;
    public String cardApplicationId;
    public String cardApplicationLabel;
    public String cardBin;
    public String cardPanMasked;

    public String backendType;
    public String backendTypeLabel;
    public String backendTransactionId;
    public String backendTransactionRrn;
    public Date backendDate;
    public String backendCustomerReceipt;
    public String backendMerchantReceipt;
    public String backendRawData;

    /**
     * Stored as "1" or "0"; any value other than exactly "1" reads back as false.
     */
    public boolean wasFirstResultResolutionUnknown;
    public String backendRawDataFromRecheck;

    /**
     * Only written by toDict(true), never by toDict() or toUpdateSql, so it does not survive a
     * database round trip.
     */
    public boolean appShouldPrintReceipt;
    public String appReceiptTemplate;

    //region Parcelable
    public static final Creator<Transaction> CREATOR = new TransactionCreator();

    /**
     * Returns true only when the error text decodes with Gson into a string map; null, empty,
     * non-JSON or a JSON null all return false and leave t untouched. On success error takes the
     * "message" entry (or "") and errorType comes from "_type". For example
     * {"_type":"CardReaderIpcError","message":"lost"} gives IPC_ERROR with error "lost", while
     * {"message":"x"} gives UNSPECIFIED with error "x".
     */
    private static boolean compatParseErrorFromJson(Transaction t, String error) {
        if (error == null) return false;
        if (error.length() == 0) return false;
        Map<String, String> dict = null;
        //noinspection EmptyCatchBlock
        try {
            // The token supplies the generic map type Gson needs to build a map of strings instead
            // of a raw one.
            final java.lang.reflect.Type type = new DictTypeToken().getType();
            final Gson jsonMapper = new Gson();
            dict = jsonMapper.fromJson(error, type);
        } catch (Exception ignored) {
        }
        // Any decode exception was swallowed above, so a null dict here is the signal that the
        // text was not a JSON object.
        if (dict != null) {
            final String _type = ObjectUtils2.defaultIfNull(dict.get("_type"), "");
            t.error = ObjectUtils2.defaultIfNull(dict.get("message"), "");
            if (_type.equals("ConnectionFailedError"))
                t.errorType = CardReaderErrorType.CONNECTION_FAILED;
            else if (_type.equals("OperationInterruptedError"))
                t.errorType = CardReaderErrorType.OPERATION_INTERRUPTED_BY_USER;
            else if (_type.equals("CardReaderIpcError"))
                t.errorType = CardReaderErrorType.IPC_ERROR;
            else
                t.errorType = CardReaderErrorType.UNSPECIFIED;
            return true;
        }
        return false;
    }

    /**
     * Reads the camelCase keys written by toDict. Missing string keys become null, not "". A
     * non-empty unknown name for type, authorizationMode, verificationMode or cardEntryType makes
     * valueOf throw IllegalArgumentException out of this method, whereas an unknown result or an
     * unparsable date is caught and becomes null.
     */
    public static Transaction fromDict(Map<String, String> dict) {
        final Transaction t = new Transaction();

        // Passes 0 as the fallback for a missing or unusable id.
        t.id = ParseUtils2.parseIntLenient(dict.get("id"), 0);

        // A null or empty "type" becomes null. An unknown value throws here and aborts the whole
        // parse.
        t.type = (dict.get("type") != null) && (dict.get("type").length() > 0) ? Type.valueOf(dict.get("type")) : null;
        // A date that does not match the pattern is caught and stored as null instead of failing
        // the whole parse.
        try {
            t.date = (dict.get("date") != null)
                    && (dict.get("date").length() > 0)
                    ? DATETIME_FORMAT.parse(dict.get("date"))
                    : null;
        } catch (ParseException e) {
            t.date = null;
        }
        // Assigns the raw value, so a map without "reference" leaves null here rather than the
        // constructor's "".
        t.reference = dict.get("reference");
        // Unlike the other enums, an unknown result name is caught here and leaves result null.
        try {
            t.result = (dict.get("result") != null) && (dict.get("result").length() > 0) ? Result.valueOf(dict.get("result")) : null;
        } catch (Exception e) {
            t.result = null;
        }
        t.resultText = dict.get("resultText");

        // Three cases decide the error pair: a non-blank errorType wins and error is taken as
        // given; otherwise a non-blank error is first tried as a JSON object; otherwise both are
        // cleared. For example errorType "" with error "timeout" fails the JSON decode and gives
        // error "timeout" with UNSPECIFIED.
        final String errorStr = dict.get("error");
        final String errorTypeStr = dict.get("errorType");
        if (!TextUtils2.isBlank(errorTypeStr)) {
            t.error = ObjectUtils2.defaultIfNull(errorStr, "");
            // An errorType text that parseOrNull does not recognise still marks the transaction as
            // failed with UNSPECIFIED instead of losing the error.
            t.errorType = ObjectUtils2.defaultIfNull(CardReaderErrorType.parseOrNull(errorTypeStr), CardReaderErrorType.UNSPECIFIED);
        } else if (!TextUtils2.isBlank(errorStr)) {
            if (!compatParseErrorFromJson(t, errorStr)) {
                t.error = errorStr;
                t.errorType = CardReaderErrorType.UNSPECIFIED;
            }
        } else {
            // This is also what toDict produces for a null errorType, whose error and errorType
            // values are both "", so that state round-trips.
            t.error = "";
            t.errorType = null;
        }

        t.amount = ParseUtils2.parseLongOrDefault(dict.get("amount"), 0);
        t.amountGratuity = ParseUtils2.parseLongOrDefault(dict.get("amountGratuity"), 0);
        t.refundBackendTransactionId = dict.get("refundBackendTransactionId");
        t.refundBackendTransactionRrn = dict.get("refundBackendTransactionRrn");
        t.refundAuthorizationCode = dict.get("refundAuthorizationCode");
        // Only the exact text "1" counts as true; "true", "yes" or null all give false, and the
        // same holds for the other flags below.
        t.refunded = (dict.get("refunded") != null) && dict.get("refunded").equals("1");
        try {
            t.refundBackendDate = (dict.get("refundBackendDate") != null) && (dict.get("refundBackendDate").length() > 0) ? DATETIME_FORMAT.parse(dict.get("refundBackendDate")) : null;
        } catch (ParseException e) {
            t.refundBackendDate = null;
        }

        t.puntoventaId = ParseUtils2.parseIntLenient(dict.get("puntoventaId"), 0);

        t.clavePaso = ObjectUtils2.defaultIfNull(dict.get("clavePaso"), "");
        t.nParte = ParseUtils2.parseIntLenient(dict.get("nParte"), 0);
        t.dorrevexId = ParseUtils2.parseIntLenient(dict.get("dorrevexId"), 0);
        t.codigoFormaCobro = ObjectUtils2.defaultIfNull(dict.get("codigoFormaCobro"), "");
        t.terminalId = dict.get("terminalId");
        t.merchantCode = dict.get("merchantCode");
        t.merchantDataText = dict.get("merchantDataText");
        // valueOf throws on a non-empty name that is not an AuthorizationMode constant; empty or
        // missing gives null instead of the constructor's UNKNOWN.
        t.authorizationMode = (dict.get("authorizationMode") != null) && dict.get("authorizationMode").length() > 0
                ? AuthorizationMode.valueOf(dict.get("authorizationMode"))
                : null;
        t.authorizationCode = dict.get("authorizationCode");
        t.verificationMode = (dict.get("verificationMode") != null) && dict.get("verificationMode").length() > 0
                ? VerificationMode.valueOf(dict.get("verificationMode"))
                : null;
        t.processorName = dict.get("processorName");
        t.transactionFee = ParseUtils2.parseLongOrDefault(dict.get("transactionFee"), 0);
        t.usesDcc = (dict.get("usesDcc") != null) && dict.get("usesDcc").equals("1");
        t.dccText = dict.get("dccText");
        t.requiresSignature = (dict.get("requiresSignature") != null) && dict.get("requiresSignature").equals("1");
        t.cardEntryType = (dict.get("cardEntryType") != null) && dict.get("cardEntryType").length() > 0
                ? CardEntryType.valueOf(dict.get("cardEntryType"))
                : null;
        t.cardAuthorizationResponseCode = dict.get("cardAuthorizationResponseCode");
        t.cardApplicationId = dict.get("cardApplicationId");
        t.cardApplicationLabel = dict.get("cardApplicationLabel");
        t.cardBin = dict.get("cardBin");
        t.cardPanMasked = dict.get("cardPanMasked");

        t.backendType = dict.get("backendType");
        t.backendTypeLabel = dict.get("backendTypeLabel");
        t.backendTransactionId = dict.get("backendTransactionId");
        t.backendTransactionRrn = dict.get("backendTransactionRrn");
        try {
            t.backendDate = (dict.get("backendDate") != null) && (dict.get("backendDate").length() > 0) ? DATETIME_FORMAT.parse(dict.get("backendDate")) : null;
        } catch (ParseException e) {
            t.backendDate = null;
        }

        t.backendMerchantReceipt = dict.get("backendMerchantReceipt");
        t.backendCustomerReceipt = dict.get("backendCustomerReceipt");
        // When neither specific receipt key is present, both receipts fall back to the single
        // "backendReceipt" value; if either specific key is present, that fallback is ignored.
        if ((dict.get("backendMerchantReceipt") == null) && (dict.get("backendCustomerReceipt") == null)) {
            // compatibilidad con versiones anteriores
            t.backendMerchantReceipt = dict.get("backendReceipt");
            t.backendCustomerReceipt = dict.get("backendReceipt");
        }
        t.backendRawData = dict.get("backendRawData");
        t.wasFirstResultResolutionUnknown = (dict.get("wasFirstResultResolutionUnknown") != null) && dict.get("wasFirstResultResolutionUnknown").equals("1");
        t.backendRawDataFromRecheck = dict.get("backendRawDataFromRecheck");

        // The flag is true if any one of three keys holds "1". toDict(true) writes the same value
        // to all three keys, so a map with only "appShouldPrintCustomerReceipt"="1" yields true,
        // and its copy then carries "1" under all three.
        t.appShouldPrintReceipt = false;
        if ((dict.get("appShouldPrintReceipt") != null) && dict.get("appShouldPrintReceipt").equals("1"))
            t.appShouldPrintReceipt = true;
        if ((dict.get("appShouldPrintBusinessReceipt") != null) && dict.get("appShouldPrintBusinessReceipt").equals("1"))
            t.appShouldPrintReceipt = true;
        if ((dict.get("appShouldPrintCustomerReceipt") != null) && dict.get("appShouldPrintCustomerReceipt").equals("1"))
            t.appShouldPrintReceipt = true;
        // Kept as "" when missing so the template is never null after parsing.
        t.appReceiptTemplate = ObjectUtils2.defaultIfNull(dict.get("appReceiptTemplate"), "");

        return t;
    }

    /**
     * Keys are passed through MapUtils.lowerCaseKeys before lookup, so every lookup below uses
     * lower-case snake_case column names. An empty or missing transaction_type selects a reduced
     * branch that reads only result, text, receipts and identifiers, while any other value reads
     * the full column set. App-specific print fields are never read, so they keep the constructor
     * defaults.
     */
    public static Transaction fromSqlDict(Map<String, String> o) {
        Map<String, String> dict = MapUtils.lowerCaseKeys(o, false);

        final Transaction t = new Transaction();

        t.id = ParseUtils2.parseIntLenient(dict.get("id"), 0);

        // In this branch type stays null and result is only SUCCESS or FAILED: "resultado" equal
        // to "1" gives SUCCESS and any other value, including a missing one, gives FAILED.
        if (ObjectUtils2.defaultIfNull(dict.get("transaction_type"), "").length() == 0) {
            t.result = ObjectUtils2.defaultIfNull(dict.get("resultado"), "").equals("1") ? Result.SUCCESS : Result.FAILED;
            t.resultText = ObjectUtils2.defaultIfNull(dict.get("cresultado"), "");
            t.backendMerchantReceipt = ObjectUtils2.defaultIfNull(dict.get("boleta1"), "");
            t.backendCustomerReceipt = ObjectUtils2.defaultIfNull(dict.get("boleta2"), "");
            t.backendTransactionId = ObjectUtils2.defaultIfNull(dict.get("n_operacion"), "");
            t.authorizationCode = ObjectUtils2.defaultIfNull(dict.get("n_autorizacion"), "");
        } else {
            // valueOf throws IllegalArgumentException for a non-empty transaction_type that is not
            // a Type constant.
            t.type = ObjectUtils2.defaultIfNull(dict.get("transaction_type"), "").length() > 0
                    ? Type.valueOf(dict.get("transaction_type"))
                    : null;
            final String dateStr = ObjectUtils2.defaultIfNull(dict.get("date"), "");
            try {
                t.date = (dateStr.length() > 0)
                        ? DATETIME_FORMAT.parse(dateStr)
                        : null;
            } catch (ParseException e) {
                t.date = null;
            }
            t.reference = ObjectUtils2.defaultIfNull(dict.get("reference"), "");
            try {
                // result is looked up from the original, unchecked map value, but only after its
                // defaulted form proved non-empty, so valueOf never sees null here.
                t.result = ObjectUtils2.defaultIfNull(dict.get("result"), "").length() > 0 ? Result.valueOf(dict.get("result")) : null;
            } catch (Exception e) {
                t.result = null;
            }

            // Falls back to "cresultado" when "result_text" is missing or empty; toUpdateSql
            // writes the same text to both columns.
            t.resultText = dict.get("result_text");
            if ((t.resultText == null) || (t.resultText.length() == 0))
                t.resultText = dict.get("cresultado");

            // Same three-way resolution as in fromDict, but with the column name "error_type".
            final String errorStr = dict.get("error");
            final String errorTypeStr = dict.get("error_type");
            if (!TextUtils2.isBlank(errorTypeStr)) {
                t.error = ObjectUtils2.defaultIfNull(errorStr, "");
                t.errorType = ObjectUtils2.defaultIfNull(CardReaderErrorType.parseOrNull(errorTypeStr), CardReaderErrorType.UNSPECIFIED);
            } else if (!TextUtils2.isBlank(errorStr)) {
                if (!compatParseErrorFromJson(t, errorStr)) {
                    t.error = errorStr;
                    t.errorType = CardReaderErrorType.UNSPECIFIED;
                }
            } else {
                t.error = "";
                t.errorType = null;
            }
            t.amount = ParseUtils2.parseLongOrDefault(dict.get("amount"), 0);
            t.amountGratuity = ParseUtils2.parseLongOrDefault(dict.get("amount_gratuity"), 0);
            t.refundBackendTransactionId = dict.get("refund_backend_transaction_id");
            t.refundBackendTransactionRrn = dict.get("refund_backend_transaction_rrn");
            t.refundAuthorizationCode = dict.get("refund_authorization_code");
            try {
                t.refundBackendDate = (dict.get("refund_backend_date") != null) && (dict.get("refund_backend_date").length() > 0) ? DATETIME_FORMAT.parse(dict.get("refund_backend_date")) : null;
            } catch (ParseException e) {
                t.refundBackendDate = null;
            }
            t.refunded = ObjectUtils2.defaultIfNull(dict.get("refunded"), "").equals("1");

            t.puntoventaId = ParseUtils2.parseIntLenient(dict.get("puntoventa"), 0);

            t.clavePaso = ObjectUtils2.defaultIfNull(dict.get("clave_paso"), "");
            t.nParte = ParseUtils2.parseIntLenient(dict.get("n_parte"), 0);
            t.dorrevexId = ParseUtils2.parseIntLenient(dict.get("dorrevex_id"), 0);
            t.codigoFormaCobro = ObjectUtils2.defaultIfNull(dict.get("codigo_forma_cobro"), "");
            t.terminalId = dict.get("terminal_id");
            t.merchantCode = dict.get("merchant_code");
            t.merchantDataText = dict.get("merchant_data_text");
            t.authorizationMode = (dict.get("authorization_mode") != null) && dict.get("authorization_mode").length() > 0
                    ? AuthorizationMode.valueOf(dict.get("authorization_mode"))
                    : null;
            // Shares the "n_autorizacion" column with the reduced branch, matching what
            // toUpdateSql writes.
            t.authorizationCode = dict.get("n_autorizacion");
            t.verificationMode = (dict.get("verification_mode") != null) && dict.get("verification_mode").length() > 0
                    ? VerificationMode.valueOf(dict.get("verification_mode"))
                    : null;
            t.processorName = dict.get("processor_name");
            t.transactionFee = ParseUtils2.parseLongOrDefault(dict.get("transaction_fee"), 0);
            t.usesDcc = (dict.get("uses_dcc") != null) && dict.get("uses_dcc").equals("1");
            t.dccText = dict.get("dcc_text");
            t.requiresSignature = (dict.get("requires_signature") != null) && dict.get("requires_signature").equals("1");
            t.cardEntryType = (dict.get("card_entry_type") != null) && dict.get("card_entry_type").length() > 0
                    ? CardEntryType.valueOf(dict.get("card_entry_type"))
                    : null;
            t.cardAuthorizationResponseCode = dict.get("card_authorization_response_code");
            t.cardApplicationId = dict.get("card_application_id");
            t.cardApplicationLabel = dict.get("card_application_label");
            t.cardBin = dict.get("card_bin");
            t.cardPanMasked = dict.get("card_pan_masked");

            t.backendType = dict.get("backend_type");
            t.backendTypeLabel = dict.get("backend_type_label");
            // The backend transaction id lives in "n_operacion" in both branches, not in a
            // backend_* column.
            t.backendTransactionId = dict.get("n_operacion");
            t.backendTransactionRrn = dict.get("backend_transaction_rrn");
            try {
                t.backendDate = (dict.get("backend_date") != null) && (dict.get("backend_date").length() > 0) ? DATETIME_FORMAT.parse(dict.get("backend_date")) : null;
            } catch (ParseException e) {
                t.backendDate = null;
            }
            // "boleta1" holds the merchant receipt and "boleta2" the customer receipt, the same
            // mapping toUpdateSql uses.
            t.backendMerchantReceipt = dict.get("boleta1");
            t.backendCustomerReceipt = dict.get("boleta2");
            t.backendRawData = dict.get("backend_raw_data");
            t.wasFirstResultResolutionUnknown = (dict.get("was_first_result_resolution_unknown") != null) && dict.get("was_first_result_resolution_unknown").equals("1");
            t.backendRawDataFromRecheck = dict.get("backend_raw_data_from_recheck");
        }

        return t;
    }
    //endregion Parcelable

    public Transaction duplicate() {
        // The copy goes through toDict(true), so app print fields come along, but dates lose their
        // milliseconds and unset enums come back null; the id is cleared so the copy is not
        // mistaken for the stored row.
        final Transaction r = fromDict(toDict(true));
        r.id = 0;
        return r;
    }

    public Map<String, String> toDict() {
        // Leaves out the app-specific print keys; toDict(true) includes them.
        return toDict(false);
    }

    /**
     * Builds a comma-separated list of column=value pairs, each key passed through
     * ConnectionUtils.escapeKey and each value through escapeValue, with no id and no WHERE
     * clause. Columns come out in HashMap order, which is unspecified, so callers must not rely on
     * column order.
     */
    public String toUpdateSql() {
        final Map<String, String> fields = new HashMap<>();
        // A null type is written as "", which sends the row through the reduced branch of
        // fromSqlDict on the next read.
        fields.put("transaction_type", type != null ? type.name() : "");
        fields.put("date", date != null ? DATETIME_FORMAT.format(date) : null);
        fields.put("reference", reference);
        // "resultado" is "1" only for SUCCESS, so RESOLVED_MANUALLY_SUCCESS is stored as "0" here
        // even though successful() accepts it; the full result name goes into "result" alongside.
        fields.put("resultado", (result != null) && (result == Result.SUCCESS) ? "1" : "0");
        fields.put("result", result != null ? result.name() : "");
        fields.put("result_text", resultText);
        fields.put("cresultado", resultText);
        // A null errorType clears both columns, so stale error text cannot remain next to an empty
        // error type.
        if (errorType != null) {
            fields.put("error_type", errorType.serialize());
            fields.put("error", ObjectUtils2.defaultIfNull(error, ""));
        } else {
            fields.put("error_type", "");
            fields.put("error", "");
        }
        fields.put("amount", Long.toString(amount));
        fields.put("amount_gratuity", Long.toString(amountGratuity));
        fields.put("refund_backend_transaction_id", refundBackendTransactionId);
        fields.put("refund_backend_transaction_rrn", refundBackendTransactionRrn);
        fields.put("refund_authorization_code", refundAuthorizationCode);
        fields.put("refund_backend_date", refundBackendDate != null ? DATETIME_FORMAT.format(refundBackendDate) : null);
        fields.put("refunded", refunded ? "1" : "0");
        fields.put("puntoventa", String.valueOf(puntoventaId));
        fields.put("clave_paso", clavePaso);
        // A value of 0 is written as null for this column and for "dorrevex_id".
        fields.put("n_parte", nParte != 0 ? String.valueOf(nParte) : null);
        fields.put("dorrevex_id", dorrevexId != 0 ? String.valueOf(dorrevexId) : null);
        fields.put("codigo_forma_cobro", codigoFormaCobro);
        fields.put("terminal_id", terminalId);
        fields.put("merchant_code", merchantCode);
        fields.put("merchant_data_text", merchantDataText);
        fields.put("authorization_mode", authorizationMode != null ? authorizationMode.name() : "");
        fields.put("n_autorizacion", authorizationCode);
        fields.put("verification_mode", verificationMode != null ? verificationMode.name() : "");
        fields.put("processor_name", processorName);
        fields.put("transaction_fee", Long.toString(transactionFee));
        fields.put("uses_dcc", usesDcc ? "1" : "0");
        fields.put("dcc_text", dccText);
        fields.put("requires_signature", requiresSignature ? "1" : "0");
        fields.put("card_entry_type", cardEntryType != null ? cardEntryType.name() : "");
        fields.put("card_authorization_response_code", cardAuthorizationResponseCode);
        fields.put("card_application_id", cardApplicationId);
        fields.put("card_application_label", cardApplicationLabel);
        fields.put("card_bin", cardBin);
        fields.put("card_pan_masked", cardPanMasked);
        fields.put("backend_type", backendType);
        fields.put("backend_type_label", backendTypeLabel);
        fields.put("n_operacion", backendTransactionId);
        fields.put("backend_transaction_rrn", backendTransactionRrn);
        fields.put("backend_date", backendDate != null ? DATETIME_FORMAT.format(backendDate) : null);
        fields.put("boleta1", backendMerchantReceipt);
        fields.put("boleta2", backendCustomerReceipt);
        fields.put("backend_raw_data", backendRawData);
        // The flag is stored as "1" or "0", the form fromSqlDict compares against "1".
        fields.put("was_first_result_resolution_unknown", !wasFirstResultResolutionUnknown ? "0" : "1");
        fields.put("backend_raw_data_from_recheck", backendRawDataFromRecheck);

        final StringBuilder r = new StringBuilder();
        // The first pair gets no leading comma; every later pair is preceded by one, so two fields
        // give k1=v1,k2=v2 in escaped form.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (r.length() > 0)
                r.append(",");
            r.append(ConnectionUtils.escapeKey(entry.getKey()));
            r.append("=");
            r.append(ConnectionUtils.escapeValue(entry.getValue()));
        }

        return r.toString();
    }

    @Override
    public int describeContents() {
        // The parcel holds only a Bundle of strings and no file descriptors, so no content flags
        // are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value is put as a string, including nulls, so the parcel carries exactly the keys
        // of toDict(true).
        final Bundle bundle = new Bundle();

        final Map<String, String> dict = toDict(true);
        for (Map.Entry<String, String> item : dict.entrySet())
            bundle.putString(item.getKey(), item.getValue());

        dest.writeBundle(bundle);
    }

    /**
     * Writes every field under camelCase keys as strings; unset enums and dates become null
     * values, booleans become "1" or "0", and longs use Long.toString. The output is the input
     * format of fromDict, so keys here and there must stay in step.
     */
    public Map<String, String> toDict(boolean includeAppSpecific) {
        final Map<String, String> dict = new HashMap<>();

        dict.put("id", Integer.toString(id));
        dict.put("type", (type != null) ? type.name() : null);
        dict.put("date", (date != null) ? DATETIME_FORMAT.format(date) : null);
        dict.put("reference", reference);
        dict.put("result", (result != null) ? result.name() : null);
        dict.put("resultText", resultText);
        // With an errorType, error is forced non-null; without one both keys are "", which
        // fromDict reads back as no error.
        if (errorType != null) {
            dict.put("errorType", errorType.serialize());
            dict.put("error", ObjectUtils2.defaultIfNull(error, ""));
        } else {
            dict.put("errorType", "");
            dict.put("error", "");
        }
        dict.put("amount", Long.toString(amount));
        dict.put("amountGratuity", Long.toString(amountGratuity));
        dict.put("refundBackendTransactionId", refundBackendTransactionId);
        dict.put("refundBackendTransactionRrn", refundBackendTransactionRrn);
        dict.put("refundAuthorizationCode", refundAuthorizationCode);
        dict.put("refundBackendDate", (refundBackendDate != null) ? DATETIME_FORMAT.format(refundBackendDate) : null);
        dict.put("refunded", refunded ? "1" : "0");

        dict.put("puntoventaId", String.valueOf(puntoventaId));

        dict.put("clavePaso", clavePaso);
        dict.put("nParte", nParte != 0 ? String.valueOf(nParte) : null);
        dict.put("dorrevexId", dorrevexId != 0 ? String.valueOf(dorrevexId) : null);
        dict.put("codigoFormaCobro", codigoFormaCobro);
        dict.put("terminalId", terminalId);
        dict.put("merchantCode", merchantCode);
        // Always written as "", and no field of this class holds it.
        dict.put("merchantCsb", "");
        dict.put("merchantDataText", merchantDataText);
        dict.put("authorizationMode", authorizationMode != null ? authorizationMode.name() : null);
        dict.put("authorizationCode", authorizationCode);
        dict.put("verificationMode", verificationMode != null ? verificationMode.name() : null);
        dict.put("processorName", processorName);
        dict.put("transactionFee", Long.toString(transactionFee));
        dict.put("usesDcc", usesDcc ? "1" : "0");
        dict.put("dccText", dccText);
        dict.put("requiresSignature", requiresSignature ? "1" : "0");
        dict.put("cardEntryType", cardEntryType != null ? cardEntryType.name() : null);
        dict.put("cardAuthorizationResponseCode", cardAuthorizationResponseCode);
        dict.put("cardApplicationId", cardApplicationId);
        dict.put("cardApplicationLabel", cardApplicationLabel);
        dict.put("cardBin", cardBin);
        dict.put("cardPanMasked", cardPanMasked);

        dict.put("backendType", backendType);
        dict.put("backendTypeLabel", backendTypeLabel);
        dict.put("backendTransactionId", backendTransactionId);
        dict.put("backendTransactionRrn", backendTransactionRrn);
        dict.put("backendDate", (backendDate != null) ? DATETIME_FORMAT.format(backendDate) : null);
        dict.put("backendMerchantReceipt", backendMerchantReceipt);
        dict.put("backendCustomerReceipt", backendCustomerReceipt);
        // Mirrors the customer receipt under the single-receipt key that fromDict falls back to
        // when both specific keys are absent.
        dict.put("backendReceipt", backendCustomerReceipt); // compatibilidad con versiones anteriores
        dict.put("backendRawData", backendRawData);
        dict.put("wasFirstResultResolutionUnknown", wasFirstResultResolutionUnknown ? "1" : "0");
        dict.put("backendRawDataFromRecheck", backendRawDataFromRecheck);

        // The three print keys always carry the same value, the one boolean this class keeps for
        // all of them.
        if (includeAppSpecific) {
            dict.put("appShouldPrintReceipt", appShouldPrintReceipt ? "1" : "0");
            dict.put("appShouldPrintBusinessReceipt", appShouldPrintReceipt ? "1" : "0");
            dict.put("appShouldPrintCustomerReceipt", appShouldPrintReceipt ? "1" : "0");
            dict.put("appReceiptTemplate", appReceiptTemplate);
        }

        return dict;
    }

    public boolean successful() {
        // A null result, RESOLUTION_UNKNOWN and both failure outcomes all give false; only a plain
        // or manually resolved success gives true.
        return (result == Result.SUCCESS) || (result == Result.RESOLVED_MANUALLY_SUCCESS);
    }

    /**
     * Persisted by name. An unknown type makes fromDict throw.
     */
    @NoProguard
    public enum Type {
        COLLECT,
        REFUND,
        REFUND_PREVIOUS_TRANSACTION
    }

    @NoProguard
    public enum Result {
        SUCCESS,
        RESOLUTION_UNKNOWN,
        CANCELLED,
        REJECTED,
        FAILED,
        RESOLVED_MANUALLY_SUCCESS,
        RESOLVED_MANUALLY_FAILED
    }

    @NoProguard
    public enum CardEntryType {
        UNKNOWN,
        NONE,
        CHIP,
        MAGNETIC_STRIPE,
        CONTACTLESS
    }

    @NoProguard
    public enum AuthorizationMode {
        UNKNOWN,
        NONE,
        ONLINE
    }

    @NoProguard
    public enum VerificationMode {
        UNKNOWN,
        NONE,
        PIN,
        DEVICE,
        SIGNATURE
    }
}
