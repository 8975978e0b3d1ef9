package license;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Pass keys and activation keys: 25 characters of a 30-character alphabet, shown in groups of five.
 */
public class Fingerprint {
	/** Digits of a key, lower case: no 0, 1, i, l, o or u, which are easily mistaken. */
	public static final String sourceAlphabet = "23456789abcdefghjkmnpqrstvwxyz";
	/** The same digits as BigInteger writes them in radix 30. */
	public static final String targetAlphabet = "0123456789abcdefghijklmnopqrst";

	private static final BigInteger KEY_SPACE = BigInteger.valueOf(30).pow(25);

	/** Leaves only letters and digits, so typed separators and spaces don't count. */
	public static String normalize(String key) {
		if (key == null)
			return "";
		StringBuilder out = new StringBuilder();
		for (char c : key.toCharArray()) {
			if (Character.isLetterOrDigit(c))
				out.append(c);
		}
		return out.toString();
	}

	/** Splits into groups of five joined by dashes. */
	public static String group(String key) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < key.length(); i += 5) {
			if (i > 0)
				out.append('-');
			out.append(key, i, Math.min(i + 5, key.length()));
		}
		return out.toString();
	}

	/** A key or pass key as it is shown: upper case in groups of five; empty for none. */
	public static String format(String key) {
		return group(normalize(key).toUpperCase());
	}

	/**
	 * Rewrites a number written with the digits of one alphabet into the digits of another. A
	 * character outside the first alphabet throws NumberFormatException.
	 */
	public static String convertBase(String value, String fromAlphabet, String toAlphabet) {
		BigInteger fromBase = BigInteger.valueOf(fromAlphabet.length());
		BigInteger toBase = BigInteger.valueOf(toAlphabet.length());
		BigInteger n = BigInteger.ZERO;
		for (char c : value.toCharArray()) {
			int digit = fromAlphabet.indexOf(c);
			if (digit < 0)
				throw new NumberFormatException("Invalid key character: " + c);
			n = n.multiply(fromBase).add(BigInteger.valueOf(digit));
		}
		StringBuilder out = new StringBuilder();
		do {
			BigInteger[] qr = n.divideAndRemainder(toBase);
			out.append(toAlphabet.charAt(qr[1].intValue()));
			n = qr[0];
		} while (n.signum() > 0);
		return out.reverse().toString();
	}

	/** The MD5 of the text as a positive number of 128 bits. */
	public static BigInteger toBigInteger(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return new BigInteger(1, md5.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/** A pass key for the text: 25 key characters, upper case. */
	public static String hash(String text) {
		BigInteger n = toBigInteger(text).mod(KEY_SPACE);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < 25; i++) {
			BigInteger[] qr = n.divideAndRemainder(BigInteger.valueOf(30));
			out.append(sourceAlphabet.charAt(qr[1].intValue()));
			n = qr[0];
		}
		return out.reverse().toString().toUpperCase();
	}

	/** The fingerprint of a licence serial. */
	public static String computeFor(String serial) {
		return hash(serial);
	}
}
