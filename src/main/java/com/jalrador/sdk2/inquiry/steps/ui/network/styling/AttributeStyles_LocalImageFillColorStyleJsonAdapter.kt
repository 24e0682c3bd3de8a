/*
 * Converts an AttributeStyles.LocalImageFillColorStyle to and from a JSON object with "base" and
 * "background" keys, handing both values to one shared StyleElements.SimpleElementColor adapter.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_LocalImageFillColorStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttributeStyles.LocalImageFillColorStyle>() {
  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("AttributeStyles.LocalImageFillColorStyle").append(')') }

  /**
   * Key order sets the indices that selectName returns: "base" is 0 and "background" is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("base", "background")

  private val simpleElementColorAdapter: JsonAdapter<StyleElements.SimpleElementColor> =
      moshi.adapter(StyleElements.SimpleElementColor::class.java, emptySet(), "base")

  public override fun fromJson(reader: JsonReader): AttributeStyles.LocalImageFillColorStyle {
    // A key absent from the JSON leaves its field null in the built style.
    var base: StyleElements.SimpleElementColor? = null
    var background: StyleElements.SimpleElementColor? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> base = simpleElementColorAdapter.fromJson(reader)
        1 -> background = simpleElementColorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.LocalImageFillColorStyle(
        base = base,
        background = background
    )
  }

  public override fun toJson(writer: JsonWriter, value: AttributeStyles.LocalImageFillColorStyle?):
      Unit {
    // Only non-null styles are written here; callers needing null output must wrap this adapter.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always written, whatever their values.
    writer.name("base")
    simpleElementColorAdapter.toJson(writer, value.base)
    writer.name("background")
    simpleElementColorAdapter.toJson(writer, value.background)
    writer.endObject()
  }
}
