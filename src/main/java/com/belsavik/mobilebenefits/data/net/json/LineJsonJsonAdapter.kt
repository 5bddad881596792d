/*
 * Converts LineJson to and from JSON objects whose seven capitalised keys each map to a nullable
 * string property. fromJson reads the object once. It stores each known value and clears that
 * key's bit in a mask. The mask then chooses the plain constructor or Kotlin's default-argument
 * constructor, which is found by reflection and cached in constructorRef. toJson writes the same
 * keys back in a fixed order through the one shared string adapter.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LineJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LineJson>() {
  /**
   * selectName returns a key's position in this list, or -1 for any other key, so this order must
   * match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Style", "NameImageTag",
      "ValueImageTag", "Name", "Value", "LineWrap", "AccessibilityText")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "style")

  /**
   * Holds the reflective constructor after its first lookup. Concurrent first calls may each look
   * it up, and the last write is the one kept.
   */
  @Volatile
  private var constructorRef: Constructor<LineJson>? = null

  /**
   * The capacity of 30 is the exact length of the result, GeneratedJsonAdapter(LineJson).
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("LineJson").append(')') }

  override fun fromJson(reader: JsonReader): LineJson? = reader.run {
    // Starts with every bit set. Bit n is cleared when the key at options index n is read, so any
    // bit still set means that argument takes its default.
    var mask0 = -1
    var style: String? = null
    var nameImageTag: String? = null
    var valueImageTag: String? = null
    var name: String? = null
    var value: String? = null
    var lineWrap: String? = null
    var accessibilityText: String? = null
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        0 -> {
          // Style
          style = nullableStringAdapter.fromJson(this)
          // A JSON null still clears the bit, so it replaces the default with null. A repeated key
          // clears the same bit again, and its last value wins.
          mask0 = mask0 and 0x0000001.inv()
        }
        1 -> {
          // NameImageTag
          nameImageTag = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000002.inv()
        }
        2 -> {
          // ValueImageTag
          valueImageTag = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000004.inv()
        }
        3 -> {
          // Name
          name = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000008.inv()
        }
        4 -> {
          // Value
          value = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000010.inv()
        }
        5 -> {
          // LineWrap
          lineWrap = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000020.inv()
        }
        6 -> {
          // AccessibilityText
          accessibilityText = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000040.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // This is true only when all seven keys were read. For example, with only Name and Value,
    // mask0 is ~0x18, leaving bits 0, 1, 2, 5 and 6 set for the defaulted constructor.
    if (mask0 == 0x0000007f.inv().toInt()) {
      LineJson(
        style = style,
        nameImageTag = nameImageTag,
        valueImageTag = valueImageTag,
        name = name,
        value = value,
        lineWrap = lineWrap,
        accessibilityText = accessibilityText
      )
    } else {
      // The seven strings, the int mask and the marker give the shape of Kotlin's synthetic
      // default-argument constructor. The lookup fails if this list no longer matches LineJson's
      // parameters.
      val localConstructor: Constructor<LineJson> = this@LineJsonJsonAdapter.constructorRef ?:
          LineJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this@LineJsonJsonAdapter.constructorRef = it }
      localConstructor.newInstance(
      style,
      nameImageTag,
      valueImageTag,
      name,
      value,
      lineWrap,
      accessibilityText,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LineJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven names are always written. Names whose value is null may be dropped, depending on
    // the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("Style")
    nullableStringAdapter.toJson(writer, value_.style)
    writer.name("NameImageTag")
    nullableStringAdapter.toJson(writer, value_.nameImageTag)
    writer.name("ValueImageTag")
    nullableStringAdapter.toJson(writer, value_.valueImageTag)
    writer.name("Name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("Value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.name("LineWrap")
    nullableStringAdapter.toJson(writer, value_.lineWrap)
    writer.name("AccessibilityText")
    nullableStringAdapter.toJson(writer, value_.accessibilityText)
    writer.endObject()
  }
}
