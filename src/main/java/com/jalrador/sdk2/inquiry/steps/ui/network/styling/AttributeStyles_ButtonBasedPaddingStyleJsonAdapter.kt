/*
 * Reads and writes AttributeStyles.ButtonBasedPaddingStyle as a JSON object with one "base" key,
 * and hands that key's value to a Moshi adapter for StyleElements.DPMeasurementSet.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttributeStyles_ButtonBasedPaddingStyleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttributeStyles.ButtonBasedPaddingStyle>() {
    /**
     * selectName gives 0 for "base" and -1 for any other key.
     */
    private val options = JsonReader.Options.of("base")
    private val measurementSetAdapter: JsonAdapter<StyleElements.DPMeasurementSet> =
        moshi.adapter<StyleElements.DPMeasurementSet>(
            StyleElements.DPMeasurementSet::class.java,
            emptySet(),
            "base"
        )

    override fun fromJson(reader: JsonReader): AttributeStyles.ButtonBasedPaddingStyle {
        reader.beginObject()
        var base: StyleElements.DPMeasurementSet? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "base" key overwrites the earlier one, so the last one wins.
                0 -> base = measurementSetAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields don't
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When the object has no "base" key, base stays null.
        return AttributeStyles.ButtonBasedPaddingStyle(
            base = base,
        )
    }

    override fun toJson(writer: JsonWriter, style: AttributeStyles.ButtonBasedPaddingStyle?) {
        if (style == null) {
            // A null style is refused here rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base")
        measurementSetAdapter.toJson(writer, style.base)
        writer.endObject()
    }

    /**
     * A capacity of 61 is the exact length: 21 for the prefix, 39 for the type name and 1 for ')'.
     */
    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("AttributeStyles.ButtonBasedPaddingStyle")
            .append(')')
    }
}
