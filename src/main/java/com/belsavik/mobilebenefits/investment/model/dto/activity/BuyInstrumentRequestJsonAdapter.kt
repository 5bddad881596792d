/*
 * Converts BuyInstrumentRequest to and from a JSON object with the keys symbol and amountCash.
 * fromJson accepts the keys in any order and skips unknown ones. It builds the object only after
 * the closing brace, so a missing key fails at that point. toJson always writes both keys in that
 * fixed order. Both directions hand the field values to adapters fetched once from the Moshi
 * instance.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BuyInstrumentRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BuyInstrumentRequest>() {
    /**
     * selectName below returns the position in this list: 0 for symbol, 1 for amountCash, and -1
     * for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("symbol",
            "amountCash")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "symbol")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "amountCash")

    /**
     * Capacity 42 is the exact length: 21 characters for the prefix and its opening parenthesis,
     * 20 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("BuyInstrumentRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): BuyInstrumentRequest {
        var symbol: String? = null
        var amountCash: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here at once, while a missing key is only
                // caught when the object is built.
                0 -> symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol",
                        "symbol", reader)
                1 -> amountCash = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "amountCash", "amountCash", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BuyInstrumentRequest(
            symbol = symbol ?: throw Util.missingProperty("symbol", "symbol", reader),
            amountCash = amountCash ?: throw Util.missingProperty("amountCash", "amountCash",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BuyInstrumentRequest?) {
        // Writing null needs the nullSafe wrapper, because this adapter always emits an object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("symbol")
        stringAdapter.toJson(writer, value_.symbol)
        writer.name("amountCash")
        doubleAdapter.toJson(writer, value_.amountCash)
        writer.endObject()
    }
}
