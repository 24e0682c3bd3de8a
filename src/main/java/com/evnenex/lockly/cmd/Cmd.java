/*
 * Base for BLE lock commands that frames outgoing data and routes replies to subclass hooks.
 * addBleData wraps an already encrypted payload with a header, a little-endian length, one
 * length/type byte and a CRC-8 trailer. receCmd turns a reply into uppercase hex, extracts its
 * type, asks isCommandRight whether it matches, then calls parseCmd or the error path ending in
 * onErrorCmd. Reply bytes, hex text, type and success flag live in instance fields shared by these
 * steps, so one instance handles one reply at a time.
 */
package com.evnenex.lockly.cmd;

import com.evnenex.lockly.ble.MessageCode;
import com.evnenex.lockly.util.CRC8Utils;
import com.evnenex.lockly.util.DataUtils;

/**
 * <p>desc：蓝牙命令</p>
 */

public abstract class Cmd {

    protected static final int ENCRYPT_TYPE = 0x0b;
    protected static final int SMALL_BAG_SIZE = 16;
    protected static final String CODE_SYNCHRONIZE_TIME = "0A23";
    protected static final String OLD_AES_KEY = "OLD_AES_KEY_PLACEHOLDER";
    protected static final String NEW_AES_KEY = "NEW_AES_KEY_PLACEHOLDER";
    protected static final String SEND_SYNCHRONIZE_TIME = "23";
    protected static final String SOURCE_APP = "0";


    protected static byte[] HEAD_CMD = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4};
    protected boolean sucess;
    protected String cmdType;
    protected byte[] receByteCmd;
    protected String receCmd;

    private void addByteArr2ByteArr(byte[] dstByte, byte[] srcByte, int pos) {
        if (dstByte == null || srcByte == null || dstByte.length < srcByte.length + pos) {
            throw new RuntimeException("param wrong");
        }
        for (int i = 0; i < srcByte.length; i++) {
            dstByte[i + pos] = srcByte[i];
        }
    }

    /**
     * Length is little-endian: 300 gives {44, 1}.
     */
    private byte[] getCmdLenBytes(int cmdLen) {
        byte[] b = new byte[2];
        b[0] = (byte) (cmdLen % 256);
        b[1] = (byte) (cmdLen / 256);
        return b;
    }

    protected byte[] addBleData(byte[] finalData, String hexCmdData) {
        // Frame size = 4 header + 2 length + payload + 1 length/type byte + 1 CRC; a 16-byte
        // payload gives 24, with length bytes {24, 0}.
        int len = finalData.length + 8;
        byte[] lenBytes = getCmdLenBytes(len);
        byte[] encryByte = DataUtils.getEncryptData(hexCmdData, ENCRYPT_TYPE);
        byte[] b = new byte[len];
        addByteArr2ByteArr(b, HEAD_CMD, 0);
        addByteArr2ByteArr(b, lenBytes, 4);
        addByteArr2ByteArr(b, finalData, 6);
        addByteArr2ByteArr(b, encryByte, 6 + finalData.length);
        // The CRC covers every byte but the last, so it must be written after all the others.
        CRC8Utils.addCrc8ToLast(b);
        getDivideByteBy16(b);
        return b;
    }

    /**
     * From 18 hex characters up, byte 8 replaces the stored type before reporting; shorter replies
     * report whatever type is already stored, which may be null or left from an earlier reply.
     */
    public void errorInfo() {
        if (receCmd != null && receCmd.length() >= 18) {
            cmdType = receCmd.substring(16, 18);
        }
        onErrorCmd(cmdType);
    }

    protected void getCmdType(String receCmd) {
        if (receCmd != null && receCmd.length() >= 18) {
            cmdType = receCmd.substring(12, 18);
        }
    }

    public void receCmd(byte[] receCmdByte) {
        this.receByteCmd = receCmdByte;
        this.receCmd = DataUtils.byte2hex(receCmdByte);
        this.receCmd = this.receCmd.replaceAll(" ", "");
        getCmdType(receCmd);
        this.sucess = isCommandRight();
        if (this.sucess) {
            parseCmd(receCmd);
        }else{
            // Byte 6 acts as a status; when it equals the success code, a rejected reply reports
            // nothing.
            if(receCmd.length() >= 14){
                String errorCode=receCmd.substring(12, 14);
                if(!errorCode.equals(MessageCode.CMD_CODE_SUCCESS)){
                    errorInfo();
                }
            }else{
                errorInfo();
            }
        }
    }

    private byte[][] getDivideByte(byte[] b) {
        if (b == null || b.length == 0) {
            throw new RuntimeException("param wrong");
        }
        int len = b.length;
        // 24 bytes give n = 2 and rest = 8, so chunks of 16 and 8; 32 bytes give two chunks of 16.
        int n = (len - 1) / SMALL_BAG_SIZE + 1;
        int rest = len % SMALL_BAG_SIZE;

        byte[][] arr = new byte[n][];

        for (int i = 0; i < n; i++) {
            if (i == n - 1 && rest != 0) {
                arr[i] = new byte[rest];
            } else {
                arr[i] = new byte[SMALL_BAG_SIZE];
            }
            int sLen = arr[i].length;
            for (int j = 0; j < sLen; j++) {
                arr[i][j] = b[j + i * SMALL_BAG_SIZE];
            }
        }
        return arr;
    }


    protected abstract boolean isCommandRight();



    private byte[][] getDivideByteBy16(byte[] b) {
        return getDivideByte(b);
    }


    protected abstract void onErrorCmd(String errorInfo);

    protected abstract void parseCmd(String receCmd);


}
