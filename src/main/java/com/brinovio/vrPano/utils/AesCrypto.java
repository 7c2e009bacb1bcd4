/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the SHA-256 digest
 * of a seed string as the key and carrying ciphertext as uppercase hex. encrypt passes the seed to
 * generateKey, the cleartext bytes to aesEncrypt and the result to bytesToHex. decrypt reverses
 * this through hexToBytes, aesDecrypt and new String. Both cipher methods build their IV the same
 * way, so a string from encrypt decrypts only with the same seed. Neither public method throws:
 * failures are printed and come back as null or an empty string.
 */
package com.brinovio.vrPano.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * Writes the high nibble, then the low nibble, as hex digits. Masking with 0x0f after the
     * shift keeps a negative byte such as -1 (0xFF) from indexing outside the digit string, so it
     * gives "FF".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }

    /**
     * Any failure, including bad hex or a null argument, is printed and returns null. The seed and
     * the result both use the platform default charset, matching encrypt.
     */
    public static String decrypt(String seed, String encrypted) {
        String decrypted=null;
        try {
            byte[] rawKey = AesCrypto.generateKey(seed.getBytes());
            byte[] enc = AesCrypto.hexToBytes(encrypted);
            byte[] result = AesCrypto.aesDecrypt(rawKey, enc);
            decrypted=new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    private static byte[] aesDecrypt(byte[] keyBytes, byte[] encrypted) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(encrypted);
    }

    /**
     * If encryption fails, encrypted stays null and bytesToHex turns it into "", so callers get an
     * empty string rather than an exception. The output has two hex characters per ciphertext
     * byte. For example, a 5-byte cleartext pads to one 16-byte block and gives 32 characters.
     */
    public static String encrypt(String seed, String cleartext) {
        byte[] encrypted = null;

        try {
            byte[] rawKey = AesCrypto.generateKey(seed.getBytes());
            encrypted = AesCrypto.aesEncrypt(rawKey, cleartext.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AesCrypto.bytesToHex(encrypted);
    }

    private static byte[] aesEncrypt(byte[] keyBytes, byte[] clear) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(clear);
    }

    private static byte[] generateKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The 256-bit key is the SHA-256 digest of the seed, so the same seed gives the same key in every process.
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(seed);
        return raw;
    }

    /**
     * Reads pairs of characters as base-16 numbers, and byteValue keeps the low 8 bits, so "FF"
     * parses as 255 and is stored as -1. An odd trailing character is ignored because len rounds
     * down. A pair that is not hex throws NumberFormatException.
     */
    public static byte[] hexToBytes(String data) {
        int len = data.length() / 2;
        byte[] results = new byte[len];

        for (int i = 0; i < len; i++) {
            int k = i * 2;
            results[i] = Integer.valueOf(data.substring(k, k + 2), 16).byteValue();
        }

        return results;
    }

    public static String bytesToHex(byte[] b) {
        if (b == null)
            return "";

        StringBuffer sb = new StringBuffer(b.length * 2);

        for (int i = 0; i < b.length; i++) {
            appendHex(sb, b[i]);
        }

        return sb.toString();
    }
}
