/*
 * Exposes an empty, read-only list of Item through a getter.
 */
package app.di2

import app.items.Item

object EmptyItems {
  val emptyList get() = emptyList<Item>()
}
