package common;

import android.os.Build;

/** Scan helpers: hex text of a scan filter's bytes, and whether a scan needs location on. */
public final class NullableLong {
  private NullableLong() {
  }

  public static byte[] hexToBytes(String hex) {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

  /** From Android 12 a Bluetooth scan needs no location services. */
  public static boolean isLocationOptional() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
  }
}
