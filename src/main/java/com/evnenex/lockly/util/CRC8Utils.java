/*
 * Table-driven CRC-8 helpers that process each byte as two 4-bit steps against a 16-entry table.
 * addCrc8ToLast fills a frame's final byte with the CRC of the bytes before it, validateCRC8
 * checks that same layout, and getCRC8ByStr computes the CRC of a hex string.
 */
package com.evnenex.lockly.util;

public class CRC8Utils {
    public static int[] u8cCrcHalfTab = {0x00, 0x31, 0x62, 0x53, 0xC4, 0xF5, 0xA6, 0x97,
            0xB9, 0x88, 0xDB, 0xEA, 0x7D, 0x4C, 0x1F, 0x2E};

    public static void addCrc8ToLast(byte[] b) {
        // The last slot is reserved for the CRC, so an empty array throws
        // NegativeArraySizeException.
        short[] shorts = new short[b.length - 1];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) (b[i] & 0xff);
        }
        short crc8Data = getCrc8Data(shorts);
        b[b.length - 1] = (byte) crc8Data;

    }

    public static short getCRC8ByStr(String dataCmd){
    	if(dataCmd == null || dataCmd.isEmpty()){
    		return 0;
    	}
    	// An odd trailing hex character is ignored; non-hex pairs throw NumberFormatException.
    	int dataLen = dataCmd.length()/2;
    	short[] data = new short[dataLen];
    	int iByte = 0;
    	for(int i= 0;i< dataLen;i++){
    		String strSecond = "" + dataCmd.charAt(iByte)+dataCmd.charAt(iByte + 1); 
    		data[i] = (short) Integer.parseInt(strSecond,16);
    		iByte+=2;
    	}
    	
    	return getCrc8Data(data);
    }

    private static short getCrc8Data(short[] datas ){

        short dataCrcCount = 0;
        short ul8ByteData;
        short ul8TempCrc;
        short ul8TempCrcRem;

        for(int i = 0; i < datas.length; i++)
        {
            // High nibble first: the table index is the CRC high nibble XOR the data high nibble,
            // and the shifted CRC is masked to 8 bits before mixing.
            ul8ByteData = (short) (datas[i] >> 4);
            ul8TempCrc = (short) (dataCrcCount >> 4);
            ul8TempCrcRem = (short) ((short)( (short)(dataCrcCount << 4) & 0xff) ^ u8cCrcHalfTab[ul8TempCrc ^ ul8ByteData]);

            // The low nibble repeats the step on the intermediate remainder.
            ul8ByteData = (short) (datas[i] & 0x0f);
            ul8TempCrc = (short) (ul8TempCrcRem >> 4);
            dataCrcCount = (short) ((short)((short)(ul8TempCrcRem << 4)&0xff)  ^ u8cCrcHalfTab[ul8TempCrc ^ ul8ByteData]);
        }
        return (short) (dataCrcCount & 0xff);
    }

    /**
     * 合并两个字节数组
     */
    public static byte[] getMergeBytes(byte[] byte1 , byte[] byte2){
        byte[] mergeBytes = new byte[byte1.length + byte2.length];
        for (int i = 0; i < byte1.length; i++) {
            mergeBytes[i] = byte1[i];
        }

        for (int i = 0; i < byte2.length; i++) {
            mergeBytes[byte1.length + i] = byte2[i];
        }
        return mergeBytes;
    }

    public static boolean validateCRC8(byte[] data){
        short[] shorts = new short[data.length - 1];
        for (int i = 0; i < shorts.length; i++) {
            // buildUint16 with a zero high byte yields the unsigned value 0–255, matching
            // getCrc8Data's masked result.
            shorts[i] = DataUtils.buildUint16((byte)0,data[i]);
        }
        short crc8Data = getCrc8Data(shorts);
        return crc8Data==DataUtils.buildUint16((byte)0,data[data.length - 1]);
    }


}
