/*
 * Maps AttributeStyles.ButtonBasedWidthStyle to and from a JSON object whose only known key,
 * "base", holds a StyleElements.DPMeasurement that a Moshi-supplied adapter reads and writes.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_ButtonBasedWidthStyleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttributeStyles.ButtonBasedWidthStyle>() {
    private val options = JsonReader.Options.of("base")
    /**
     * Passing emptySet() means no qualifier annotations are applied when Moshi looks up this
     * adapter.
     */
    private val measurementAdapter: JsonAdapter<StyleElements.DPMeasurement> =
        moshi.adapter<StyleElements.DPMeasurement>(
            StyleElements.DPMeasurement::class.java, emptySet(), "base"
        )

    override fun fromJson(reader: JsonReader): AttributeStyles.ButtonBasedWidthStyle {
        // The reader fails here if the next token is not the start of an object.
        reader.beginObject()
        var base: StyleElements.DPMeasurement? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only a matched "base" reaches the delegate, and its result replaces any earlier
                // value.
                0 -> base = measurementAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace once every key has been read or skipped.
        reader.endObject()
        return AttributeStyles.ButtonBasedWidthStyle(
            base = base,
        )
    }

    override fun toJson(writer: JsonWriter, style: AttributeStyles.ButtonBasedWidthStyle?) {
        if (style == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base")
        // The "base" name is written even when style.base is null, which leaves the delegate to
        // encode that value.
        measurementAdapter.toJson(writer, style.base)
        writer.endObject()
    }

    /**
     * The capacity of 59 is 21 for the prefix, 37 for the type name and 1 for ')'.
     */
    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("AttributeStyles.ButtonBasedWidthStyle").append(')')
    }
}
