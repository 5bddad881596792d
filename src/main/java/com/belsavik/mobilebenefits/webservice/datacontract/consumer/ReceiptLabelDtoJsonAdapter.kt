/*
 * Moshi adapter that reads and writes ReceiptLabelDto as a JSON object with a single required
 * "Label" string. fromJson ignores unknown keys and fails if "Label" is missing or is null.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReceiptLabelDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ReceiptLabelDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Label")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "label")

    override fun toString(): String = "GeneratedJsonAdapter(ReceiptLabelDto)"

    override fun fromJson(reader: JsonReader): ReceiptLabelDto {
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null value throws at once through unexpectedNull, naming both the
                // Kotlin property and the JSON key; a repeated key overwrites the earlier value.
                0 -> label = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "Label", reader)
                -1 -> {
                    // Unrecognised keys are skipped along with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object such as {} reaches here with label still null and throws
        // missingProperty.
        return ReceiptLabelDto(
            label = label ?: throw Util.missingProperty("label", "Label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ReceiptLabelDto?) {
        // Writing a null DTO throws; callers need nullSafe() for nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Label")
        stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }
}
