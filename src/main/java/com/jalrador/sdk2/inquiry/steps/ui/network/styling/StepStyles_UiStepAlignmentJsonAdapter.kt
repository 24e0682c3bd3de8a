/*
 * Converts a StepStyles.UiStepAlignment to and from a JSON object with one key, "base", whose
 * value goes through Moshi's StyleElements.Position adapter in both directions.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StepStyles_UiStepAlignmentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StepStyles.UiStepAlignment>() {
  /**
   * selectName returns this list's index, so 0 means "base" and -1 means any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val positionAdapter: JsonAdapter<StyleElements.Position?> =
      moshi.adapter(StyleElements.Position::class.java, emptySet(), "base")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("StepStyles.UiStepAlignment").append(')')
    }

  override fun fromJson(reader: JsonReader): StepStyles.UiStepAlignment {
    var base: StyleElements.Position? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "base" appears twice, the last value wins; if it never appears, base stays null.
        0 -> base = positionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StepStyles.UiStepAlignment(
        base = base
    )
  }

  override fun toJson(writer: JsonWriter, value: StepStyles.UiStepAlignment?) {
    // A null value is rejected here rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    positionAdapter.toJson(writer, value.base)
    writer.endObject()
  }
}
