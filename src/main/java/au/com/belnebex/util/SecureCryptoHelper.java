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

/**
 * Helper class to encode, decode, encrypt, and decrypt strings using a supplied PIN as a password.
 */
public class SecureCryptoHelper {

    private final Cipher cbcEncryptCipher;
    private final Cipher cbcDecryptCipher;
    private final Cipher ecbCipher;

    /**
     * Create a new instance using the given key for encryption and decryption
     * @throws CryptoHelperException if a CryptoHelper could not be instantiated
     */
    @SuppressLint("GetInstance")
	public SecureCryptoHelper(String pin) throws CryptoHelperException {
        try {
            cbcEncryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbcDecryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(pin);
        } catch (GeneralSecurityException e) {
            throw new CryptoHelperException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoHelperException(e);
        }
    }

    /**
     *  Wraps errors raised during encryption or decryption
     */
    public static class CryptoHelperException extends RuntimeException {
	    private static final long serialVersionUID = 1L;

		public CryptoHelperException(Throwable t) {
            super(t);
        }
    }

    private static byte[] doCipher(Cipher c, byte[] b) throws CryptoHelperException {
        try {
            return c.doFinal(b);
        } catch (Exception e) {
            throw new CryptoHelperException(e);
        }
    }

    /**
     * Decrypt a Base64 encoded string with the CBC cipher
     */
    protected String decryptBase64(String data) {
        byte[] eb = Base64.decode(data, Base64.NO_WRAP);
        byte[] decrypted = doCipher(cbcDecryptCipher, eb);

        try {
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoHelperException(e);
        }
    }

    /**
     * Decrypt a Base64 encoded string with the CBC cipher
     */
    public String decrypt(String data) throws CryptoHelperException {
            return decryptBase64(data);
    }

    /**
     * Encrypt clear text into AES 256 encrypted string using ECB mode
     * @throws CryptoHelperException if encryption is not possible
     */
    public String encryptEcb(String untrustedData) {
        return encodeWith(untrustedData, ecbCipher);
    }

    /**
     * Encrypt string in parameter and return an encrypted string in an AES 256 CBC pkcs5padded way
     * @param untrustedData the data to encrypt
     * @return the encrypted data form
     * @throws CryptoHelperException if the helper is in a bad state (for example, if input or output is bad)
     */
    public String encrypt(String untrustedData) throws CryptoHelperException {
        return encodeWith(untrustedData, cbcEncryptCipher);
    }

    /**
     * Creates the AES key from the SHA-256 hash of the PIN.
     */
    protected SecretKeySpec createKey(String sb) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] key = sha256(sb);
        return new SecretKeySpec(key, "AES/CBC/PKCS5Padding");
    }

    /**
     * Initialises the CBC encrypt and decrypt ciphers and the ECB encrypt cipher
     * with the key derived from the PIN and the fixed IV.
     */
    @SuppressLint("TrulyRandom")
	protected void initCiphers(String pin) throws UnsupportedEncodingException, NoSuchAlgorithmException,
                                  InvalidKeyException, InvalidAlgorithmParameterException {
        // compute KeySpec and IV parameter
         IvParameterSpec ivParameterSpec = createIv();
         SecretKeySpec keySpec = createKey(pin);
         cbcEncryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
         cbcDecryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
         ecbCipher.init(Cipher.ENCRYPT_MODE, keySpec);
    }

    /**
     * Creates the IV from the first block of a fixed string.
     */
    protected IvParameterSpec createIv() {
        byte[] iv = new byte[cbcEncryptCipher.getBlockSize()];

        System.arraycopy("iNGWW1ddoWNrJkYCoQGdzpBM8dtVzg".getBytes() , 0, iv, 0, cbcEncryptCipher.getBlockSize());

        return new IvParameterSpec(iv);
    }

    /**
     * Performs a SHA-256 hash of given arg and returns byte
     */
    protected byte[] sha256(String sb) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.reset();
        return sha.digest(sb.getBytes("UTF-8"));
    }

    /**
     * Encrypt a string and return the base64 form of it
     */
    protected String encodeWith(String untrustedData, Cipher c) throws CryptoHelperException {
        byte[] dataBytes;
        try {
            dataBytes = doCipher(c, untrustedData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoHelperException(e);
        }
        return Base64.encodeToString(dataBytes, Base64.NO_WRAP);
    }
}
