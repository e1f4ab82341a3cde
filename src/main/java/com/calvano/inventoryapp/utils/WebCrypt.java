package com.calvano.inventoryapp.utils;

import android.util.Base64;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short tokens for web links (the documentation site's auth value).
 * <p/>
 * AES/GCM/NoPadding with a random 12-byte IV and a 128-bit tag. The key is the string resource
 * webcrypt_key: a standard Base64 AES key of 16, 24 or 32 bytes. The output is the IV followed by
 * the cipher text and tag, in URL-safe Base64 without padding or line breaks.
 */
public class WebCrypt {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private WebCrypt() {
    }

    public static String encrypt(String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static SecretKeySpec key() throws InvalidKeyException {
        try {
            byte[] key = Base64.decode(App.getAppContext().getString(R.string.webcrypt_key), Base64.DEFAULT);
            return new SecretKeySpec(key, "AES");
        } catch (IllegalArgumentException e) {
            throw new InvalidKeyException("webcrypt_key is not a valid Base64 AES key", e);
        }
    }
}
