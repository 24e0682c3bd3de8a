/*
 * Converts between UiComponent.InputSelect.Option and a JSON object with string fields "text" and
 * "value". Both fields are read and written through one shared String adapter, unknown keys are
 * skipped, and both fields must be present and non-null.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import com.squareup.moshi.internal.Util

class UiComponent_InputSelect_OptionJsonAdapter(moshi: Moshi) : JsonAdapter<UiComponent.InputSelect.Option>() {
    /**
     * selectName returns an index into this list, so 0 means text and 1 means value; the when
     * branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    override fun fromJson(reader: JsonReader): UiComponent.InputSelect.Option {
        var text: String? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Consumes the unknown name and its value so the reader stays aligned, e.g.
                    // {"text":"A","value":"a","id":3} yields Option("A","a").
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here, while a missing key fails only after
                // endObject.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
            }
        }
        reader.endObject()
        return UiComponent.InputSelect.Option(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: UiComponent.InputSelect.Option?) {
        if (value_ == null) {
            // Null options are only written when this adapter is wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("UiComponent.InputSelect.Option").append(')')
    }
}
