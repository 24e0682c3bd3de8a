/*
 * Device status codes as uppercase hex text, for matching against the hex form of response bytes.
 * They include the success codes and the one-byte failure codes F3 and F5 to FF. The
 * four-character 0AFF is the one BLELoader checks: a frame with it at hex characters 12 to 15
 * keeps the loader waiting instead of succeeding.
 */
package com.evnenex.lockly.ble;

public class MessageCode {

  public static String CMD_CODE_SUCCESS = "0A";

  public static String CODE_SUCCESS = "00";

  /* 无法修改密码 */
  public static final String CODE_GET_FAIL_F8_CANNOT_CHANGEPW = "F8";

  /* 密码派发超过次数 */
  public static final String CODE_GET_FAIL_F9_PASSWORD_OVERTIMER = "F9";

  /* 未知指令 */
  public static final String CODE_GET_FAIL_FA_UNKNOW_CMD = "FA";

  /* 密码总数超出上限 */
  public static final String CODE_GET_FAIL_FB_PASSWORD_OVERLOAD = "FB";

  /* 主密码不可用 */
  public static final String CODE_GET_FAIL_FC_MASTERCODE_NOTENABLE = "FC";

  /* 操作密码重复 */
  public static final String CODE_GET_FAIL_FD_PASSWORD_REPEATIVE = "FD";

  /* 未知错误 */
  public static final String CODE_GET_FAIL_FE_UNLNOWN = "FE";

  /* 密码错误 */
  public static final String CODE_GET_FAIL_FF_PASSWORDERROR = "FF";

  /* 无效指令 */
  public static final String CODE_GET_FAIL_FF_INVALID_CMD = "0AFF";

  /* CRC校验错误 */
  public static final String CODE_GET_FAIL_F5_CRC_VERIFICATION = "F5";

  public static final String CODE_GET_FAIL_F3 = "F3";

}
