package bytes;

import java.util.Base64;

/**
 * Text form of the keys and tokens the server and the lock SDK exchange (Base64), and the length
 * prefix of a token payload: one byte up to 254, else 0xFF and two bytes big-endian.
 */
public final class NullableLong {
  private NullableLong() {
  }

  public static byte[] decode(String text) {
    return Base64.getDecoder().decode(text.trim());
  }

  public static String encode(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }

  /** Hex text, for logs. */
  public static String toDisplayString(byte[] bytes) {
    StringBuilder text = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      text.append(String.format("%02x", b));
    }
    return text.toString();
  }

  /** A firmware version as its numbers joined by dots, e.g. 1.4.2. */
  public static String toVersionString(byte[] version) {
    StringBuilder text = new StringBuilder();
    for (byte b : version) {
      if (text.length() > 0) {
        text.append('.');
      }
      text.append(b & 0xFF);
    }
    return text.toString();
  }

  public static byte[] encodeLength(int length) {
    if (length <= 254) {
      return new byte[] {(byte) length};
    }
    return new byte[] {(byte) 0xFF, (byte) (length >> 8), (byte) length};
  }

  public static int decodeLength(byte[] input) throws co.bratezo.ble.error.Exception.DecodingException {
    if (input.length == 0) {
      throw new co.bratezo.ble.error.Exception.DecodingException("Missing length.");
    }
    if ((input[0] & 0xFF) != 0xFF) {
      return input[0] & 0xFF;
    }
    if (input.length < 3) {
      throw new co.bratezo.ble.error.Exception.DecodingException("Missing length.");
    }
    return ((input[1] & 0xFF) << 8) | (input[2] & 0xFF);
  }
}
