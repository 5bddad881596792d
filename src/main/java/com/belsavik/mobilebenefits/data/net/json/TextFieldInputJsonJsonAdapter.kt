package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TextFieldInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<TextFieldInputJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AutocapitalizationType", "DefaultValue", "Format", "HelperText", "Hint", "Increment", "MaxLength", "MaxValue", "MinValue")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "autocapitalizationType")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "increment")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "maxLength")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TextFieldInputJson").append(')') }

  override fun fromJson(reader: JsonReader): TextFieldInputJson {
    var autocapitalizationType: String? = null
    var defaultValue: String? = null
    var format: String? = null
    var helperText: String? = null
    var hint: String? = null
    var increment: Double? = null
    var maxLength: Int? = null
    var maxValue: Double? = null
    var minValue: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> autocapitalizationType = nullableStringAdapter.fromJson(reader)
        1 -> defaultValue = nullableStringAdapter.fromJson(reader)
        2 -> format = nullableStringAdapter.fromJson(reader)
        3 -> helperText = nullableStringAdapter.fromJson(reader)
        4 -> hint = nullableStringAdapter.fromJson(reader)
        5 -> increment = nullableDoubleAdapter.fromJson(reader)
        6 -> maxLength = nullableIntAdapter.fromJson(reader)
        7 -> maxValue = nullableDoubleAdapter.fromJson(reader)
        8 -> minValue = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return TextFieldInputJson(
        autocapitalizationType = autocapitalizationType,
        defaultValue = defaultValue,
        format = format,
        helperText = helperText,
        hint = hint,
        increment = increment,
        maxLength = maxLength,
        maxValue = maxValue,
        minValue = minValue
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: TextFieldInputJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("AutocapitalizationType")
    nullableStringAdapter.toJson(writer, value.autocapitalizationType)
    writer.name("DefaultValue")
    nullableStringAdapter.toJson(writer, value.defaultValue)
    writer.name("Format")
    nullableStringAdapter.toJson(writer, value.format)
    writer.name("HelperText")
    nullableStringAdapter.toJson(writer, value.helperText)
    writer.name("Hint")
    nullableStringAdapter.toJson(writer, value.hint)
    writer.name("Increment")
    nullableDoubleAdapter.toJson(writer, value.increment)
    writer.name("MaxLength")
    nullableIntAdapter.toJson(writer, value.maxLength)
    writer.name("MaxValue")
    nullableDoubleAdapter.toJson(writer, value.maxValue)
    writer.name("MinValue")
    nullableDoubleAdapter.toJson(writer, value.minValue)
    writer.endObject()
  }
}
