/*
 * Reads and writes ErrorResponse.Error.InconsistentTransitionError as a JSON object with nullable
 * title and details strings. Parsing walks the object's keys once, keeps the recognized ones and
 * skips the rest. Writing emits both keys in title-then-details order; the same nullable string
 * adapter handles every value in both directions.
 */
package com.jalrador.sdk2.inquiry.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ErrorResponse_Error_InconsistentTransitionErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResponse.Error.InconsistentTransitionError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "details")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  public override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("ErrorResponse.Error.InconsistentTransitionError")
      append(')')
    }

  public override fun fromJson(reader: JsonReader): ErrorResponse.Error.InconsistentTransitionError {
      reader.beginObject()
      var title: String? = null
      var details: String? = null
      while (reader.hasNext()) {
        // If a key repeats, a later occurrence overwrites an earlier one: for title "a" and then
        // title "b", the result holds "b".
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
      reader.endObject()
      return ErrorResponse.Error.InconsistentTransitionError(
          title = title,
          details = details
      )
    }

  public override fun toJson(writer: JsonWriter,
      `value`: ErrorResponse.Error.InconsistentTransitionError?) {
    // This adapter never writes a JSON null for the whole object, so a caller holding a possibly
    // null value must wrap it with nullSafe() first.
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("details")
    nullableStringAdapter.toJson(writer, value.details)
    writer.endObject()
  }
}
