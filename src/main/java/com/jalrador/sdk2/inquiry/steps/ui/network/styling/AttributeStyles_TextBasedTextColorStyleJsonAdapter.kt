/*
 * Converts a text-color style to and from a JSON object holding one "base" member, delegating that
 * member's value to a simple element color adapter that Moshi supplies once at construction.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_TextBasedTextColorStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttributeStyles.TextBasedTextColorStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val simpleElementColorAdapter: JsonAdapter<StyleElements.SimpleElementColor> =
      moshi.adapter<StyleElements.SimpleElementColor>(
      StyleElements.SimpleElementColor::class.java, emptySet(), "base")

  /**
   * Capacity 61 matches the result exactly: 21 prefix characters, 39 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("AttributeStyles.TextBasedTextColorStyle").append(')')
      }

  override fun fromJson(reader: JsonReader): AttributeStyles.TextBasedTextColorStyle {
    var baseValue: StyleElements.SimpleElementColor? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> baseValue = simpleElementColorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, so the caller's reader resumes right after this
    // object.
    reader.endObject()
    return AttributeStyles.TextBasedTextColorStyle(
        base = baseValue
    )
  }

  override fun toJson(writer: JsonWriter, value_: AttributeStyles.TextBasedTextColorStyle?) {
    // A null style is rejected instead of being written as JSON null; the message points callers
    // to nullSafe() for nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    simpleElementColorAdapter.toJson(writer, value_.base)
    writer.endObject()
  }
}
