/*
 * Converts BuyInstrumentResponse to and from a JSON object with orderId, providerOrderId and
 * providerFundingId. Keys may arrive in any order, and unknown ones are skipped. Each field waits
 * in a nullable local until the object closes, and only then is the response built. Building fails
 * if any key never appeared. toJson writes all three keys in declaration order.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BuyInstrumentResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BuyInstrumentResponse>() {
    /**
     * selectName maps these names to 0, 1 and 2 in this order, which the when branches in fromJson
     * rely on; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderId",
            "providerOrderId", "providerFundingId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "orderId")

    /**
     * This one String adapter serves both provider fields, since neither has qualifier
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "providerOrderId")

    /**
     * 43 is 21 characters for the prefix and its opening parenthesis, 21 for the type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("BuyInstrumentResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): BuyInstrumentResponse {
        var orderId: Int? = null
        var providerOrderId: String? = null
        var providerFundingId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here rather than counting as absent. If a key is repeated,
                // the last value wins.
                0 -> orderId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
                        "orderId", reader)
                1 -> providerOrderId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("providerOrderId", "providerOrderId", reader)
                2 -> providerFundingId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("providerFundingId", "providerFundingId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"orderId":7,"providerOrderId":"a"} reads both present keys but throws here,
        // because providerFundingId is still null.
        return BuyInstrumentResponse(
            orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
            providerOrderId = providerOrderId ?: throw Util.missingProperty("providerOrderId",
                    "providerOrderId", reader),
            providerFundingId = providerFundingId ?: throw Util.missingProperty("providerFundingId",
                    "providerFundingId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BuyInstrumentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orderId")
        intAdapter.toJson(writer, value_.orderId)
        writer.name("providerOrderId")
        stringAdapter.toJson(writer, value_.providerOrderId)
        writer.name("providerFundingId")
        stringAdapter.toJson(writer, value_.providerFundingId)
        writer.endObject()
    }
}
