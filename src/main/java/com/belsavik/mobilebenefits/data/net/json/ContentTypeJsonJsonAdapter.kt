/*
 * Reads and writes ContentTypeJson as a JSON object with the single key "MediaType", whose value
 * goes through a nullable string adapter from Moshi. Unknown keys are skipped. A bitmask records
 * whether "MediaType" was seen, which decides between the primary constructor and a cached
 * defaults constructor.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class ContentTypeJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentTypeJson>() {
  @Volatile
  private var constructorRef: Constructor<ContentTypeJson>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("MediaType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mediaType")

  public override fun fromJson(reader: JsonReader): ContentTypeJson {
    var mediaType: String? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mediaType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with only bit 0x1 cleared, meaning "MediaType" was present, even if its value was
    // null.
    if (mask0 == -2) {
      return ContentTypeJson(
          mediaType = mediaType
      )
    }
    // Not every property was present: use the defaults constructor.
    val localConstructor: Constructor<ContentTypeJson> = this.constructorRef
        ?: ContentTypeJson::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          this.constructorRef = it
        }
    // Reached only when the key was absent. mask0 is then still -1, so mediaType takes its
    // default, null.
    return localConstructor.newInstance(
        mediaType,
        mask0,
        null
    )
  }

  /**
   * Writes the key even when mediaType is null; the writer's serializeNulls setting decides
   * whether that pair appears.
   */
  public override fun toJson(writer: JsonWriter, value_: ContentTypeJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("MediaType")
    nullableStringAdapter.toJson(writer, value_.mediaType)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(ContentTypeJson)"
}
