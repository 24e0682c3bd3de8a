/*
 * Converts a PassportNfcScanReadyPage to and from a JSON object with the keys "uiStep" and
 * "componentNameMapping", passing each value to an adapter that the supplied Moshi provides at
 * construction. Reading matches each key by its index in a prebuilt options table and skips
 * unknown keys, while writing emits both keys in a fixed order. uiStep is required on read, but
 * componentNameMapping may be absent or null.
 */
package com.jalrador.sdk2.inquiry.internal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.jalrador.sdk2.inquiry.internal.network.NextStep.GovernmentId.Pages.PassportNfcScanReadyPage
import com.jalrador.sdk2.inquiry.internal.network.NextStep.GovernmentId.Pages.PassportNfcScanReadyPage.ComponentNameMapping
import com.jalrador.sdk2.inquiry.internal.network.NextStep.Ui
import com.squareup.moshi.internal.Util

public class NextStep_GovernmentId_Pages_PassportNfcScanReadyPageJsonAdapter(moshi: Moshi) :
    JsonAdapter<PassportNfcScanReadyPage>() {
    /**
     * The order of names here fixes the indexes 0 and 1 that the when branches in fromJson match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uiStep", "componentNameMapping")

    private val uiStepAdapter: JsonAdapter<Ui> = moshi.adapter<Ui>(Ui::class.java, emptySet(),
        "uiStep")

    private val componentNameMappingAdapter: JsonAdapter<ComponentNameMapping> =
        moshi.adapter<ComponentNameMapping>(ComponentNameMapping::class.java, emptySet(),
        "componentNameMapping")

    override fun toString(): String = buildString(74) {
            append("GeneratedJsonAdapter(").append("NextStep.GovernmentId.Pages.PassportNfcScanReadyPage").append(')')
        }

    override fun fromJson(reader: JsonReader): PassportNfcScanReadyPage {
        var uiStep: Ui? = null
        var componentNameMapping: ComponentNameMapping? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    uiStep = uiStepAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uiStep", "uiStep", reader)
                1 ->
                    componentNameMapping = componentNameMappingAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PassportNfcScanReadyPage(
            uiStep = uiStep ?: throw Util.missingProperty("uiStep", "uiStep", reader),
            componentNameMapping = componentNameMapping
        )
    }

    override fun toJson(writer: JsonWriter, value_: PassportNfcScanReadyPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uiStep")
        uiStepAdapter.toJson(writer, value_.uiStep)
        writer.name("componentNameMapping")
        // The key is written even when the value is null, and the delegate adapter decides how a
        // null is written.
        componentNameMappingAdapter.toJson(writer, value_.componentNameMapping)
        writer.endObject()
    }
}
