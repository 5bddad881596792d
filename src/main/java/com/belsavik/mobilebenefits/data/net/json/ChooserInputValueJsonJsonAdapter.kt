/*
 * Converts one chooser entry between JSON and its data class with Moshi. Reading walks the object
 * key by key, matches each key to its index in the options table and hands the value to a nullable
 * adapter for that type. Keys absent from the input stay null. Writing always emits all five keys,
 * so null fields come out as JSON nulls.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChooserInputValueJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ChooserInputValueJson>() {

  /**
   * The order of these names matters: selectName returns the index into this list, and the when
   * branches in fromJson map 0 to Selected through 4 to AdditionalData.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Selected",
      "Name",
      "Data",
      "ValueSet",
      "AdditionalData")

  /**
   * The boxed Boolean and Double classes are used so that a JSON null becomes a Kotlin null rather
   * than a primitive.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "selected")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableChooserInputValueSetJsonAdapter:
      JsonAdapter<ChooserInputValueSetJson?> = moshi.adapter(ChooserInputValueSetJson::class.java,
      emptySet(), "valueSet")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "additionalData")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ChooserInputValueJson").append(')') }

  override fun fromJson(reader: JsonReader): ChooserInputValueJson {
    var selected: Boolean? = null
    var name: String? = null
    var data: String? = null
    var valueSet: ChooserInputValueSetJson? = null
    var additionalData: Double? = null
    reader.beginObject()
    // If a key is repeated in the input, the later value overwrites the earlier one, so the last
    // occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> selected = nullableBooleanAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> data = nullableStringAdapter.fromJson(reader)
        3 -> valueSet = nullableChooserInputValueSetJsonAdapter.fromJson(reader)
        4 -> additionalData = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChooserInputValueJson(
        selected = selected,
        name = name,
        data = data,
        valueSet = valueSet,
        additionalData = additionalData
    )
  }

  override fun toJson(writer: JsonWriter, value: ChooserInputValueJson?) {
    // Only the whole value is rejected when null; null fields inside a non-null value are still
    // written.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Selected")
    nullableBooleanAdapter.toJson(writer, value.selected)
    writer.name("Name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("Data")
    nullableStringAdapter.toJson(writer, value.data)
    writer.name("ValueSet")
    nullableChooserInputValueSetJsonAdapter.toJson(writer, value.valueSet)
    writer.name("AdditionalData")
    nullableDoubleAdapter.toJson(writer, value.additionalData)
    writer.endObject()
  }
}
