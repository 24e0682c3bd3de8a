/*
 * Maps ErrorResponse.Error.FieldNotFoundError to and from a JSON object holding two optional
 * strings, title and details. fromJson matches each key to a slot by its index in options, and
 * toJson writes both keys in a fixed order; both directions use the one shared nullable string
 * adapter.
 */
package com.jalrador.sdk2.inquiry.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ErrorResponse_Error_FieldNotFoundErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResponse.Error.FieldNotFoundError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "details")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("ErrorResponse.Error.FieldNotFoundError").append(')')
    }

  public override fun fromJson(reader: JsonReader): ErrorResponse.Error.FieldNotFoundError {
      reader.beginObject()
      var title: String? = null
      var details: String? = null
      while (reader.hasNext()) {
        // selectName gives the key's position in options (0 for title, 1 for details) or -1 for
        // any other key; a key missing from the input leaves its variable null.
        when (reader.selectName(options)) {
          0 -> title = nullableStringAdapter.fromJson(reader) 
          1 -> details = nullableStringAdapter.fromJson(reader) 
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // The value is skipped along with the name so the reader lands on the next key rather
            // than inside the unknown value.
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      return ErrorResponse.Error.FieldNotFoundError(
          title = title,
          details = details
      )
    }

  public override fun toJson(writer: JsonWriter, `value`: ErrorResponse.Error.FieldNotFoundError?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("details")
    nullableStringAdapter.toJson(writer, value.details)
    writer.endObject()
  }
}
