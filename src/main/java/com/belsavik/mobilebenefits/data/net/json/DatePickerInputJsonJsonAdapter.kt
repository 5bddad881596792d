package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Decodes DatePickerInputJson by hand, tracking which JSON keys were seen so absent ones keep
 * their Kotlin defaults.
 */
class DatePickerInputJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DatePickerInputJson>() {
  /**
   * Index order here must match the when branches in fromJson; index 0 is "DefaultValue".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("DefaultValue")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "defaultXmlDate")

  /**
   * Volatile so a constructor looked up on one thread is visible to others; a race only repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DatePickerInputJson>? = null

  override fun fromJson(reader: JsonReader): DatePickerInputJson {
    var defaultXmlDate: String? = null
    // Each bit set means "parameter not seen"; starting at -1 marks all of them as missing.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          defaultXmlDate = nullableStringAdapter.fromJson(reader)
          // Clears bit 0 even when the JSON value is null, so an explicit null counts as present.
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with only bit 0 cleared, meaning the single parameter was read and the
    // plain constructor can be used.
    return if (mask0 == 0xfffffffe.toInt()) {
      // Every parameter was present in the JSON
      DatePickerInputJson(
          defaultXmlDate = defaultXmlDate
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DatePickerInputJson> = this.constructorRef ?:
          DatePickerInputJson::class.java.getDeclaredConstructor(
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The mask tells the defaults constructor which parameters to replace with their declared
      // defaults; the trailing null fills the marker slot.
      localConstructor.newInstance(
          defaultXmlDate,
          mask0,
          null
      )
    }
  }

  /**
   * Always writes "DefaultValue", emitting null when the property is null.
   */
  override fun toJson(writer: JsonWriter, value_: DatePickerInputJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("DefaultValue")
    nullableStringAdapter.toJson(writer, value_.defaultXmlDate)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DatePickerInputJson").append(')') }
}
