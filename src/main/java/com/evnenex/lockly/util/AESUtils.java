/*
 * Hex-string wrappers around AES in ECB mode without padding: inputs are hex-decoded and ciphered,
 * and decryption output is re-encoded as lowercase hex. Content must be a whole number of 16-byte
 * blocks and the key 16, 24 or 32 bytes, or the cipher throws.
 */
package com.evnenex.lockly.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    public static String decrypt(String key, String content) throws Exception {
        byte[] keyBytes = HexUtils.hexStringToBytes(key);
        byte[] contentBytes = HexUtils.hexStringToBytes(content);
        byte[] decrypt = decrypt(keyBytes, contentBytes);
        return HexUtils.formatHexString(decrypt);
    }

    public static byte[] encrypt(String key, String content) throws Exception {
        byte[] keyBytes = HexUtils.hexStringToBytes(key);
        byte[] contentBytes = HexUtils.hexStringToBytes(content);
        return encrypt(keyBytes, contentBytes);
    }

    private static byte[] encrypt(byte[] key, byte[] value) throws Exception {
        // 实例化
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        // With ECB and no padding each 16-byte block is ciphered alone, so callers must pad
        // beforehand, as HexUtils.getAESBean does.
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);// 初始化
        byte[] result = cipher.doFinal(value);
        return result;
    }

    private static byte[] decrypt(byte[] key, byte[] value) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");// 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);// 初始化
        byte[] result = cipher.doFinal(value);
        return result;
    }


}
