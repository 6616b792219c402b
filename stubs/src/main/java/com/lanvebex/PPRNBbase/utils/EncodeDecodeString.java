/*
 * Stand-in for the portal's string encoding: URL encoding in UTF-8 (java.net).
 */
package com.lanvebex.PPRNBbase.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Makes a file path safe inside a UID (no '/' or '?' left) and back.
 */
public class EncodeDecodeString {

    /**
     * @param text the text, or null
     * @return the encoded text, or null
     */
    public static String encode(String text) {
        return text == null ? null : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /**
     * @param text the encoded text, or null
     * @return the text, or null
     */
    public static String decode(String text) {
        return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
