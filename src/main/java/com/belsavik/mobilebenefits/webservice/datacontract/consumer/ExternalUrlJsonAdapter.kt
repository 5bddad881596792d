/*
 * Moshi adapter that reads and writes ExternalUrl as a JSON object with a single "Url" key.
 * fromJson notes in a bitmask whether that key was seen. It builds the object directly when the
 * key was present, and otherwise through the class's defaults constructor, which it looks up once
 * and caches in constructorRef.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExternalUrlJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalUrl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Url")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<ExternalUrl>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ExternalUrl)"

    override fun fromJson(reader: JsonReader): ExternalUrl {
        var url: String? = null
        // Every bit starts set, meaning "use the default"; clearing bit 0 marks url as read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // A JSON null still counts as present, so url stays null without falling back
                    // to the default. If "Url" appears twice, the last value wins.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed and ignored, so extra server fields never fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equality means bit 0 was cleared, so the only property was read; for example an absent
        // "Url" leaves mask0 at -1 and takes the else branch.
        if (mask0 == 0xfffffffe.toInt()) {
            return ExternalUrl(
                url
            )
        } else {
            // Missing properties fall back to the synthetic defaults constructor.
            val localConstructor: Constructor<ExternalUrl> = this.constructorRef ?:
            ExternalUrl::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // The field is volatile, so one thread's cached lookup becomes visible to
                        // the others; a race only repeats the reflection.
                        this.constructorRef = it
                    }
            // The set bits in mask0 tell the constructor which arguments to replace with their
            // declared defaults.
            return localConstructor.newInstance(
                url,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ExternalUrl?) {
        // This adapter rejects null objects; only the url inside may be null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
