package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ListItemMessageJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ListItemMessageJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Title", "Text", "ImageTag")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ListItemMessageJson").append(')') }

  override fun fromJson(reader: JsonReader): ListItemMessageJson {
    var title: String? = null
    var text: String? = null
    var imageTag: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> text = nullableStringAdapter.fromJson(reader)
        2 -> imageTag = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return ListItemMessageJson(
        title = title,
        text = text,
        imageTag = imageTag
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: ListItemMessageJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("Text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("ImageTag")
    nullableStringAdapter.toJson(writer, value.imageTag)
    writer.endObject()
  }
}
