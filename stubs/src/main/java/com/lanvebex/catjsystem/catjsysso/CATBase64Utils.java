/*
 * Stand-in for the host's Base64 helper: hands on to java.util.Base64.
 */
package com.lanvebex.catjsystem.catjsysso;

import java.util.Base64;

/**
 * Base64 encoding and decoding.
 */
public class CATBase64Utils {

    /**
     * @param data the bytes to encode
     * @return the Base64 text, as bytes
     */
    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    /**
     * Decodes Base64 text; line breaks, as XML text may hold, are passed over.
     * @param text the Base64 text
     * @return the decoded bytes
     */
    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
