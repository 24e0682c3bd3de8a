/*
 * Serializes Kotlin values into CBOR bytes, returned as a List<Byte>. The public encode picks an
 * encoder from the value's runtime type. Arrays and maps call back into encode for each element,
 * so nested collections are written depth-first. Every header byte packs a 3-bit major type with a
 * 5-bit minor value. Lengths and integers under 24 fit in the minor value; larger ones take minor
 * 24, 25, 26 or 27 and are followed by 1, 2, 4 or 8 big-endian bytes.
 */
package cbor

import co.bratezo.ble.error.Exception
import lock.protocol.Message2 as Message

/**
 * Types are tested in order, so a Message is written from its own toByteArray before any later
 * branch can match it. Byte, Short and Int widen to Long, and an enum is written as its name in a
 * text string. Any other type throws DecodingException.
 */
@Throws(Exception.DecodingException::class)
fun <T> encode(o: T?): List<Byte> {
    return when (o) {
        null -> encodeNull()
        is Message -> o.toByteArray().toList()
        is Boolean -> encodeBoolean(o)
        is String -> encodeString(o)

        is Enum<*> -> encodeString(o.name)

        is ByteArray -> encodeByteString(o)
        is Int -> encodeInteger(o.toLong())
        is Byte -> encodeInteger(o.toLong())
        is Short -> encodeInteger(o.toLong())
        is Long -> encodeInteger(o)

        is Float -> encodeFloat(o)
        is Double -> encodeDouble(o)
        is Collection<*> -> encodeArray(o)
        is Array<*> -> encodeArray(o.toList())
        is Map<*, *> -> encodeMap(o)
        else -> throw Exception.DecodingException("Unknown encoding type: $o")
    }
}

private fun encodeNull(): List<Byte> {
    val list = mutableListOf<Byte>()

    // Major type 7 with simple value 22 (null).
    list.add(0xF6.toByte())

    return list
}

private fun encodeBoolean(input: Boolean): List<Byte> {
    val list = mutableListOf<Byte>()

    // Simple values 21 (true) and 20 (false).
    val data: Byte = if (input) {
        21
    } else {
        20
    }

    // OR with 0xE0 sets major type 7, so true gives 0xF5 and false gives 0xF4.
    val firstByte: Byte = data
        .toInt()
        .or(0xE0)
        .toByte()

    list.add(firstByte)

    return list
}

private fun encodeByteString(value: ByteArray): List<Byte> {
    val list = mutableListOf<Byte>()

    val valueSize = value.size
    // Example: a 30-byte array is too long for the first byte, so minor type 24 gives header 0x58,
    // then the length byte 0x1E, then the 30 bytes.
    val minorType = when {
        valueSize < 24 -> valueSize
        valueSize < 256 -> 24
        valueSize < 65536 -> 25
        else -> 26
    }

    // Major type 2 (byte string) with the minor type.
    val firstByte: Byte = minorType
        .or(0x40)
        .toByte()

    list.add(firstByte)

    when (minorType) {
        24 -> list.add(valueSize.toByte())
        25 -> list.addAll(encodeUint16Bytes(valueSize))
        26 -> list.addAll(encodeUint32Bytes(valueSize))
    }

    list.addAll(value.toList())

    return list
}

private fun encodeString(value: String): List<Byte> {
    val list = mutableListOf<Byte>()

    // The length written is the count of UTF-8 bytes, not characters, so "é" (two bytes) gets
    // header 0x62.
    val stringValue = value.toByteArray()
    val lengthInt = stringValue.size
    val length = lengthInt.toLong()

    val minorType: Int = when {
        length < 24 -> lengthInt
        length < 256 -> 24
        length < 65536 -> 25
        else -> 26
    }

    // Major type 3 (text string) with the minor type.
    val first: Byte = minorType
        .or(0x60)
        .toByte()

    list.add(first)

    // flatten length based on minor type.
    when (minorType) {
        24 -> list.add(lengthInt.toByte())
        25 -> list.addAll(encodeUint16Bytes(lengthInt))
        26 -> list.addAll(encodeUint32Bytes(lengthInt))
    }

    list.addAll(value.toByteArray().toList())

    return list
}

private fun encodeInteger(input: Long): List<Byte> {
    val list = mutableListOf<Byte>()

    val isPositive = input >= 0
    var value = input

    // Major type 0 (unsigned) or 1 (negative).
    val type = if (isPositive) {
        0L
    } else {
        1L
    }

    // Negative integers are encoded as -1 - value.
    if (!isPositive) {
        // Example: -10 becomes 9 and is written as the single byte 0x29. Long.MIN_VALUE maps to
        // Long.MAX_VALUE, so no input overflows here.
        value = value.inv()
    }

    // Find data type for optimized encoding.
    val dataType = when {
        value < 24 -> value
        value < 256 -> 24L
        value < 65536 -> 25L
        value < 4294967296L -> 26L
        else -> 27L
    }

    list.add(((type shl 5) or dataType).toByte())


    // Flatten integer based on data type.
    when (dataType.toInt()) {
        24 -> list.add(value.toByte())
        25 -> list.addAll(encodeUint16(value))
        26 -> list.addAll(encodeUint32(value))
        27 -> list.addAll(encodeUint64(value))
    }

    return list
}

@Throws(Exception.DecodingException::class)
private fun encodeArray(list: Collection<*>): List<Byte> {
    val output = mutableListOf<Byte>()

    val minorType = when {
        list.size < 24 -> list.size
        list.size < 256 -> 24
        list.size < 65536 -> 25
        else -> 26
    }

    // Major type 4 (array) with the minor type.
    output.add((minorType or 0x80).toByte())

    // flatten length based on minor type.
    when (minorType) {
        24 -> output.add(list.size.toByte())
        25 -> output.addAll(encodeUint16Bytes(list.size))
        26 -> output.addAll(encodeUint32Bytes(list.size))
    }

    // Each item goes back through encode, so an unsupported item type anywhere in the collection
    // aborts the whole encoding with DecodingException.
    for (item in list) {
        output.addAll(encode(item).toList())
    }

    return output
}

@Throws(Exception.DecodingException::class)
private fun encodeMap(data: Map<*, Any?>): List<Byte> {
    val output = mutableListOf<Byte>()

    // Null values are dropped before counting, so the header count matches the entries the loop
    // below writes.
    val cleanedData = mutableMapOf<Any?, Any>()
    for (item in data) {
        if (item.value != null) {
            cleanedData[item.key] = item.value as Any
        }
    }

    // Major type 5 (map) plus the number of non-null entries.
    val size = cleanedData.size
    // Counts under 24 are added into the first byte (3 entries give 0xA3); larger counts follow
    // it in 1, 2 or 4 bytes.
    val minorType = when {
        size < 24 -> size
        size < 256 -> 24
        size < 65536 -> 25
        else -> 26
    }
    val sizeByte = (0xA0 or minorType).toByte()

    output.add(sizeByte)
    when (minorType) {
        24 -> output.add(size.toByte())
        25 -> output.addAll(encodeUint16Bytes(size))
        26 -> output.addAll(encodeUint32Bytes(size))
    }
    // Entries are written in the map's own iteration order, with no sorting. Each key must be a
    // Number and is converted with toInt; any other key type throws ClassCastException from the
    // cast.
    data
        .forEach { entry ->
            if (entry.value != null) {
                val key = (entry.key as Number).toInt()
                val value = entry.value as Any
                // Encode key as an integer.
                val k = encodeInteger(key.toLong())
                val v = encode(value)
                // Write to output.
                output.addAll(k)
                output.addAll(v)
            }
        }

    return output
}

private fun encodeUint16(input: Long): List<Byte> {
    val v = input.toInt()

    val list = mutableListOf<Byte>()
    list.add((v shr 8).toByte())
    list.add(v.toByte())

    return list
}

private fun encodeUint32(input: Long): List<Byte> {
    // Values up to 2^32 - 1 can turn negative in toInt, but the sign bits that shr brings in do
    // not matter, because toByte keeps only the low 8 bits of each shift.
    val v = input.toInt()

    val list = mutableListOf<Byte>()
    list.add((v shr 24).toByte())
    list.add((v shr 16).toByte())
    list.add((v shr 8).toByte())
    list.add(v.toByte())

    return list
}

/**
 * Writes all eight bytes of v, most significant first. Both 64-bit integers and double bits use
 * this.
 */
private fun encodeUint64(v: Long): List<Byte> {
    val list = mutableListOf<Byte>()
    list.add((v shr 56).toByte())
    list.add((v shr 48).toByte())
    list.add((v shr 40).toByte())
    list.add((v shr 32).toByte())
    list.add((v shr 24).toByte())
    list.add((v shr 16).toByte())
    list.add((v shr 8).toByte())
    list.add(v.toByte())

    return list
}

private fun encodeFloat(v: Float): List<Byte> {

    val list = mutableListOf<Byte>()

    // Major type 7, single-precision float.
    val dataType = 0xFA.toByte()

    list.add(dataType)

    // The float's IEEE 754 single-precision bits follow the 0xFA header in big-endian order.
    list.addAll(encodeUint32Bytes(v.toRawBits()))

    return list
}


private fun encodeUint32Bytes(i: Int): List<Byte> {
    val list = mutableListOf<Byte>()
    list.add((i shr 24).toByte())
    list.add((i shr 16).toByte())
    list.add((i shr 8).toByte())
    list.add(i.toByte())

    return list
}

private fun encodeUint16Bytes(i: Int): List<Byte> {
    val list = mutableListOf<Byte>()
    list.add((i shr 8).toByte())
    list.add(i.toByte())

    return list
}

private fun encodeDouble(v: Double): List<Byte> {

    val list = mutableListOf<Byte>()

    // Major type 7, double-precision float.
    val dataType = 0xFB.toByte()

    list.add(dataType)

    // toRawBits keeps a NaN payload as it is instead of folding it into one canonical NaN.
    val bits = v.toRawBits()
    list.addAll(encodeUint64(bits))

    return list
}
