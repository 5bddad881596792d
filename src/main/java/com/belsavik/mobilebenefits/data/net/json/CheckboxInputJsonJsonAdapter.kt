package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CheckboxInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<CheckboxInputJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Checked")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "checked")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CheckboxInputJson").append(')') }

  override fun fromJson(reader: JsonReader): CheckboxInputJson {
    var checked: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> checked = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return CheckboxInputJson(
        checked = checked
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: CheckboxInputJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Checked")
    nullableBooleanAdapter.toJson(writer, value.checked)
    writer.endObject()
  }
}
