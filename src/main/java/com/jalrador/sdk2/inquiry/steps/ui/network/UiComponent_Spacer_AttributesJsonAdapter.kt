/*
 * Converts Spacer attributes to and from JSON with Moshi. Reading keeps only the "height" member
 * and skips any other member, and writing always emits "height". Both directions pass the value
 * through one nullable String adapter taken from the Moshi instance.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UiComponent_Spacer_AttributesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UiComponent.Spacer.Attributes>() {
  /**
   * selectName returns 0 for "height" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("height")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "height")

  public override fun fromJson(reader: JsonReader): UiComponent.Spacer.Attributes {
    var height: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "height" overwrites the earlier value, and a missing one leaves height null.
        0 -> height = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown property: skip its name and value
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UiComponent.Spacer.Attributes(
      height = height
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UiComponent.Spacer.Attributes?) {
    // A null object throws here rather than being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("height")
    stringAdapter.toJson(writer, value_.height)
    writer.endObject()
  }

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("UiComponent.Spacer.Attributes").append(')')
  }
}
