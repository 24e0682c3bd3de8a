/*
 * Serializes AttributeStyles.ClickableStackAxisStyle as a JSON object with one "base" entry, whose
 * contents a Moshi adapter for StyleElements.AxisContainer parses and produces. fromJson collects
 * that entry while it walks the object's keys and then builds the style. toJson mirrors this by
 * emitting the same single key.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_ClickableStackAxisStyleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttributeStyles.ClickableStackAxisStyle>() {

    /**
     * Prebuilt options let selectName match "base" without allocating a string for each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("base")

    private val containerAdapter: JsonAdapter<StyleElements.AxisContainer> =
        moshi.adapter<StyleElements.AxisContainer>(
            StyleElements.AxisContainer::class.java, emptySet(), "base"
        )

    override fun fromJson(reader: JsonReader): AttributeStyles.ClickableStackAxisStyle {
        reader.beginObject()
        var base: StyleElements.AxisContainer? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    base = containerAdapter.fromJson(reader)
                }
                -1 -> {
                    // skipName has to run before skipValue, so the reader moves past the unmatched
                    // key first and then past its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // base is null here if the object lacked the key.
        return AttributeStyles.ClickableStackAxisStyle(base = base)
    }

    override fun toJson(writer: JsonWriter, style: AttributeStyles.ClickableStackAxisStyle?) {
        if (style == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("base")
        containerAdapter.toJson(writer, style.base)
        writer.endObject()
    }

    /**
     * The capacity of 61 is 21 for the prefix, 39 for the type name and 1 for ')'.
     */
    override fun toString(): String =
        buildString(61) {
            append("GeneratedJsonAdapter(")
                .append("AttributeStyles.ClickableStackAxisStyle")
                .append(')')
        }
}
