/*
 * Returns the MD5 digest of the input's UTF-8 bytes as a 32-character lowercase hex string.
 */
package app.core;

public class Md5 {
	
	public static String md5(String input) {

        try {

        	java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(input.getBytes("UTF-8"));
            
			StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; ++i) {
              // OR with 0x100 forces three hex digits and substring keeps the last two, so byte
              // 0x0a gives "10a" and then "0a".
              sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException|java.io.UnsupportedEncodingException e) {
        	
        	throw new RuntimeException(e);
        	
        }

	}

}
