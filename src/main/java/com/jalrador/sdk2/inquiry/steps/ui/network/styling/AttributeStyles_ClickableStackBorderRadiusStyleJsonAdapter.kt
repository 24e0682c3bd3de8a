/*
 * Converts AttributeStyles.ClickableStackBorderRadiusStyle to and from JSON shaped as an object
 * with a single "base" field that holds a StyleElements.DPMeasurement. Both directions go through
 * one Moshi adapter for that measurement, which is obtained once when this adapter is built.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_ClickableStackBorderRadiusStyleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttributeStyles.ClickableStackBorderRadiusStyle>() {

    private val options: JsonReader.Options = JsonReader.Options.of("base")

    private val measurementAdapter: JsonAdapter<StyleElements.DPMeasurement> =
        moshi.adapter<StyleElements.DPMeasurement>(
            StyleElements.DPMeasurement::class.java, emptySet(), "base"
        )

    /**
     * Walks every key of the object. For example, {"base":…,"extra":1} fills base from the first
     * key and skips "extra" together with its value.
     */
    override fun fromJson(reader: JsonReader): AttributeStyles.ClickableStackBorderRadiusStyle {
        reader.beginObject()
        var base: StyleElements.DPMeasurement? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    base = measurementAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AttributeStyles.ClickableStackBorderRadiusStyle(base = base)
    }

    override fun toJson(
        writer: JsonWriter,
        style: AttributeStyles.ClickableStackBorderRadiusStyle?
    ) {
        // Callers must wrap this adapter with nullSafe() to write null styles, otherwise this
        // throws.
        if (style == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The output has exactly one key, so any extra fields that fromJson skipped are not
        // written back.
        writer.beginObject()
        writer.name("base")
        measurementAdapter.toJson(writer, style.base)
        writer.endObject()
    }

    /**
     * The capacity of 69 is 21 for the prefix, 47 for the type name and 1 for ')'.
     */
    override fun toString(): String =
        buildString(69) {
            append("GeneratedJsonAdapter(")
                .append("AttributeStyles.ClickableStackBorderRadiusStyle")
                .append(')')
        }
}
