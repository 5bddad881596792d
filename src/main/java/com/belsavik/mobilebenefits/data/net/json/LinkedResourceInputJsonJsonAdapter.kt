/*
 * Converts LinkedResourceInputJson to and from a JSON object with eight capitalised keys, using
 * shared Moshi adapters for nullable booleans, ints, strings and string lists. fromJson records
 * which keys were present in a bit mask. It builds the object directly when every key appeared,
 * and otherwise through Kotlin's default-argument constructor, which is looked up once by
 * reflection and kept in constructorRef. toJson always emits all eight keys in declaration order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LinkedResourceInputJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LinkedResourceInputJson>() {
  /**
   * The list index of each key is the branch number in fromJson and the bit position in mask0, so
   * reordering here breaks both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IsLinkedResourceRequired",
      "MaxNumberLinkedResources", "Uri", "AllowedDataSources", "AllowedMimeTypes", "MaximalFileSize",
      "FileSizeErrorMessage", "FileUploadGenericErrorMessage")

  /**
   * javaObjectType selects the boxed Boolean so that a JSON null can be held. The Int adapter
   * below does the same, and it serves both MaxNumberLinkedResources and MaximalFileSize.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLinkedResourceRequired")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxNumberLinkedResources")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uri")

  /**
   * One List<String> adapter built with Types.newParameterizedType serves both AllowedDataSources
   * and AllowedMimeTypes.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "allowedDataSources")

  /**
   * Filled on the first fromJson call that lacks some key, then reused. Racing first calls may
   * each perform the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<LinkedResourceInputJson>? = null

  /**
   * 45 is the exact length of GeneratedJsonAdapter(LinkedResourceInputJson).
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("LinkedResourceInputJson").append(')') }

  override fun fromJson(reader: JsonReader): LinkedResourceInputJson? = reader.run {
    // Bit n stays set until the key at options index n is read. Set bits in the end name the
    // arguments left to their defaults.
    var mask0 = -1
    var isLinkedResourceRequired: Boolean? = null
    var maxNumberLinkedResources: Int? = null
    var uri: String? = null
    var allowedDataSources: List<String>? = null
    var allowedMimeTypes: List<String>? = null
    var maximalFileSize: Int? = null
    var fileSizeErrorMessage: String? = null
    var fileUploadGenericErrorMessage: String? = null
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        0 -> {
          // IsLinkedResourceRequired
          isLinkedResourceRequired = nullableBooleanAdapter.fromJson(this)
          // The bit is cleared even when the value read is null, and a duplicate key simply
          // overwrites the earlier value.
          mask0 = mask0 and 0x0000001.inv()
        }
        1 -> {
          // MaxNumberLinkedResources
          maxNumberLinkedResources = nullableIntAdapter.fromJson(this)
          mask0 = mask0 and 0x0000002.inv()
        }
        2 -> {
          // Uri
          uri = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000004.inv()
        }
        3 -> {
          // AllowedDataSources
          allowedDataSources = nullableListOfStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000008.inv()
        }
        4 -> {
          // AllowedMimeTypes
          allowedMimeTypes = nullableListOfStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000010.inv()
        }
        5 -> {
          // MaximalFileSize
          maximalFileSize = nullableIntAdapter.fromJson(this)
          mask0 = mask0 and 0x0000020.inv()
        }
        6 -> {
          // FileSizeErrorMessage
          fileSizeErrorMessage = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000040.inv()
        }
        7 -> {
          // FileUploadGenericErrorMessage
          fileUploadGenericErrorMessage = nullableStringAdapter.fromJson(this)
          mask0 = mask0 and 0x0000080.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          skipName()
          // Unknown keys are consumed with their whole value, including nested objects or arrays,
          // so the loop stays aligned.
          skipValue()
        }
      }
    }
    endObject()
    // This holds only when all eight keys appeared. For example, with only Uri and
    // MaximalFileSize, mask0 is ~0x24, so bits 0, 1, 3, 4, 6 and 7 stay set and those six
    // properties get their default of null.
    if (mask0 == 0x000000ff.inv().toInt()) {
      LinkedResourceInputJson(
        isLinkedResourceRequired = isLinkedResourceRequired,
        maxNumberLinkedResources = maxNumberLinkedResources,
        uri = uri,
        allowedDataSources = allowedDataSources,
        allowedMimeTypes = allowedMimeTypes,
        maximalFileSize = maximalFileSize,
        fileSizeErrorMessage = fileSizeErrorMessage,
        fileUploadGenericErrorMessage = fileUploadGenericErrorMessage
      )
    } else {
      // The parameter types use boxed Boolean and Int because the properties are nullable, and the
      // raw List for both list fields because of erasure. The primitive int mask and Moshi's
      // marker come last, as the synthetic constructor requires.
      val localConstructor: Constructor<LinkedResourceInputJson> =
          this@LinkedResourceInputJsonJsonAdapter.constructorRef ?:
          LinkedResourceInputJson::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, List::class.java, List::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this@LinkedResourceInputJsonJsonAdapter.constructorRef = it }
      // The trailing null fills the marker slot. Only mask0 decides which defaults apply.
      localConstructor.newInstance(
      isLinkedResourceRequired,
      maxNumberLinkedResources,
      uri,
      allowedDataSources,
      allowedMimeTypes,
      maximalFileSize,
      fileSizeErrorMessage,
      fileUploadGenericErrorMessage,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LinkedResourceInputJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The writer's serializeNulls setting decides whether names with null values are written.
    writer.beginObject()
    writer.name("IsLinkedResourceRequired")
    nullableBooleanAdapter.toJson(writer, value_.isLinkedResourceRequired)
    writer.name("MaxNumberLinkedResources")
    nullableIntAdapter.toJson(writer, value_.maxNumberLinkedResources)
    writer.name("Uri")
    nullableStringAdapter.toJson(writer, value_.uri)
    writer.name("AllowedDataSources")
    nullableListOfStringAdapter.toJson(writer, value_.allowedDataSources)
    writer.name("AllowedMimeTypes")
    nullableListOfStringAdapter.toJson(writer, value_.allowedMimeTypes)
    writer.name("MaximalFileSize")
    nullableIntAdapter.toJson(writer, value_.maximalFileSize)
    writer.name("FileSizeErrorMessage")
    nullableStringAdapter.toJson(writer, value_.fileSizeErrorMessage)
    writer.name("FileUploadGenericErrorMessage")
    nullableStringAdapter.toJson(writer, value_.fileUploadGenericErrorMessage)
    writer.endObject()
  }
}
