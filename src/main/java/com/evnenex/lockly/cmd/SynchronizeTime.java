/*
 * Time-synchronisation command: getData builds the encrypted request frame, and the inherited
 * receCmd handles the reply. A reply matches when hex characters 12–15 equal the 0A23 code;
 * parseCmd then reads the result byte and reports onSuccess or a numeric failure to the listener.
 */
package com.evnenex.lockly.cmd;

import com.evnenex.lockly.OnBleListener;
import com.evnenex.lockly.bean.AESBean;
import com.evnenex.lockly.ble.MessageCode;
import com.evnenex.lockly.util.HexUtils;

/**
 * <p>desc：同步时间</p>
 */

public class SynchronizeTime extends Cmd {

    private final OnBleListener mListener;

    public SynchronizeTime(OnBleListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isCommandRight() {
        return CODE_SYNCHRONIZE_TIME.equalsIgnoreCase(cmdType);
    }

    @Override
    protected void getCmdType(String receCmd) {
        // Narrows the base type to two bytes, hex characters 12–15, needing only 16 characters.
        if (receCmd != null && receCmd.length() >= 16) {
            cmdType = receCmd.substring(12, 16);
        }
    }

    /**
     * @param timeCmdInfo 十进制时间字符串 @param lockModel 锁的型号
     * @return b[0]到b[3]为包头 b[4]+b[5]为命令长度 之后为加密数据 最后一位为校对码
     */

    public byte[] getData(String timeCmdInfo, String lockModel) {
        /**同步时间的时间戳*/
        String hexTime = HexUtils.toHexString(timeCmdInfo);
        String lockVersion = HexUtils.getBuWeiString(lockModel);
        String source = SOURCE_APP;
        // Fields join as command, model byte count, model, time, source, then zero padding: model
        // "123" and time "1205" give 23030102030c0500 plus eight zero bytes, 16 bytes in all.
        AESBean aesBean = HexUtils.getAESBean(SEND_SYNCHRONIZE_TIME,"" + lockVersion.length() / 2, lockVersion, hexTime, source);
        byte[] dataMask = null;
        if (isSupportOldAesKey(lockModel)) {
            dataMask = HexUtils.getMaskDataByte(OLD_AES_KEY, aesBean.getContent());
        } else {
            dataMask = HexUtils.getMaskDataByte(NEW_AES_KEY, aesBean.getContent());
        }
        // The padding string, not the content, feeds the length/type byte; eight padding bytes
        // give 0x8b and a 24-byte frame.
        return addBleData(dataMask, aesBean.getZeroPadding());
    }

    @Override
    protected void onErrorCmd(String errorInfo) {
        if (mListener != null && errorInfo != null) {
            mListener.onFailure(Integer.parseInt(errorInfo, 16));
        }
    }

    @Override
    protected void parseCmd(String receCmd) {
        String errorCode = receCmd.substring(12, 14);
        // A result byte needs 18 hex characters; shorter replies report byte 6 as the failure
        // code.
        if (receCmd.length() >= 18) {
            String conentCmd = receCmd.substring(16, receCmd.length() - 2);
            String resultInfo = conentCmd.substring(0, 2);
            if (MessageCode.CODE_SUCCESS.equals(resultInfo)) {
                sucess = true;
                if (mListener != null) {
                    mListener.onSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.onFailure(Integer.parseInt(resultInfo, 16));
                }
            }
        } else {
            if (mListener != null) {
                mListener.onFailure(Integer.parseInt(errorCode, 16));
            }
        }

    }

    /**
     * 门锁型号是否支持旧的AES key
     *
     * @param lockModel 门锁型号
     * @return 门锁型号是否支持旧的AES key
     */
    private boolean isSupportOldAesKey(String lockModel) {
        return lockModel.equals("74200025") || lockModel.equals("82301610");
    }
}
