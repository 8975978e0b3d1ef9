/*
 * Maps the readData/poll reply for a read begun through readData/start. info.readStatus carries
 * the current read state as free text. result is one flat class that gathers the fields for every
 * read type, from card tracks and PIN data to barcode, photo, MiFare and EMV details.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ReadDataPollResponse extends Response {

    /**
     * Info and result are separate objects. Either may be null, depending on what the server
     * includes in a given poll.
     */
    @SerializedName("info")
    public Info info;
    @SerializedName("result")
    public Result result;

    @NoProguard
    public static class Info {
        @SerializedName("readStatus") public String readStatus;
    }

    @NoProguard
    public static class Result {
        /**
         * failed, success and the other flags are boxed Booleans, so an absent key leaves null
         * rather than false. Compare with Boolean.TRUE.equals instead of unboxing, which would
         * throw on null.
         */
        @SerializedName("failed")                   public Boolean failed;
        @SerializedName("message")                  public String message;
        @SerializedName("success")                  public Boolean success;
        @SerializedName("tcod")                     public String tcod;
        @SerializedName("isContactless")            public Boolean isContactless;
        @SerializedName("cardTypeCode")             public String cardTypeCode;
        @SerializedName("dni")                      public String dni;
        /**
         * The SerializedName value is the wire key and is matched exactly. Changing the key string
         * breaks the mapping, while changing only the Java name such as propietaryPin or miFareUid
         * does not.
         */
        @SerializedName("propietaryCardNumber")     public String propietaryCardNumber;
        @SerializedName("propietaryCardTrack2")     public String propietaryCardTrack2;
        @SerializedName("photo")                    public String photo;
        @SerializedName("propietaryBrand")          public String propietaryBrand;
        @SerializedName("propietaryPIN")            public String propietaryPin;
        @SerializedName("barcodeContent")           public String barcodeContent;
        @SerializedName("barcodeType")              public String barcodeType;
        @SerializedName("barcodeEncoding")          public String barcodeEncoding;
        @SerializedName("miFareUID")                public String miFareUid;
        @SerializedName("isEMV")                    public Boolean isEmv;
        @SerializedName("emvApplicationLabel")      public String emvApplicationLabel;
        @SerializedName("emvApplicationID")         public String emvApplicationID;
        /**
         * Shares its key with the hashedCardNumber reply of pinpad/hashCardNumber, so both paths
         * yield the same kind of value.
         */
        @SerializedName("hashedCardNumber")         public String hashedCardNumber;
        @SerializedName("isMobile")                 public Boolean isMobile;
        @SerializedName("partialCardNumber")        public String partialCardNumber;
        @SerializedName("dataEntryLetter")          public String dataEntryLetter;
    }
}
