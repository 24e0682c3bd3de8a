package lockstandin;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Lock side of the crypto scheme of the native-lib stand-in (stubs/native/native-lib.c): SHA-256
 * key derivation, sealing with a SHA-256 keystream and tag, and Diffie-Hellman modulo 2^64 - 59.
 */
final class LockCrypto {
  static final BigInteger DH_P = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.valueOf(59));
  static final BigInteger DH_G = BigInteger.valueOf(5);
  private static final SecureRandom RANDOM = new SecureRandom();

  private LockCrypto() {
  }

  static byte[] random(int size) {
    byte[] bytes = new byte[size];
    RANDOM.nextBytes(bytes);
    return bytes;
  }

  /** SHA-256 over a label and the given parts. */
  static byte[] derive(String label, byte[]... parts) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(label.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
      for (byte[] part : parts) {
        digest.update(part);
      }
      return digest.digest();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  static byte[] seal(byte[] key, byte[] plain) {
    byte[] nonce = random(8);
    byte[] out = new byte[plain.length + 16];
    System.arraycopy(nonce, 0, out, 0, 8);
    xorKeystream(key, nonce, plain, out, 8);
    byte[] tag = derive("", key, nonce, Arrays.copyOfRange(out, 8, 8 + plain.length));
    System.arraycopy(tag, 0, out, 8 + plain.length, 8);
    return out;
  }

  /** The opened data, or null when the tag does not match the key. */
  static byte[] open(byte[] key, byte[] sealed) {
    if (sealed.length < 16) {
      return null;
    }
    byte[] nonce = Arrays.copyOf(sealed, 8);
    byte[] cipher = Arrays.copyOfRange(sealed, 8, sealed.length - 8);
    byte[] tag = derive("", key, nonce, cipher);
    if (!Arrays.equals(Arrays.copyOf(tag, 8), Arrays.copyOfRange(sealed, sealed.length - 8, sealed.length))) {
      return null;
    }
    byte[] plain = new byte[cipher.length];
    xorKeystream(key, nonce, cipher, plain, 0);
    return plain;
  }

  private static void xorKeystream(byte[] key, byte[] nonce, byte[] in, byte[] out, int offset) {
    byte[] block = null;
    for (int i = 0; i < in.length; i++) {
      if (i % 32 == 0) {
        block = derive("", key, nonce, ByteBuffer.allocate(4).putInt(i / 32).array());
      }
      out[offset + i] = (byte) (in[i] ^ block[i % 32]);
    }
  }

  static byte[] toBytes8(BigInteger value) {
    byte[] raw = value.toByteArray();
    byte[] out = new byte[8];
    int n = Math.min(8, raw.length);
    System.arraycopy(raw, raw.length - n, out, 8 - n, n);
    return out;
  }
}
