/*
 * Encrypts and decrypts with AES in CBC mode with PKCS7 padding, using a key and IV supplied by
 * the caller on every call. The Base64 methods wrap the byte methods: encryption encodes text as
 * UTF-8, encrypts, then Base64-encodes, and decryption runs the same steps in reverse. Every call
 * builds a new Cipher through createCipher, so calls share no cipher state. The static byte arrays
 * are class-wide and public; only the default key and IV are given values, in the static
 * initializer.
 */
package com.zalnolia.bankps_bj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil
{
	public static byte[] defaultKey;
    public static byte[] defaultIv;
    public static byte[] cachedKey;
    public static byte[] cachedIv;
    public static byte[] cachedResult;
    public static byte[] cachedData;

	static {
        defaultKey = "12345678901234567890123456789012".getBytes();
        defaultIv = "1234567890123456".getBytes();
    }

    public static String encryptToBase64(final String text, final byte[] key, byte[] iv) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Text becomes UTF-8 bytes here and decryptFromBase64 turns bytes back into text as UTF-8;
        // the two must match or non-ASCII text will not round-trip.
        byte[] data = text.getBytes("UTF-8");
        data = encrypt(data, key, iv);
        String data64 = Base64.encode(data);
        return data64;
    }

    public static byte[] encrypt(final byte[] bytes, final byte[] key, byte[] iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        final Cipher cipher = createCipher(key, iv, Cipher.ENCRYPT_MODE);
        // doFinal pads the input up to the next whole 16-byte block, so 5 bytes give 16 bytes of
        // ciphertext, and 16 bytes give 32 because a full padding block is added.
        return cipher.doFinal(bytes);        
    }

    public static String decryptFromBase64(final String text, final byte[] key, byte[] iv) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] data = Base64.decode(text);
        data = decrypt(data, key, iv);
        return new String(data, "UTF-8");
        
    }

    public static byte[] decrypt(final byte[] bytes, final byte[] key, byte[] iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        final Cipher cipher = createCipher(key, iv, Cipher.DECRYPT_MODE);
        // With a wrong key or IV, or altered data, the padding check in doFinal usually fails and
        // throws BadPaddingException.
        return cipher.doFinal(bytes);
    }

    // 初始化此 Cipher,并生成一个可以使用的标准的AES/CBC/PKCS7Padding Cipher
    private static Cipher createCipher(final byte[] key, byte[] iv, final int encryptMode)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException
    {
        // A new Cipher is made for every call because Cipher objects keep state and are not
        // thread-safe.
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        final IvParameterSpec ips = new IvParameterSpec(iv);
        // The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException; an IV that is
        // not 16 bytes throws InvalidAlgorithmParameterException.
        cipher.init(encryptMode, new SecretKeySpec(key, "AES"), ips);
        return cipher;
    }
}
