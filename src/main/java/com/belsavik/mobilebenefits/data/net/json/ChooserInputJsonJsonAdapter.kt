package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChooserInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ChooserInputJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ValueSet")

  private val nullableChooserInputValueSetJsonAdapter: JsonAdapter<ChooserInputValueSetJson?> = moshi.adapter(ChooserInputValueSetJson::class.java, emptySet(), "valueSet")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ChooserInputJson").append(')') }

  override fun fromJson(reader: JsonReader): ChooserInputJson {
    var valueSet: ChooserInputValueSetJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> valueSet = nullableChooserInputValueSetJsonAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return ChooserInputJson(
        valueSet = valueSet
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: ChooserInputJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ValueSet")
    nullableChooserInputValueSetJsonAdapter.toJson(writer, value.valueSet)
    writer.endObject()
  }
}
