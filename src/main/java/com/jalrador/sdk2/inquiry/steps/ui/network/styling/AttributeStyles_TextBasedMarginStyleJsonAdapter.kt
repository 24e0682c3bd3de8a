/*
 * Converts a margin style to and from a JSON object holding one "base" member, delegating that
 * member's value to a DP measurement set adapter that Moshi supplies once at construction.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_TextBasedMarginStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttributeStyles.TextBasedMarginStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val dpMeasurementSetAdapter: JsonAdapter<StyleElements.DPMeasurementSet> =
      moshi.adapter<StyleElements.DPMeasurementSet>(StyleElements.DPMeasurementSet::class.java,
      emptySet(), "base")

  /**
   * Capacity 58 matches the result exactly: 21 prefix characters, 36 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("AttributeStyles.TextBasedMarginStyle").append(')')
      }

  override fun fromJson(reader: JsonReader): AttributeStyles.TextBasedMarginStyle {
    var baseValue: StyleElements.DPMeasurementSet? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Only "base" maps to 0; any other name gives -1 and is skipped together with its value.
      when (reader.selectName(options)) {
        0 -> baseValue = dpMeasurementSetAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.TextBasedMarginStyle(
        base = baseValue
    )
  }

  override fun toJson(writer: JsonWriter, value_: AttributeStyles.TextBasedMarginStyle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The "base" name is written on every call, and the delegate decides what to emit for the
    // value, including a null base.
    writer.name("base")
    dpMeasurementSetAdapter.toJson(writer, value_.base)
    writer.endObject()
  }
}
