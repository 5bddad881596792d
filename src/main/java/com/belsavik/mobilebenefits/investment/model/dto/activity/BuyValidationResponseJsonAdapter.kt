/*
 * Converts BuyValidationResponse to and from a JSON object holding an isValid flag and a
 * validationErrors array of strings. fromJson reads the keys in any order into nullable locals and
 * skips unknown names. It builds the response after the closing brace, so both keys are required
 * and neither may be null. toJson writes isValid and then validationErrors.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BuyValidationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BuyValidationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isValid",
            "validationErrors")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isValid")

    /**
     * The parameterized type asks Moshi for an adapter of a list of strings, not of a raw List.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "validationErrors")

    /**
     * 43 is 21 characters for the prefix and its opening parenthesis, 21 for the type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("BuyValidationResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): BuyValidationResponse {
        var isValid: Boolean? = null
        var validationErrors: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null for isValid throws and is never treated as false.
                0 -> isValid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isValid",
                        "isValid", reader)
                // An empty array gives an empty list and is accepted; only a null array or a
                // missing key fails.
                1 -> validationErrors = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("validationErrors", "validationErrors", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"isValid":true} throws here, because validationErrors was never read even
        // though isValid is set.
        return BuyValidationResponse(
            isValid = isValid ?: throw Util.missingProperty("isValid", "isValid", reader),
            validationErrors = validationErrors ?: throw Util.missingProperty("validationErrors",
                    "validationErrors", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BuyValidationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isValid")
        booleanAdapter.toJson(writer, value_.isValid)
        writer.name("validationErrors")
        listOfStringAdapter.toJson(writer, value_.validationErrors)
        writer.endObject()
    }
}
