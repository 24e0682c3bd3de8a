/*
 * Converts AttributeStyles.LocalImageMarginStyle to and from a JSON object with one "base" key.
 * The nested value is handled by a StyleElements.DPMeasurementSet adapter taken from the Moshi
 * instance at construction.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AttributeStyles_LocalImageMarginStyleJsonAdapter(moshi: Moshi) :
    JsonAdapter<AttributeStyles.LocalImageMarginStyle>() {
  /**
   * selectName returns 0 for "base" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val typeSet: JsonAdapter<StyleElements.DPMeasurementSet> =
      moshi.adapter(StyleElements.DPMeasurementSet::class.java, emptySet(), "base")

  public override fun toString(): String = "GeneratedJsonAdapter(${"AttributeStyles.LocalImageMarginStyle"})"
  public override fun fromJson(reader: JsonReader): AttributeStyles.LocalImageMarginStyle {
    // If "base" never appears, this stays null and the result's base is null.
    var set: StyleElements.DPMeasurementSet? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "base" is repeated, each read overwrites the last, so the final occurrence wins.
        0 -> set = typeSet.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.LocalImageMarginStyle(
        base = set,
    )
  }

  public override fun toJson(writer: JsonWriter, style: AttributeStyles.LocalImageMarginStyle?):
      Unit {
    if (style == null) {
      // A null style is rejected here rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    typeSet.toJson(writer, style.base)
    writer.endObject()
  }
}
