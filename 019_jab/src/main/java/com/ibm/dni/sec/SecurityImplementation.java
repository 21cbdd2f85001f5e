package com.ibm.dni.sec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects a security value (a user id that does not fit the 12-character MQMD field) before it
 * travels in the ComIbmDni folder. The value is encrypted with AES/GCM under a key shared with the
 * runtime: the first 16 bytes of the SHA-256 of the passphrase in the system property
 * <code>dni.sec.key</code> (default <code>DNI</code>). The result is Base64 of the random 12-byte
 * IV followed by the cipher text of the value's UTF-8 bytes and its 128-bit tag; the receiver
 * decrypts it with the same key, and a value altered on the way fails its tag.
 */
public final class SecurityImplementation {

    private static final String CLAZZ = SecurityImplementation.class.getName();

    private SecurityImplementation() {
    }

    public static String encryptSecVal(String value) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(CLAZZ + ": " + e, e);
        }
    }

    /** The value that encryptSecVal encrypted; an altered value fails with AEADBadTagException. */
    public static String decryptSecVal(String secVal) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(secVal.trim());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] pass = System.getProperty("dni.sec.key", "DNI").getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(pass), 16), "AES");
    }
}
