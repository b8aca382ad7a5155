package com.sec.documents;

import android.text.Editable;
import android.text.Html;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESCipher {
    private static final String HASH_ALGORITHM = "SHA-256";
    /**
     * With padding, the ciphertext length rounds up to the next multiple of 16 bytes: 5 bytes
     * become 16, and 16 bytes become 32.
     */
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";
    /**
     * Every encrypt and decrypt call uses these same bytes, so ciphertext can be read only with
     * this exact array.
     */
    private static final byte[] ivBytes = new byte[]{0x10,0x35,0x68,0x77,0x09,0x01,0x54,0x43,0x04,0x31,0x08,0x64,0x51,0x33,0x34,0x66};
    private static final String CHARSET = "UTF-8";

    // cannot be instantiated
    private AESCipher() {
    }

    /**
     * Generate a secret key from any string
     * @param seed Must be same for decrypting message
     * @return secret key
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    private static SecretKeySpec generateKey(final String seed) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The key is the SHA-256 of the UTF-8 password, which gives 32 bytes, so AES-256. The same
        // password always gives the same key.
        final MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
        final byte[] bytes = seed.getBytes(CHARSET);
        digest.update(bytes, 0, bytes.length);
        final byte[] key = digest.digest();
        final SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    /**
     * Encrypt a message text using provided password
     * @param password Must be same for decrypting message
     * @param message text converted to HTML before encryption
     * @return Base64 encoded cipher text
     * @throws GeneralSecurityException
     */
    public static String encrypt(final String password, final Editable message) throws GeneralSecurityException {
    	// The text is encrypted as HTML markup, so decrypting it returns markup rather than the
    	// plain text.
    	String data = Html.toHtml(message);
        try {
            final SecretKeySpec key = generateKey(password);
            final byte[] msgBytes = data.getBytes(CHARSET);
            // NO_WRAP keeps the output on one line. decrypt decodes it with the same flag.
            String dBase64 = Base64.encodeToString(encrypt(key, ivBytes, msgBytes), Base64.NO_WRAP);
            return dBase64;
        } catch (UnsupportedEncodingException e) {
            // A missing charset is rethrown as GeneralSecurityException so callers handle a single
            // exception type.
            throw new GeneralSecurityException(e);
        }
    }
    /**
     * Encrypt a message text using provided password
     * @param password Must be same for decrypting message
     * @param message text to encrypt
     * @return Base64 encoded cipher text
     * @throws GeneralSecurityException
     */
    public static String encrypt(final String password, final String message) throws GeneralSecurityException {
        try {
            final SecretKeySpec key = generateKey(password);
            final byte[] msgBytes = message.getBytes(CHARSET);
            String dBase64 = Base64.encodeToString(encrypt(key, ivBytes, msgBytes), Base64.NO_WRAP);
            return dBase64;
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }


    /**
     * Encrypt data using provided key
     * @param key
     * @param iv Initialisation Vector
     * @param message Data to encrypt
     * @return encrypted data
     * @throws GeneralSecurityException
     */
    public static byte[] encrypt(final SecretKeySpec key, final byte[] iv, final byte[] message) throws GeneralSecurityException {
        // A new Cipher is created per call because Cipher instances keep state and are not
        // thread-safe.
        final Cipher cipher = Cipher.getInstance(AES_MODE);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        return cipher.doFinal(message);
    }


    /**
     * Decrypt a base64 encoded message text using provided password
     * @param password Same password as the one used for encryption
     * @param text encoded message
     * @return decoded message
     * @throws GeneralSecurityException
     */
    public static String decrypt(final String password, final String text) throws GeneralSecurityException {
        try {
            final SecretKeySpec key = generateKey(password);
            final byte[] cryptedBytes = Base64.decode(text, Base64.NO_WRAP);
            final byte[] decrypted = decrypt(key, ivBytes, cryptedBytes);
            return new String(decrypted, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }



    /**
     * Decrypt a data
     * @param key @see generateKey(seed)
     * @param iv Must be same that for encryption part
     * @param decodedCipherText
     * @return decrypted data
     * @throws GeneralSecurityException
     */
    public static byte[] decrypt(final SecretKeySpec key, final byte[] iv, final byte[] decodedCipherText) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance(AES_MODE);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        // A wrong password or altered text usually fails the padding check here and throws.
        byte[] decrypted = cipher.doFinal(decodedCipherText);
        return decrypted;
    }
}
