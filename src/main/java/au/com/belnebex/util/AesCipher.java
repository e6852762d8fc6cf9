/*
 * Encrypts and decrypts UTF-8 strings with AES under a key hashed from a passphrase, with
 * ciphertext carried as unwrapped Base64. The constructor creates three Cipher objects, and
 * initCiphers binds all of them to the same derived key, and the CBC pair also to one fixed IV,
 * before any encrypt or decrypt call can run. encrypt and encryptEcb share encryptWith, and
 * decrypt goes through decryptBase64. Both paths pass the actual transform through doCipher, which
 * turns any failure into the unchecked CipherException.
 */
package au.com.belnebex.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Unchecked wrapper, so callers need not declare the checked crypto and encoding exceptions;
     * the original failure is kept as the cause.
     */
    public static class CipherException extends RuntimeException {

        private static final long serialVersionUID = 1;

        public CipherException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * The ciphers are created once and reused, because doFinal returns a Cipher to the state its
     * last init left, so every call keeps the same key and IV.
     */
    private final Cipher cbcEncryptor;
    private final Cipher cbcDecryptor;
    private final Cipher ecbEncryptor;

    /**
     * Any setup failure, whether an unavailable transformation, a rejected key or IV, or a missing
     * UTF-8 charset, surfaces as CipherException, so a constructor that returns has initialised
     * all three ciphers.
     */
    @SuppressLint("GetInstance")
    public AesCipher(String key) throws CipherException {
        try {
            cbcEncryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbcDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbEncryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(key);
        } catch (GeneralSecurityException e) {
            throw new CipherException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CipherException(e);
        }


    }

    /**
     * Catches every exception from doFinal, including BadPaddingException when ciphertext is
     * truncated or was made under another key, and rethrows it as CipherException.
     */
    private static byte[] doCipher(Cipher cipher, byte[] data) throws CipherException {
        try {
            return cipher.doFinal(data);
        } catch (Exception ex) {
            throw new CipherException(ex);
        }
    }

    /**
     * SHA-256 always yields 32 bytes, so a passphrase of any length becomes a 256-bit AES key.
     */
    protected byte[] deriveKeyBytes(String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(key.getBytes("UTF-8"));
    }

    protected String decryptBase64(String encrypted) {
        // Malformed Base64 throws IllegalArgumentException here, before doCipher, so that case is
        // not wrapped in CipherException.
        byte[] encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] decrypted = doCipher(cbcDecryptor, encryptedBytes);
        try {
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CipherException(e);
        }
    }

    /**
     * Serves both CBC and ECB: the UTF-8 bytes are padded, encrypted and returned as Base64
     * without line breaks, matching the flag decryptBase64 decodes with.
     */
    protected String encryptWith(String data, Cipher encryptor) throws CipherException {
        byte[] encrypted;
        try {
            encrypted = doCipher(encryptor, data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CipherException(e);
        }
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    protected IvParameterSpec createIv() {
        // The IV is the first block-size bytes (16 for AES) of a constant string, so encryptor and
        // decryptor agree on it without the IV travelling with the ciphertext; the string must
        // stay at least one block long or arraycopy throws.
        byte[] initVector = new byte[cbcEncryptor.getBlockSize()];
        System.arraycopy("iNGWW1ddoWNrJkYCoQGdzpBM8dtVzg".getBytes(), 0, initVector, 0, cbcEncryptor.getBlockSize());
        return new IvParameterSpec(initVector);
    }

    protected SecretKeySpec createKey(String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {

        byte[] keyBytes = deriveKeyBytes(key);
        return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");

    }

    @SuppressLint("TrulyRandom")
    protected void initCiphers(String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        IvParameterSpec initVector = createIv();
        SecretKeySpec secretKey = createKey(key);
        // Encryptor and decryptor must share the same key and IV, or decrypt cannot reverse
        // encrypt.
        cbcEncryptor.init(Cipher.ENCRYPT_MODE, secretKey, initVector);
        cbcDecryptor.init(Cipher.DECRYPT_MODE, secretKey, initVector);
        ecbEncryptor.init(Cipher.ENCRYPT_MODE, secretKey); //iv is ignored
    }

    /**
     * Returns the decrypted UTF-8 text; a wrong key or damaged ciphertext fails in doCipher with
     * CipherException.
     */
    public String decrypt(String encrypted) throws CipherException {
        return decryptBase64(encrypted);
    }

    /**
     * Produces ECB ciphertext under the same key, which decrypt cannot read back because it runs
     * CBC.
     */
    public String encryptEcb(String data) {
        return encryptWith(data, ecbEncryptor);
    }

    public String encrypt(String data) throws CipherException {
        return encryptWith(data, cbcEncryptor);
    }


}
