package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ScreenListJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ScreenListJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Style", "Content", "Title", "Uri", "ListItems")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "style")

  private val nullableListOfListItemJsonAdapter: JsonAdapter<List<ListItemJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ListItemJson::class.java), emptySet(), "listItems")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ScreenListJson").append(')') }

  override fun fromJson(reader: JsonReader): ScreenListJson {
    var style: String? = null
    var content: String? = null
    var title: String? = null
    var uri: String? = null
    var listItems: List<ListItemJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> style = nullableStringAdapter.fromJson(reader)
        1 -> content = nullableStringAdapter.fromJson(reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> uri = nullableStringAdapter.fromJson(reader)
        4 -> listItems = nullableListOfListItemJsonAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return ScreenListJson(
        style = style,
        content = content,
        title = title,
        uri = uri,
        listItems = listItems
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: ScreenListJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Style")
    nullableStringAdapter.toJson(writer, value.style)
    writer.name("Content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("Title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("Uri")
    nullableStringAdapter.toJson(writer, value.uri)
    writer.name("ListItems")
    nullableListOfListItemJsonAdapter.toJson(writer, value.listItems)
    writer.endObject()
  }
}
