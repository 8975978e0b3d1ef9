/*
 * Stateless string, list and byte helpers for abbreviating, parsing comma lists and string arrays
 * into numbers, joining, hex and UTF-8 conversion, and prefix and suffix handling. The hex methods
 * share one private encoder and a fixed uppercase digit table. isIntegerList reuses
 * parseIntegerList and turns any exception into false, and listContainsInt delegates to the regex
 * search in listContains.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TextUtils2 {
    /**
     * Digit lookup indexed by a 4-bit value from 0 to 15; toHex and toHexRange pass this uppercase
     * table to encodeHex.
     */
    private static final char[] HEX_UPPER_DIGITS = "0123456789ABCDEF".toCharArray();
    private static final char[] HEX_LOWER_DIGITS = "0123456789abcdef".toCharArray();

    // Collects the first letter of each word, then fills up with the following text
    public static String abbreviateWords(String text, int maxLen) {
        // An empty text returns here, before charAt(0) below could throw; a maxLen of 0 or less
        // still yields the first character, because the loops check the length only after it has
        // been appended.
        if (text.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The index works out to 0, so the first character starts the result whether or not it is
        // a letter.
        sb.append(text.charAt(text.length() - text.length()));
        int i = 1;
        while (true) {
            if (i >= text.length() || sb.length() >= maxLen) {
                break;
            }
            // 32 is the space character; the character after each space is appended and i jumps
            // past it, so "hello big world" with maxLen 5 has "hbw" and i = 11 here. Consecutive
            // spaces make a space itself an initial.
            int j = text.indexOf(32, i);
            if (j >= 0 && j + 1 < text.length()) {
                sb.append(text.charAt(j + 1));
                i = j + 2;
            } else {
                break;
            }
        }
        // Fills up from where the initials stopped until maxLen or the end of the text: the
        // example goes on with "o" and "r" to give "hbwor".
        while (true) {
            if (i >= text.length() || sb.length() >= maxLen) {
                break;
            }
            sb.append(text.charAt(i));
            i++;
        }
        return sb.toString();
    }

    public static byte[] parseBytes(String[] bytesStr) {
        // A single null or blank element means no values and gives an empty array. Other input is
        // parsed element by element, so a null among several elements throws NullPointerException
        // and a value outside -128..127 throws NumberFormatException.
        if (bytesStr.length != 1 || (bytesStr[0] != null && !bytesStr[0].trim().isEmpty())) {
            byte[] bytes = new byte[bytesStr.length];
            for (int i = 0; i < bytesStr.length; i++) {
                bytes[i] = Byte.parseByte(bytesStr[i].trim());
            }
            return bytes;
        }
        return new byte[0];
    }

    public static List<Integer> parseIntegers(String[] intsStr) {
        // Same empty-input rule as parseBytes; Integer.valueOf rejects non-numeric or out-of-range
        // text with NumberFormatException.
        if (intsStr.length != 1 || (intsStr[0] != null && !intsStr[0].trim().isEmpty())) {
            List<Integer> ints = new ArrayList<>(intsStr.length);
            for (String is : intsStr) {
                ints.add(Integer.valueOf(is.trim()));
            }
            return ints;
        }
        return new ArrayList<>();
    }

    public static Iterable<String> toStrings(Object... items) {
        List<String> ss = new ArrayList<>(items.length);
        for (Object item : items) {
            // A null item throws NullPointerException here.
            ss.add(item.toString());
        }
        return ss;
    }

    public static List<Integer> parseIntegerList(String s) {
        List<Integer> ints = new ArrayList<>();
        // String.split drops trailing empty tokens, so "1,2," yields two tokens; each token is
        // trimmed, and the first unparsable one aborts the whole list with its untrimmed text in
        // the message.
        for (String token : s.split(",")) {
            Integer value = ParseUtils2.parseIntOrNull(token.trim());
            if (value == null) {
                throw new IllegalArgumentException("Not an integer: " + token);
            }
            ints.add(value);
        }
        return ints;
    }

    public static int countChar(String string, char sought) {
        if (string.length() == 0) {
            return 0;
        }
        int matchCount = 0;
        int i = 0;
        while (i < string.length()) {
            if (sought == string.charAt(i)) {
                matchCount++;
            }
            i++;
        }
        return matchCount;
    }

    public static String firstNonBlank(String... ss) {
        for (String s : ss) {
            // Blank means empty after trim; the matching string is returned untrimmed, and null
            // comes back when every argument is null or blank.
            if (s != null && !s.trim().isEmpty()) {
                return s;
            }
        }
        return null;
    }

    public static String decodeUtf8(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // The charset-name overload declares UnsupportedEncodingException, so any failure is
            // rethrown unchecked; null input gives null rather than an exception.
            return new String(data, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String encodeHex(byte[] data, int startOffset, int length, char[] digits) {
        // Each byte becomes two characters, high nibble first. Masking with 255 maps a negative
        // byte into 0..255, so -1 gives "FF", and 60 gives digits[3] and digits[12], "3C". An
        // offset plus length past the array end throws ArrayIndexOutOfBoundsException.
        char[] out = new char[length * 2];
        int m = startOffset + length;
        for (int i = startOffset; i < m; i++) {
            int v = data[i] & 255;
            out[(i - startOffset) * 2] = digits[v >>> 4];
            out[((i - startOffset) * 2) + 1] = digits[v & 15];
        }
        return new String(out);
    }

    public static <T> String join(Iterable<T> items, String delim) {
        if (items == null) {
            return null;
        }
        // A null delimiter joins the items with nothing between them; null items gives null, while
        // a null element throws NullPointerException at toString.
        String realDelim = delim != null ? delim : "";
        boolean isFirstItem = true;
        StringBuilder sb = new StringBuilder();
        for (T item : items) {
            if (!isFirstItem) {
                sb.append(realDelim);
            }
            isFirstItem = false;
            sb.append(item.toString());
        }
        return sb.toString();
    }

    public static <T> String joinArray(T[] items, String delim) {
        if (items == null) {
            return null;
        }
        // Same rules as join: null array gives null, null delimiter means no separator, and a null
        // element throws.
        String realDelim = delim != null ? delim : "";
        StringBuilder sb = new StringBuilder();
        boolean isFirstItem = true;
        for (T item : items) {
            if (!isFirstItem) {
                sb.append(realDelim);
            }
            sb.append(item.toString());
            isFirstItem = false;
        }
        return sb.toString();
    }

    public static String replaceSuffix(String str, String suffix, String replacement) {
        // Only a trailing match is replaced, once: ("report.txt", ".txt", ".csv") gives
        // "report.csv"; other strings come back unchanged.
        return str.endsWith(suffix) ? str.substring(0, str.length() - suffix.length()) + replacement : str;
    }

    public static boolean startsWithIgnoreCase(String str, String prefix) {
        if (str.length() < prefix.length()) {
            return false;
        }
        for (int i = 0; i < prefix.length(); i++) {
            // Both characters are upper-cased before comparing, and only the first prefix.length()
            // characters of str are checked, so an empty prefix always matches.
            if (Character.toUpperCase(prefix.charAt(i)) != Character.toUpperCase(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static byte[] encodeUtf8(String str) {
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean listContainsInt(String listText, int i) {
        // The int is turned into its decimal text, so -5 searches for "-5".
        return listContains(listText, "" + i);
    }

    public static boolean listContains(String listText, String item) {
        // The item is quoted so regex characters match literally, and it must fill a whole element
        // bounded by the start or end of the text or by a comma, with optional whitespace around
        // it: "1, 22 ,3" contains "22" but not "2". The pattern is compiled anew on every call.
        if (Pattern.compile("(\\A|,)\\s*" + Pattern.quote(item) + "\\s*(,|\\z)").matcher(listText).find()) {
            return true;
        }
        return false;
    }

    public static String toHex(byte[] data) {
        return encodeHex(data, 0, data.length, HEX_UPPER_DIGITS);
    }

    public static String toHexRange(byte[] data, int startOffset, int length) {
        return encodeHex(data, startOffset, length, HEX_UPPER_DIGITS);
    }

    public static boolean isBlank(CharSequence s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isIntegerList(String textToTest) {
        // Any exception from parsing, including NullPointerException for null text, counts as
        // false.
        try {
            parseIntegerList(textToTest);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String repeat(String s, int times) {
        return StringUtils.repeat(s, times);
    }

    /**
     * A tax id as given, without the two-letter prefix of the given country that a VAT-number form
     * carries: ("ESB12345674", "ES") gives "B12345674"; ids of other forms are returned unchanged.
     */
    public static String withCountryPrefix(String taxId, String country) {
        if (taxId == null) {
            return null;
        }
        String id = taxId.trim();
        // The id must be longer than nine characters and begin with the country, compared
        // case-insensitively, so "ES1234" stays unchanged; the remainder is trimmed again after
        // the prefix is cut.
        if (country != null && id.length() > 9 && id.toUpperCase().startsWith(country.toUpperCase())) {
            return id.substring(country.length()).trim();
        }
        return id;
    }
}
