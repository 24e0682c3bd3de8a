/*
 * Converts a line-height style to and from a JSON object holding one "base" member, delegating
 * that member's value to a DP measurement adapter that Moshi supplies once at construction.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_TextBasedLineHeightStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttributeStyles.TextBasedLineHeightStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val dpMeasurementAdapter: JsonAdapter<StyleElements.DPMeasurement> =
      moshi.adapter<StyleElements.DPMeasurement>(StyleElements.DPMeasurement::class.java, emptySet(),
      "base")

  /**
   * Capacity 62 matches the result exactly: 21 prefix characters, 40 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("AttributeStyles.TextBasedLineHeightStyle").append(')')
      }

  override fun fromJson(reader: JsonReader): AttributeStyles.TextBasedLineHeightStyle {
    var baseValue: StyleElements.DPMeasurement? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // With one option, selectName gives 0 for "base" and -1 for any other name; a repeated
      // "base" overwrites the earlier value, and an absent one leaves base null.
      when (reader.selectName(options)) {
        0 -> baseValue = dpMeasurementAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.TextBasedLineHeightStyle(
        base = baseValue
    )
  }

  override fun toJson(writer: JsonWriter, value_: AttributeStyles.TextBasedLineHeightStyle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    dpMeasurementAdapter.toJson(writer, value_.base)
    writer.endObject()
  }
}
