/*
 * Decodes CBOR items from a List<Byte> that serves as the read cursor: every reader removes bytes
 * from the front with remove(0), so the list shrinks as parsing goes and calls must follow the
 * order of the stream. parseItem reads an initial byte and dispatches on its major type to
 * parseNumber, parseByteString, parseTextString, parseByteArray or the true/false check. parseInt
 * reads a header integer, and parseMap reads index/value pairs and passes the values of known
 * properties, ordered by index, to MessageFactory. Lengths and arguments share one scheme:
 * additional info 0–23 is the value itself, while 24, 25 and 26 mean one, two or four big-endian
 * bytes follow.
 */
package cbor;

import co.bratezo.ble.error.Exception.DecodingException;

import hex.NullableLong;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import codec.MessageFactory;

import lock.protocol.Message2;

/**
 * Converts a CBOR-encoded payload back into a message. Every item starts with a byte whose top three
 * bits hold the major type and whose low five bits hold the additional info.
 */
public final class CborDecoder {

  /**
   * Maps a signed byte value to its unsigned 0–255 form, e.g. (byte) 0xF0 = -16 becomes 240;
   * non-negative inputs pass through unchanged.
   */
  public static final int toUnsignedInt(int value) {
    return value < 0 ? value + 256 : value;
  }

  /**
   * Reads the message header: a size taken from the additional info, followed by an unsigned integer item.
   */
  public static final int parseInt(List<Byte> input, int additionalInfo) throws DecodingException {
    // additionalInfo is first resolved to a size: 24, 25 and 26 read one, two or four following
    // bytes, 0–23 is used directly, and any other value throws IllegalArgumentException.
    if (additionalInfo == 24) {
      additionalInfo = toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 25) {
      additionalInfo = (toUnsignedInt(input.remove(0).byteValue()) << 8) + toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 26) {
      additionalInfo = (int) readUInt32(input);
    } else if (!(additionalInfo >= 0 && additionalInfo <= 23)) {
      throw new IllegalArgumentException();
    }
    // A size of zero is rejected; the size is only checked and does not limit how many bytes are
    // read afterwards.
    if (additionalInfo < 1) {
      throw new DecodingException("unexpected size for decoding");
    }
    // readMajorType consumes the byte it inspects and demands major type 0 (unsigned integer), so
    // parseItem starts at the byte after it.
    if (readMajorType(input) != 0) {
      throw new DecodingException("unexpected type not integer");
    }
    Object item = parseItem(input);
    Integer header = null;
    Number number;
    // parseItem returns numbers as Long; a String, byte[] or Boolean leaves header null and raises
    // the exception below, and intValue keeps only the low 32 bits.
    if (item instanceof Number) {
      number = (Number) item;
    } else {
      number = null;
    }
    if (number != null) {
      header = number.intValue();
    }
    if (header == null) {
      throw new DecodingException("message header is not an Int.");
    }
    return header;
  }

  /**
   * Same sign correction as toUnsignedInt but on a long; for byte values, adding 256 gives the
   * 0–255 form.
   */
  public static final long toUnsignedLong(long value) {
    return value < 0L ? value + 256 : value;
  }

  /**
   * Reads four bytes big-endian, e.g. 00 01 00 02 gives 65536 + 2 = 65538; the first byte goes
   * through toUnsignedLong so that a value above 127 shifted by 24 stays positive, while the other
   * shifts fit in an int.
   */
  public static final long readUInt32(List<Byte> input) {
    return (toUnsignedLong(input.remove(0).byteValue()) << 24) + (toUnsignedInt(input.remove(0).byteValue()) << 16)
        + (toUnsignedInt(input.remove(0).byteValue()) << 8) + toUnsignedInt(input.remove(0).byteValue());
  }

  /**
   * Parses an integer item; negative integers are encoded as -1 - n.
   */
  public static final Number parseNumber(List<Byte> input, boolean isUnsigned, int bitInfo)
      throws DecodingException {
    long value;
    // bitInfo 24–27 read one, two, four or eight following bytes, 0–23 is the value itself, and
    // 28–31 throw a DecodingException.
    if (bitInfo == 24) {
      value = toUnsignedLong(input.remove(0).byteValue());
    } else if (bitInfo == 25) {
      value = (toUnsignedLong(input.remove(0).byteValue()) << 8) + toUnsignedLong(input.remove(0).byteValue());
    } else if (bitInfo == 26) {
      value = readUInt32(input);
    } else if (bitInfo == 27) {
      value = readUInt64(input);
    } else {
      if (!(bitInfo >= 0 && bitInfo <= 23)) {
        throw new DecodingException("parseNumber(). Unknown type: " + bitInfo + ".");
      }
      value = bitInfo;
    }
    // The eight argument bytes are already consumed when an unsigned item with info 27 is
    // rejected; the negative case with info 27 goes on.
    if (isUnsigned && bitInfo == 27) {
      throw new DecodingException("Decoder doesn't support unsigned UInt64");
    }
    // ~value equals -1 - value, so argument 99 under major type 1 yields -100; both branches box
    // as Long, which the instanceof Long test in parseMap relies on.
    return isUnsigned ? Long.valueOf(value) : Long.valueOf(~value);
  }

  /**
   * Reads index/value pairs and builds the message from the values of the known properties, ordered by index.
   */
  public static final Message2 parseMap(int messageType, Set<Integer> propertyMap, List<Byte> input, int propertyCount)
      throws DecodingException {
    // sorted by numeric index
    SortedMap messageMap = MapsKt.toSortedMap(MapsKt.emptyMap(), new Comparator() {
      @Override
      public final int compare(Object first, Object second) {
        // Keys are cast to Number, so only numeric keys may be put into messageMap.
        return Integer.compare(((Number) first).intValue(), ((Number) second).intValue());
      }
    });
    // Exactly propertyCount index/value pairs are attempted; once input is empty the remaining
    // iterations read nothing, so a short payload leaves properties unset instead of failing, and
    // a count of zero or less reads no pairs.
    if (propertyCount > 0) {
      int count = 0;
      do {
        count++;
        if (!input.isEmpty()) {
          Object indexItem = parseItem(input);
          Number indexNumber;
          if (indexItem instanceof Number) {
            indexNumber = (Number) indexItem;
          } else {
            indexNumber = null;
          }
          Integer index;
          if (indexNumber == null) {
            index = null;
          } else {
            index = indexNumber.intValue();
          }
          // The index must decode as a number; a string, byte string or boolean index aborts the
          // whole message.
          if (index == null) {
            throw new DecodingException("Failed to retrieve property index.");
          }
          int propertyIndex = index;
          if (!propertyMap.contains(propertyIndex)) {
            // value of an unknown property is skipped
            parseItem(input);
          } else {
            Object value = parseItem(input);
            Integer key = propertyIndex;
            // Numbers arrive as Long; values at or above Integer.MAX_VALUE stay Long and all
            // others are narrowed with intValue, e.g. 300L becomes Integer 300, while String,
            // byte[] and Boolean values are stored unchanged.
            if (value instanceof Number) {
              if (value instanceof Long) {
                Number longValue = (Number) value;
                if (longValue.longValue() >= 2147483647L) {
                  value = longValue.longValue();
                } else {
                  value = ((Number) value).intValue();
                }
              } else {
                value = ((Number) value).intValue();
              }
            }
            // A repeated index overwrites the earlier value, so the last occurrence wins.
            messageMap.put(key, value);
          }
        }
      } while (count < propertyCount);
    }

    // catch any missing property map index
    Iterator<Integer> iterator = propertyMap.iterator();
    // Each index in propertyMap that the payload did not supply gets a null entry, so the value
    // list below has one slot for every property in propertyMap.
    while (iterator.hasNext()) {
      int propertyIndex = iterator.next().intValue();
      if (!messageMap.keySet().contains(propertyIndex)) {
        messageMap.put(propertyIndex, null);
      }
    }

    // Keeps only indices in propertyMap and sorts the pairs by index, so list positions follow
    // ascending index: propertyMap {1, 2, 3} with pairs 2→"a", 5→7, 1→9 gives [9, "a", null], and
    // the value for index 5 is skipped.
    LinkedHashMap knownProperties = new LinkedHashMap<>();
    for (Map.Entry entry : (Set<Map.Entry>) messageMap.entrySet()) {
      if (propertyMap.contains((Integer) entry.getKey())) {
        knownProperties.put(entry.getKey(), entry.getValue());
      }
    }
    Iterable orderedEntries = CollectionsKt.sortedWith(MapsKt.toList(knownProperties), new Comparator() {
      @Override
      public final int compare(Object first, Object second) {
        return Integer.compare((Integer) ((Pair) first).getFirst(), (Integer) ((Pair) second).getFirst());
      }
    });
    ArrayList orderedPropertyValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orderedEntries, 10));
    for (Pair entry : (Iterable<Pair>) orderedEntries) {
      orderedPropertyValues.add(entry.getSecond());
    }
    return MessageFactory.Companion.decode(messageType, orderedPropertyValues);
  }

  /**
   * Resolves a length from additional info, reading no bytes for 0–23; e.g. info 25 followed by 01
   * 2C gives 256 + 44 = 300. The result is not compared with the remaining input.
   */
  public static final int parseLength(List<Byte> input, int additionalInfo) {
    if (additionalInfo == 24) {
      additionalInfo = toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 25) {
      additionalInfo = (toUnsignedInt(input.remove(0).byteValue()) << 8) + toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 26) {
      additionalInfo = (int) readUInt32(input);
    } else if (!(additionalInfo >= 0 && additionalInfo <= 23)) {
      throw new IllegalArgumentException();
    }
    return additionalInfo;
  }

  /**
   * Reads eight bytes big-endian into a long; a first byte of 0x80 or more shifted by 56 sets the
   * sign bit, so the result is negative.
   */
  public static final long readUInt64(List<Byte> input) {
    return (toUnsignedLong(input.remove(0).byteValue()) << 56) + (toUnsignedLong(input.remove(0).byteValue()) << 48)
        + (toUnsignedLong(input.remove(0).byteValue()) << 40) + (toUnsignedLong(input.remove(0).byteValue()) << 32)
        + (toUnsignedLong(input.remove(0).byteValue()) << 24) + (toUnsignedLong(input.remove(0).byteValue()) << 16)
        + (toUnsignedLong(input.remove(0).byteValue()) << 8) + toUnsignedLong(input.remove(0).byteValue());
  }

  // simple value 21 is true, 20 is false
  public static final boolean isTrueSimpleValue(int additionalInfo) {
    // Any value other than 21 returns false; parseItem calls this only after checking for 20 or
    // 21.
    return additionalInfo == 21;
  }

  /**
   * Parses the next item in the buffer.
   */
  public static final Object parseItem(List<Byte> input) throws DecodingException {
    if (input.isEmpty()) {
      throw new DecodingException("empty payload");
    }
    // Byte values are sign-extended, so adding 256 restores the 0–255 initial byte. Example: 0x38
    // splits into major type 1 and info 24, and with a next byte of 0x63 the item is ~99 = -100.
    int initByte = input.remove(0).byteValue();
    if (initByte < 0) {
      initByte += 256;
    }
    int majorType = initByte >>> 5;
    int bitInfo = initByte & 0x1f;
    Object item;
    if (majorType == 0) {
      item = parseNumber(input, true, bitInfo);
    } else if (majorType == 1) {
      item = parseNumber(input, false, bitInfo);
    } else if (majorType == 7 && CollectionsKt.listOf(new Integer[]{20, 21}).contains(bitInfo)) {
      item = isTrueSimpleValue(bitInfo);
    } else {
      byte[] bytes;
      // Major type 4 goes to parseByteArray, whose elements are items themselves, while major type
      // 2 copies raw bytes; text strings (3) return early as a String.
      if (majorType == 4) {
        bytes = parseByteArray(input, bitInfo);
      } else {
        if (majorType == 3) {
          return parseTextString(input, bitInfo);
        }
        if (majorType != 2) {
          throw new IllegalArgumentException();
        }
        bytes = parseByteString(input, bitInfo);
      }
      item = bytes;
    }
    return item;
  }

  /**
   * Reads an array whose length is the element count; each element must be a numeric item and is
   * narrowed with byteValue, so 300 becomes 44.
   */
  public static final byte[] parseByteArray(List<Byte> input, int additionalInfo) throws DecodingException {
    if (additionalInfo == 24) {
      additionalInfo = toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 25) {
      additionalInfo = (toUnsignedInt(input.remove(0).byteValue()) << 8) + toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 26) {
      additionalInfo = (int) readUInt32(input);
    } else if (!(additionalInfo >= 0 && additionalInfo <= 23)) {
      throw new IllegalArgumentException();
    }
    // Each element takes at least one byte, so the length cannot exceed the bytes left; the
    // negative test catches a four-byte length above Integer.MAX_VALUE that wraps in the int cast.
    if (additionalInfo < 0 || additionalInfo > input.size()) {
      throw new DecodingException("parseByteArray(). Length " + additionalInfo + " exceeds remaining input.");
    }
    byte[] byteArray = new byte[additionalInfo];
    for (int i = 0; i < additionalInfo; i++) {
      Object parsed = parseItem(input);
      Byte parsedByte;
      if (parsed instanceof Number) {
        parsedByte = ((Number) parsed).byteValue();
      } else {
        parsedByte = null;
      }
      // A non-numeric element aborts with the remaining input, in hex, in the message.
      if (parsedByte == null) {
        throw new DecodingException("parseByteArray(). Error in populating byte array = input: "
            + NullableLong.toHex(CollectionsKt.toByteArray(input)));
      }
      byteArray[i] = parsedByte;
    }
    return byteArray;
  }

  /**
   * Consumes one byte and returns its top three bits, e.g. 0x1A gives major type 0.
   */
  public static final int readMajorType(List<Byte> input) {
    int initByte = input.remove(0).byteValue();
    return (initByte < 0 ? initByte + 256 : initByte) >>> 5;
  }

  /**
   * Here an unknown additional info raises a DecodingException rather than
   * IllegalArgumentException, and the length is checked against the remaining bytes before any
   * payload byte is removed.
   */
  public static final byte[] parseByteString(List<Byte> input, int additionalInfo) throws DecodingException {
    if (additionalInfo == 24) {
      additionalInfo = toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 25) {
      additionalInfo = (toUnsignedInt(input.remove(0).byteValue()) << 8) + toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 26) {
      additionalInfo = (int) readUInt32(input);
    } else if (!(additionalInfo >= 0 && additionalInfo <= 23)) {
      throw new DecodingException("Error in parseByteString(). Unknown additionalInfo: " + additionalInfo + ".");
    }
    if (additionalInfo < 0 || additionalInfo > input.size()) {
      throw new DecodingException("Error in parseByteString(). Length " + additionalInfo + " exceeds remaining input.");
    }
    byte[] byteArray = new byte[additionalInfo];
    for (int i = 0; i < additionalInfo; i++) {
      byteArray[i] = input.remove(0).byteValue();
    }
    return byteArray;
  }

  /**
   * Removes exactly the decoded number of bytes and decodes them as UTF-8, where the String
   * constructor replaces malformed sequences; a length of zero reads no bytes.
   */
  public static final String parseTextString(List<Byte> input, int additionalInfo) {
    if (additionalInfo == 24) {
      additionalInfo = toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 25) {
      additionalInfo = (toUnsignedInt(input.remove(0).byteValue()) << 8) + toUnsignedInt(input.remove(0).byteValue());
    } else if (additionalInfo == 26) {
      additionalInfo = (int) readUInt32(input);
    } else if (!(additionalInfo >= 0 && additionalInfo <= 23)) {
      throw new IllegalArgumentException();
    }
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    if (additionalInfo > 0) {
      int i = 0;
      do {
        i++;
        result.write(input.remove(0).byteValue());
      } while (i < additionalInfo);
    }
    return new String(result.toByteArray(), StandardCharsets.UTF_8);
  }
}
