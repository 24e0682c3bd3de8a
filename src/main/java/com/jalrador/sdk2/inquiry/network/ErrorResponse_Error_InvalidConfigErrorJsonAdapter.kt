/*
 * Turns a JSON object into ErrorResponse.Error.InvalidConfigError and back, carrying only the
 * nullable strings title and details. fromJson consumes the whole object, including unrecognized
 * members, before building the result. toJson refuses a null value and otherwise writes both
 * members in order.
 */
package com.jalrador.sdk2.inquiry.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ErrorResponse_Error_InvalidConfigErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResponse.Error.InvalidConfigError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "details")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("ErrorResponse.Error.InvalidConfigError").append(')')
    }

  public override fun fromJson(reader: JsonReader): ErrorResponse.Error.InvalidConfigError {
      reader.beginObject()
      var title: String? = null
      var details: String? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> title = nullableStringAdapter.fromJson(reader) 
          1 -> details = nullableStringAdapter.fromJson(reader) 
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      // The loop stops only when hasNext() reports the closing brace, so endObject() can consume
      // it; members that never appeared stay null in the constructor call.
      reader.endObject()
      return ErrorResponse.Error.InvalidConfigError(
          title = title,
          details = details
      )
    }

  public override fun toJson(writer: JsonWriter, `value`: ErrorResponse.Error.InvalidConfigError?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    // Both names are always written; when a field is null, the writer's null-serialization setting
    // decides whether the member appears in the output.
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("details")
    nullableStringAdapter.toJson(writer, value.details)
    writer.endObject()
  }
}
