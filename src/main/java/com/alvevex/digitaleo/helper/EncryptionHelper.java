/*
 * encrypt and decrypt share cipher, which turns the key string into a 32-byte AES key, so any
 * string works as a key and the same string is needed both ways. encrypt puts the 16-byte IV
 * before the cipher text and then applies Base64; decrypt splits at byte 16. encrypt throws
 * IllegalStateException on cipher errors.
 */
package com.alvevex.digitaleo.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with a random IV, keyed by the SHA-256 of key. The stored text is Base64 of IV and
 * cipher text. A null text gives null both ways, and so does text that does not decrypt.
 */
public class EncryptionHelper {

    private static Cipher cipher(String key, int mode, byte[] iv) throws Exception {
        // SHA-256 always gives 32 bytes, so the key is AES-256 whatever the string's length.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String encrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A fresh random IV on each call makes the same text encrypt differently each time.
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(key, Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Example: 5 bytes of UTF-8 pad to one 16-byte block, so stored is 32 bytes and the
            // Base64 string is 44 characters.
            byte[] stored = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] stored = Base64.decode(text, Base64.NO_WRAP);
            byte[] iv = Arrays.copyOfRange(stored, 0, 16);
            // Input shorter than 16 bytes, a wrong key or altered bytes make this throw, and the
            // catch turns that into null.
            byte[] plain = cipher(key, Cipher.DECRYPT_MODE, iv).doFinal(stored, 16, stored.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
