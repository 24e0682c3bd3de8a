/*
 * String and byte conversions used to build and encrypt lock commands. getAESBean joins hex
 * fields, pads them to 16-byte blocks with DataUtils.getZeroPadding and returns both the padding
 * and the padded content in an AESBean; getMaskDataByte(String, String) AES-encrypts that content
 * through AESUtils. hexStringToBytes and formatHexString convert between hex text and bytes, while
 * toHexString and getBuWeiString turn decimal digits and model characters into hex fields.
 */
package com.evnenex.lockly.util;

import android.text.TextUtils;

import com.evnenex.lockly.bean.AESBean;

public class HexUtils {
    public static String formatHexString(byte[] b) {
        return formatHexString(b, false);
    }

    public static AESBean getAESBean(String... str) {
        StringBuilder sb = new StringBuilder();
        for (String s : str) {
            // Null or empty fields are skipped, and one-character fields gain a leading 0, so "3"
            // becomes "03".
            if (s == null || s.isEmpty()) {
                continue;
            }
            if (s.length() == 1) {
                s = "0" + s;
            }
            sb.append(s);
        }
        String cmdData = sb.toString();
        // Padding is computed on the joined fields, so the content always ends on a 16-byte
        // boundary, as AES/ECB without padding needs.
        String zeroPadding = DataUtils.getZeroPadding(cmdData);
        cmdData = cmdData.concat(zeroPadding);
        AESBean aesBean = new AESBean();
        aesBean.setZeroPadding(zeroPadding);
        aesBean.setContent(cmdData);
        return aesBean;
    }


    public static String getBuWeiString(String s){
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(s)) {
            return sb.toString();
        }

       // Each character gets a leading 0, so "123" becomes "010203".
       for(int i = 0; i < s.length();i++){
           sb.append("0");
           sb.append(s.charAt(i));
       }
        return sb.toString();
    }

    public static byte[] getMaskDataByte(String secretKey, String check) {
        byte[] result = new byte[0];
        try {
            result = AESUtils.encrypt(secretKey, check);
        } catch (Exception e) {
            // Encryption errors are printed and an empty array is returned instead.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 十六进制字符串转换为byte数组
     *
     * @param hex 十六进制字符串
     * @return byte[]数组
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        // Upper-casing lets lowercase input map through charToByte; an odd trailing character is
        // dropped.
        hex = hex.toUpperCase();
        int length = hex.length() / 2;
        char[] hexChars = hex.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char cValue) {
        String bCode = "0123456789ABCDEF";
        return (byte) bCode.indexOf(cValue);
    }

    /**
     * 十进制转换为十六进制
     *
     * @param number 十进制字符串
     * @return 十六进制字符串
     */
    public static String toHexString(String number) {
        if (number == null || number.isEmpty()) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        String str;
        //每2位十进制字符转换成2位16进制字符
        int lenhex = 2;
        int begin = 0;
        int end = 2;
        try {
            // Each pair of decimal digits becomes one hex byte, so "1205" gives "0c05"; an odd
            // last digit is dropped.
            for (int i = 0; i < number.length() / 2; i++) {
                if (number.length() >= end) {
                    str = "" + Integer.toHexString(Integer.parseInt(number.substring(begin, end)));
                    if (str.length() == 1) {
                        hex.append("0").append(str);
                    } else {
                        hex.append(str);
                    }
                    begin = begin + lenhex;
                    end = end + lenhex;
                }
            }
        } catch (Exception e) {
            // A non-numeric pair stops conversion, keeping the bytes converted before it.
            e.printStackTrace();
        }
        return hex.toString();

    }

    public static String formatHexString(byte[] b, boolean isAddSplit) {
        String s = null;
        // Null or empty input returns null, not an empty string.
        if (null == b || b.length < 1) {
            return s;
        }
        StringBuilder sbf = new StringBuilder();
        String t;
        for (int i = 0; i < b.length; i++) {
            t = Integer.toHexString(b[i] & 0xff);
            if (t.length() == 1) {
                t = "0" + t;
            }
            sbf.append(t);
            if (isAddSplit) {
                sbf.append(" ");
            }
        }
        // trim removes the space appended after the last byte when separators are on.
        return sbf.toString().trim();
    }
    
    public static byte[] getMaskDataByte(byte[] check, byte[] secretKey){
        byte[] result = new byte[check.length];
        try{
            for (int i = 0; i < result.length; i++) {
                // XOR with the key repeated cyclically: byte i uses key byte i mod key length.
                result[i] = (byte) (check[i] ^ secretKey[i % secretKey.length]);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
}
