/*
 * Hex and framing helpers for BLE commands: bytes to uppercase hex, the one-byte length/type
 * marker, zero padding to 16-byte blocks, and AES decryption followed by removal of a trailing
 * count-plus-zeros pad.
 */
package com.evnenex.lockly.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtils {

    public static String byte2hex(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (byte aB : b) {
            // Masking with 0xff keeps negative bytes to two hex digits instead of eight.
            stmp = Integer.toHexString(aB & 0xff);
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    public static String getDecryptData(String key, String contentData) {
        String decryptData = null;
        try {
            decryptData = AESUtils.decrypt(key, contentData);
            decryptData = parseAckData(decryptData);
        } catch (Exception e) {
            e.printStackTrace();
            decryptData = null;
        }
        return decryptData;
    }

    public static byte[] getEncryptData(String hexCmd, int encryType) {
        // Yields one byte: the high nibble is the byte count modulo 16 and the low nibble the
        // type, so 8 bytes with type 0x0b give 0x8b.
        String cmdLenInHex = Integer.toHexString(hexCmd.length() / 2 % 16);
        String type = Integer.toHexString(encryType);
        return HexUtils.hexStringToBytes(cmdLenInHex.concat(type));
    }

    public static String getZeroPadding(String dataInfo) {
        String result = "";
        int byteLen = dataInfo.length() / 2;
        int rest = byteLen % 16;
        // Always adds 1–16 bytes: 20 bytes get 12 zero bytes (24 characters), and a full 16 get
        // another 16.
        int padding = 16 - rest;
        padding *= 2;
        for (int i = 0; i < padding; i++) {
            result = result.concat("0");
        }
        return result;
    }

    private static String parseAckData(String decryptData) {
        String constenSrc = decryptData;
        StringBuffer sb = new StringBuffer(constenSrc);
        String content = sb.reverse().toString();
        Pattern nonZero = Pattern.compile("[^0]");
        Matcher matcher = nonZero.matcher(content);
        // Scans from the end for the first non-zero hex digit, read as a count N; if exactly N
        // zero bytes follow it, that byte and the zeros are dropped, so AABB03000000 becomes AABB.
        if (matcher.find()) {
            int lenz = Integer.parseInt(matcher.group(), 16);
            int index = matcher.start();
            if (index > 1 && lenz >= 1) {
                if (index == lenz * 2) {
                    int orgLen = constenSrc.length() - (index + 2);
                    constenSrc = constenSrc.substring(0, orgLen);
                }
            }
        }
        return constenSrc;
    }

    public static short buildUint16(byte high, byte low) {
        return (short) ((((int) high) << 8) + (low & 0xff));
    }
}
