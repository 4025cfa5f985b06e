/*
 * Encrypts strings with AES in CBC mode using a fixed key and an IV built from a seed, and
 * decrypts hex-encoded ciphertext back to bytes. The constructor builds the key and IV specs once
 * and obtains one Cipher. encrypt and decrypt each re-initialise that shared Cipher before
 * doFinal, so they can be called in any order. encrypt returns raw bytes, which toHexString turns
 * into the hex form that decrypt parses with fromHexString.
 */
package com.elravan.commonlib;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private String keyText = "REPLACE_WITH_KEY";
    private String ivText = "REPLACE_WITH_IV_";
    public static String DEFAULT_SEED = "REPLACE_SEED";

    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;
    private Cipher cipher;

    /**
     * When raw is true, or the seed has 16 or more characters, the seed is ignored and the default
     * ivText is kept; raw is unboxed, so it must not be null.
     */
    public AesCipher(String seed, Boolean raw) {

        if (!raw) {

            int length = seed.length();

            // A short seed is padded to 16 characters with its own reversed tail and used as the IV
            if (length < 16) {

                int padlength = 16 - length;

                int shiftlength = length - padlength;

                // Only seeds of 8 to 15 characters have a long enough tail, and shorter seeds keep
                // the default IV. For "abcdefghij" (10 characters), padlength is 6 and shiftlength
                // is 4, so the tail "efghij" is reversed and the IV becomes "abcdefghijjihgfe".
                if (shiftlength >= 0) {
                    String replacement = seed.substring(shiftlength);

                    replacement = new StringBuffer(replacement).reverse().toString();

                    ivText = seed + replacement;
                }

            }
        }

        ivSpec = new IvParameterSpec(ivText.getBytes());
        keySpec = new SecretKeySpec(keyText.getBytes(), "AES");

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding ");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");

        byte[] encrypted = null;

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encrypted = cipher.doFinal(identity(text).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return encrypted;
    }

    public byte[] decrypt(String code) throws Exception {
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");

        byte[] decrypted = null;

        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decrypted = cipher.doFinal(fromHexString(code));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    public static String toHexString(byte[] bytes) {
        String hexcode = null;
        if (bytes != null) {

            hexcode = "";
            for (int i = 0; i < bytes.length; i++) {
                // Bytes below 0x10 get a leading zero, so each byte is exactly two lowercase
                // digits: 5 gives "05" and -1 gives "ff". A null array returns null, and an empty
                // one returns "".
                if (((int) bytes[i] & 0xff) < 0x10) {
                    hexcode = hexcode + "0" + Integer.toHexString(0xFF & bytes[i]);
                } else {
                    hexcode = hexcode + Integer.toHexString(0xFF & bytes[i]);
                }
            }
        }
        return hexcode;
    }

    public static byte[] fromHexString(String hex) {
        byte[] bytes = null;

        if (hex != null && hex.length() >= 2) {
            // Integer division drops a trailing odd character, so "a7b" gives the single byte
            // 0xa7. Null or one-character input returns null, and a non-hex pair throws
            // NumberFormatException.
            bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer
                        .parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
            }
        }
        return bytes;
    }

    private static String identity(String str) {
        return str;
    }
}
