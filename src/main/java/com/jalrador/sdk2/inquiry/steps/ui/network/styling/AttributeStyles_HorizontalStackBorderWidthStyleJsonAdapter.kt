/*
 * Converts a HorizontalStackBorderWidthStyle to and from a JSON object whose only recognized key
 * is "base", delegating that value to a DPMeasurementSet adapter built once from the given Moshi.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_HorizontalStackBorderWidthStyleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttributeStyles.HorizontalStackBorderWidthStyle>() {
    private val options: JsonReader.Options = JsonReader.Options.of("base")

    private val baseAdapter: JsonAdapter<StyleElements.DPMeasurementSet> =
        moshi.adapter(
            StyleElements.DPMeasurementSet::class.java,
            emptySet(),
            "base"
        )

    override fun fromJson(reader: JsonReader): AttributeStyles.HorizontalStackBorderWidthStyle {
        // Stays null if the object has no "base" key, so the style is built with a null base.
        var base: StyleElements.DPMeasurementSet? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // If "base" appears twice, the last value wins.
                    base = baseAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return AttributeStyles.HorizontalStackBorderWidthStyle(
            base
        )
    }

    override fun toJson(writer: JsonWriter, style: AttributeStyles.HorizontalStackBorderWidthStyle?) {
        if (style == null) {
            // Callers that need null output must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base")
        baseAdapter.toJson(writer, style.base)
        writer.endObject()
    }

    /**
     * 69 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(69) {
        append("GeneratedJsonAdapter(").append("AttributeStyles.HorizontalStackBorderWidthStyle").append(')')
    }
}
