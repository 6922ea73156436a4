package yacy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodings used to log in at a peer: the peer expects the MD5 hex of "user:password".
 */
public class Codings {

    /**
     * Gives the UTF-8 bytes of a text.
     * @param text The text to encode.
     * @return The bytes of the text in UTF-8.
     */
    public static byte[] encodeString(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // every Java platform supports UTF-8
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the MD5 digest of the bytes as lower-case hex, 32 characters.
     * @param bytes The bytes to digest.
     * @return The MD5 hex of the bytes.
     */
    public static String encodeMD5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform supports MD5
            throw new IllegalStateException(e);
        }
    }
}
