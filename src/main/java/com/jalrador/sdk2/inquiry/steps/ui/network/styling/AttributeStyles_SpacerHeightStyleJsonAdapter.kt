/*
 * Converts a spacer height style to and from a JSON object with the single key "base", whose value
 * is read and written by the DPMeasurement adapter that Moshi supplies at construction.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_SpacerHeightStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttributeStyles.SpacerHeightStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val baseAdapter: JsonAdapter<StyleElements.DPMeasurement> =
      moshi.adapter(StyleElements.DPMeasurement::class.java, emptySet(), "base")

  override fun fromJson(reader: JsonReader): AttributeStyles.SpacerHeightStyle {
    var base: StyleElements.DPMeasurement? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "base" and -1 for any other key. A repeated "base" keeps the last
      // value, and a missing one leaves base null.
      when (reader.selectName(options)) {
        0 -> base = baseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.SpacerHeightStyle(
        base = base
    )
  }

  override fun toJson(writer: JsonWriter, value: AttributeStyles.SpacerHeightStyle?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    baseAdapter.toJson(writer, value.base)
    writer.endObject()
  }

  /**
   * The capacity of 55 equals the built text's length: 21 for the prefix, 33 for the type name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(55) { append("GeneratedJsonAdapter(").append("AttributeStyles.SpacerHeightStyle").append(')') }
}
