/*
 * Maps a text-based justify style to and from a JSON object with the single key "base", delegating
 * that value to the Position adapter that Moshi provides when the adapter is built.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_TextBasedJustifyStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttributeStyles.TextBasedJustifyStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val positionAdapter: JsonAdapter<StyleElements.Position> =
      moshi.adapter(StyleElements.Position::class.java, emptySet(), "base")

  override fun fromJson(reader: JsonReader): AttributeStyles.TextBasedJustifyStyle {
    var base: StyleElements.Position? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 means "base". Unmatched keys (-1) have both name and value skipped, so extra
      // fields never fail parsing. If "base" is absent, the style gets a null base.
      when (reader.selectName(options)) {
        0 -> base = positionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.TextBasedJustifyStyle(
        base = base
    )
  }

  override fun toJson(writer: JsonWriter, value: AttributeStyles.TextBasedJustifyStyle?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    // The "base" name is always written, even when value.base is null. What follows it is left to
    // positionAdapter.
    positionAdapter.toJson(writer, value.base)
    writer.endObject()
  }

  /**
   * The capacity of 59 is 21 for the prefix, 37 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(59) { append("GeneratedJsonAdapter(").append("AttributeStyles.TextBasedJustifyStyle").append(')') }
}
