/*
 * Converts DeviceTokenDto to and from a JSON object with a Moshi string adapter. fromJson walks
 * the object's names, fills local variables, and builds the DTO only after endObject. toJson
 * writes both fields in a fixed order.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.pushnotification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceTokenDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceTokenDto>() {
    /**
     * selectName returns each name's index in this list, so the indices 0 and 1 in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "DeviceToken",
        "DeviceTokenPlatform"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "deviceToken")

    override fun fromJson(reader: JsonReader): DeviceTokenDto {
        var deviceToken: String? = null
        // Kept when DeviceTokenPlatform is absent, matching the constructor default.
        var deviceTokenPlatform: String = "fcm"
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name gives -1 and is skipped with its value, so extra fields are ignored.
            when (reader.selectName(options)) {
                // A present but null value throws, while an absent key is only caught after the
                // loop.
                0 -> deviceToken = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("deviceToken", "DeviceToken", reader)
                1 -> deviceTokenPlatform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceTokenPlatform", "DeviceTokenPlatform", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A JSON object without DeviceToken, such as {"DeviceTokenPlatform":"fcm"}, fails here
        // with a missing-property error.
        return DeviceTokenDto(
                deviceToken = deviceToken ?: throw Util.missingProperty("deviceToken", "DeviceToken", reader),
                deviceTokenPlatform = deviceTokenPlatform
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceTokenDto?) {
        // A null DTO cannot be written directly.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("DeviceToken")
        stringAdapter.toJson(writer, value.deviceToken)
        writer.name("DeviceTokenPlatform")
        stringAdapter.toJson(writer, value.deviceTokenPlatform)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("DeviceTokenDto").append(')')
    }
}
