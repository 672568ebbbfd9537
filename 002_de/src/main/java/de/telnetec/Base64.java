package de.telnetec;

/**
 * Base64 coding of byte arrays, used for image data, byte-valued preferences and signatures.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Encodes without line breaks.
     */
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /**
     * Line breaks and other characters outside the Base64 alphabet are skipped.
     * @throws IllegalArgumentException if the data is not valid Base64
     */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
