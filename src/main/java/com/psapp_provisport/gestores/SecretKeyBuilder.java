package com.psapp_provisport.gestores;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The secretKey the API checks: the SHA-256, in lowercase hex, of the package name, the scope and
 * an installation id where one is given.
 */
public class SecretKeyBuilder {
    public enum KeyScope { EspecificaCentro }

    private final String base;

    public SecretKeyBuilder(KeyScope scope, Context context) {
        base = context.getPackageName() + ":" + scope;
    }

    public String hashForId(int id) {
        return sha256(base + ":" + id);
    }

    public String defaultHash() {
        return sha256(base);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
