/*
 * Reads and writes a chooser value set as a JSON object with Style, DefaultValue and Values keys.
 * fromJson accepts the keys in any order and maps each known one through the options index to its
 * nullable adapter. It skips unknown keys together with their values and builds the data class
 * from whatever was seen. toJson writes all three keys every time, emitting null where a field is
 * null.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChooserInputValueSetJsonJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChooserInputValueSetJson>() {

  private val options: JsonReader.Options = JsonReader.Options.of("Style",
      "DefaultValue",
      "Values")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "style")

  /**
   * The boxed Int type lets DefaultValue be null in both directions.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
  emptySet(), "defaultValue")

  /**
   * The parameterized List type makes Moshi build a list adapter that converts each element as an
   * entry, so every entry may again carry its own value set.
   */
  private val nullableListOfChooserInputValueJsonAdapter:
      JsonAdapter<List<ChooserInputValueJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChooserInputValueJson::class.java),
      emptySet(), "values")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ChooserInputValueSetJson").append(')') }

  override fun fromJson(reader: JsonReader): ChooserInputValueSetJson {
    var style: String? = null
    var defaultValue: Int? = null
    var values: List<ChooserInputValueJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> style = nullableStringAdapter.fromJson(reader)
        1 -> defaultValue = nullableIntAdapter.fromJson(reader)
        2 -> values = nullableListOfChooserInputValueJsonAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChooserInputValueSetJson(
        style = style,
        defaultValue = defaultValue,
        values = values
    )
  }

  override fun toJson(writer: JsonWriter, value: ChooserInputValueSetJson?) {
    // Only the whole value must be non-null; each field may be null and is then written as a JSON
    // null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Style")
    nullableStringAdapter.toJson(writer, value.style)
    writer.name("DefaultValue")
    nullableIntAdapter.toJson(writer, value.defaultValue)
    writer.name("Values")
    nullableListOfChooserInputValueJsonAdapter.toJson(writer, value.values)
    writer.endObject()
  }
}
