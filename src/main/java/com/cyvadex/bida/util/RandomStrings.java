/*
 * Builds a random string of the requested length from joined UUID texts, cut to that length.
 */
package com.cyvadex.bida.util;

import java.util.UUID;

public class RandomStrings {
    public static String randomString(int len) {
        StringBuilder result = new StringBuilder(UUID.randomUUID().toString());
        // Each UUID text is 36 characters, so a len of 50 joins two UUIDs (72 characters) and
        // keeps the first 50. A len of 0 returns an empty string.
        while (result.length() < len) {
            result.append(UUID.randomUUID().toString());
        }
        return result.substring(0, len);
    }
}
