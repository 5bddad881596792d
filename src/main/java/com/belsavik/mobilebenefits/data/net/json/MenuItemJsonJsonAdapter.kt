package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MenuItemJsonJsonAdapter(moshi: Moshi) : JsonAdapter<MenuItemJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Behavior", "Uri", "ScreenTitle")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "behavior")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MenuItemJson").append(')') }

  override fun fromJson(reader: JsonReader): MenuItemJson {
    var behavior: String? = null
    var uri: String? = null
    var screenTitle: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> behavior = nullableStringAdapter.fromJson(reader)
        1 -> uri = nullableStringAdapter.fromJson(reader)
        2 -> screenTitle = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return MenuItemJson(
        behavior = behavior,
        uri = uri,
        screenTitle = screenTitle
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: MenuItemJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Behavior")
    nullableStringAdapter.toJson(writer, value.behavior)
    writer.name("Uri")
    nullableStringAdapter.toJson(writer, value.uri)
    writer.name("ScreenTitle")
    nullableStringAdapter.toJson(writer, value.screenTitle)
    writer.endObject()
  }
}
