/*
 * Chainable writer of string and boolean values that may throw IOException.
 */
package io.writer;

import java.io.IOException;

public interface TokenWriter {
   TokenWriter add(String value) throws IOException;

   TokenWriter addBoolean(boolean value) throws IOException;
}
