/*
 * Gson mapping of one transaction record with capitalised JSON keys, covering status, type,
 * amount, date, card, terminal, merchant, authorization and signature details. Every value is a
 * string, so amounts, dates and indicators arrive as the server's text and must be parsed by the
 * reader. Templates and Modifiers are JsonElement instead, so Gson keeps whatever JSON they hold,
 * whether object, array or primitive, without mapping it to a class.
 */
package synora.dorrevex.backends.oblarix.api;

import com.google.gson.JsonElement;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionData {
    @SerializedName("Id")
    public String Id;
    @SerializedName("Status")
    public String Status;
    @SerializedName("Type")
    public String Type;
    /**
     * Text, so the decimal separator and scale are whatever the server sends.
     */
    @SerializedName("Amount")
    public String Amount;
    @SerializedName("Currency")
    public String Currency;
    @SerializedName("Date")
    public String Date;
    @SerializedName("Time")
    public String Time;
    @SerializedName("CardNumber")
    public String CardNumber;
    @SerializedName("CardBank")
    public String CardBank;
    @SerializedName("CardIssuer")
    public String CardIssuer;
    @SerializedName("CardHolder")
    public String CardHolder;
    @SerializedName("CardType")
    public String CardType;
    @SerializedName("PSN")
    public String PSN;
    @SerializedName("ATC")
    public String ATC;
    @SerializedName("ARC")
    public String ARC;
    @SerializedName("TerminalId")
    public String TerminalId;
    @SerializedName("MerchantId")
    public String MerchantId;
    @SerializedName("Authorization")
    public String Authorization;
    @SerializedName("SignatureIndicator")
    public String SignatureIndicator;
    @SerializedName("PinIndicator")
    public String PinIndicator;
    @SerializedName("CardTechnology")
    public String CardTechnology;
    @SerializedName("Location")
    public String Location;
    @SerializedName("MerchantName")
    public String MerchantName;
    @SerializedName("AID")
    public String AID;
    @SerializedName("SignatureImage")
    public String SignatureImage;
    @SerializedName("Templates")
    public JsonElement Templates;
    @SerializedName("Modifiers")
    public JsonElement Modifiers;
    @SerializedName("OriginalTransactionId")
    public String OriginalTransactionId;
    @SerializedName("OriginalTransactionDate")
    public String OriginalTransactionDate;
    @SerializedName("Language")
    public String Language;
}
