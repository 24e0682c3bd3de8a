/*
 * Writes typed values keyed by a WriteTarget, each call returning a writer for chaining and
 * possibly throwing IOException.
 */
package io.writer;

import java.io.IOException;

public interface FieldWriter {
   FieldWriter writeValue(WriteTarget field, Object value) throws IOException;

   FieldWriter writeBoolean(WriteTarget field, boolean value) throws IOException;

   FieldWriter writeInt(WriteTarget field, int value) throws IOException;

   FieldWriter writeLong(WriteTarget field, long value) throws IOException;
}
