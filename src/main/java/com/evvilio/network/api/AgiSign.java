package com.evvilio.network.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature sent with each request to the AI service, paired with the request's timestamp:
 * the SHA-256 of the signing secret, the timestamp and the raw body, in hex. The secret is the
 * deployment's own, given as the system property zennedor.agi.secret (empty when unset).
 */
public class AgiSign {

    public static String generateSign(String rawBody, long timestamp) {
        String secret = System.getProperty("zennedor.agi.secret", "");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((secret + timestamp + (rawBody == null ? "" : rawBody)).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
