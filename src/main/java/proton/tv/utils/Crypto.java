/*
 * Encrypts and decrypts strings with AES in CBC mode under a fixed key and IV given as strings,
 * with PKCS5 padding, and carries the ciphertext as Base64 text without line breaks.
 */
package proton.tv.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding, Base64 on the outside. The key must be 16, 24 or 32 characters and
 * the IV 16.
 */
public class Crypto {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public Crypto(String key, String iv) {
        // Length rules apply to UTF-8 bytes, so a non-ASCII key has more bytes than characters.
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    public String encrypt(String text) throws Exception {
        // A new Cipher per call keeps calls independent, since a Cipher instance holds state
        // between init and doFinal.
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String decrypt(String base64) throws Exception {
        // Wrong key or IV, or damaged input, makes doFinal throw, usually as a padding error.
        byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv);
        return cipher;
    }
}
