/*
 * Converts AttributeStyles.HorizontalStackBorderColorStyle to and from a JSON object whose one
 * recognised key is "base", and hands that key's value to a SimpleElementColor adapter obtained
 * from the supplied Moshi. fromJson walks the object's names, keeps the "base" value and skips
 * everything else. toJson writes the "base" name and passes the value, which may be null, to the
 * same delegate.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_HorizontalStackBorderColorStyleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AttributeStyles.HorizontalStackBorderColorStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val simpleElementColorAdapter: JsonAdapter<StyleElements.SimpleElementColor> =
      moshi.adapter<StyleElements.SimpleElementColor>(StyleElements.SimpleElementColor::class.java,
      emptySet(), "base")

  @Suppress("CAST_NEVER_SUCCEEDS")
  override fun fromJson(reader: JsonReader): AttributeStyles.HorizontalStackBorderColorStyle {
    var base: StyleElements.SimpleElementColor? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "base" (its index in options) and -1 for any other name. A
      // repeated "base" overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> base = simpleElementColorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If there is no "base" key, as in {}, base stays null and the style is built with base =
    // null.
    return AttributeStyles.HorizontalStackBorderColorStyle(
        base = base
    )
  }

  override fun toJson(writer: JsonWriter, value_: AttributeStyles.HorizontalStackBorderColorStyle?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    simpleElementColorAdapter.toJson(writer, value_.base)
    writer.endObject()
  }

  override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("AttributeStyles.HorizontalStackBorderColorStyle").append(')')
  }
}
