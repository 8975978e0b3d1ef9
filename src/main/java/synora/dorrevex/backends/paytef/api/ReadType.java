/*
 * Kinds of read that readData/start can request and its reply reports. Each travels as its
 * SerializedName string, for example MI_FARE as "miFare".
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public enum ReadType {
    @SerializedName("propietaryCard") PROPIETARY_CARD,
    @SerializedName("partialCardNumber") PARTIAL_CARD_NUMBER,
    @SerializedName("hashedCardNumber") HASHED_CARD_NUMBER,
    @SerializedName("miFare") MI_FARE,
    @SerializedName("cardFirst") CARD_FIRST,
    @SerializedName("barcode") BARCODE,
    @SerializedName("photo") PHOTO,
}
