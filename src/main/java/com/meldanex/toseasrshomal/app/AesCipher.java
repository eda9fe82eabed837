/*
 * Encrypts and decrypts strings with AES under the key that getKey builds on every call. encrypt
 * turns the UTF-8 bytes into ciphertext and then into Base64 text, and decrypt reverses both
 * steps. A value therefore round-trips only when decrypt receives encrypt's exact output and both
 * use the same key.
 */
package com.meldanex.toseasrshomal.app;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String encrypt(String value) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = getKey();

        // The bare "AES" transformation leaves mode and padding to the provider's defaults, so
        // decrypt must use the identical string to read what encrypt produced.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] encryptedByteValue = cipher.doFinal(value.getBytes("utf-8"));

        return Base64.encodeToString(encryptedByteValue, Base64.DEFAULT);
    }

    public static String decrypt(String value) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = getKey();

        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);

        // Base64.DEFAULT matches the encoder's flags, including the line breaks it inserts into
        // longer outputs.
        byte[] encryptedByteValue = Base64.decode(value, Base64.DEFAULT);
        byte[] decryptedValue = cipher.doFinal(encryptedByteValue);

        return new String(decryptedValue, "utf-8");
    }

    private static Key getKey() {
        String aesKey = "YOUR_AES_KEY_16B";        // 16 characters for AES 128, 24 for AES 192, and 32 for AES 256
        // getBytes() with no charset uses the platform default. If the resulting byte length is
        // not a valid AES key size, cipher.init throws InvalidKeyException.
        return new SecretKeySpec(aesKey.getBytes(), "AES");
    }
}
