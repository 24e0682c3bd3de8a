package io.writer;

/**
 * The field of an encoded object that a FieldWriter writes a value to.
 */
public final class WriteTarget {
}
