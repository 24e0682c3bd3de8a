package util

/** The byte read as an unsigned value, 0 to 255. */
val Byte.positiveInt: Int
    get() = toInt() and 0xFF
