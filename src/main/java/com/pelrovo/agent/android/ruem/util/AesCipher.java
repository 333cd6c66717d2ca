/*
 * Decrypts Base64-encoded AES/CBC/PKCS5Padding ciphertext into UTF-8 text, using a key and IV held
 * as strings in a lazily created single instance. decryptIfEnabled checks the static
 * decryptEnabled flag and returns its input unchanged when the flag is false, while decrypt always
 * tries. Both catch every failure, such as bad Base64 or wrong padding, and return null.
 */
package com.pelrovo.agent.android.ruem.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private String key = "YOUR_AES_KEY_16B"; // 128 bit key
    private String iv = key;

    public static boolean decryptEnabled = false;
    private static AesCipher instance = null;


    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AesCipher getInstance() {
        if (null == instance) {
            instance = new AesCipher();
        }
        return instance;
    }

    private AesCipher() {

    }

    public String decryptIfEnabled(String encrypted) throws Exception {

        if (!decryptEnabled) {
            return encrypted;
        }
        Cipher cipher;
        try {

            // AES needs the key's ASCII bytes to number 16, 24 or 32 and CBC needs a 16-byte IV;
            // otherwise init throws and null is returned.
            byte[] keyBytes = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] original = cipher.doFinal(Base64Codec.decode(encrypted));
            return new String(original, "utf-8");// 解码
        } catch (Exception e) {
            return null;
        }
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher;
        try {
            byte[] keyBytes = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] original = cipher.doFinal(Base64Codec.decode(encrypted));
            return new String(original, "utf-8");// 解码
        } catch (Exception e) {
            return null;
        }
    }
}
