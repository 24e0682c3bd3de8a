package hex;

/** Hex text of bytes, for error messages. */
public final class NullableLong {
  private NullableLong() {
  }

  public static String toHex(byte[] bytes) {
    StringBuilder text = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      text.append(String.format("%02x", b));
    }
    return text.toString();
  }
}
