package com.tencent.tmf.parser.api;

/**
 * Standard Base64 (RFC 4648, with padding) of the signature bytes.
 */
public class Base64 {

    public static String encode(byte[] data) {
        // The output is padded and has no line breaks. Example: 20 bytes give 28 characters.
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
