/*
 * Reads and writes ConfigurationData as a JSON object with Moshi. fromJson matches each key
 * against a fixed name table, keeps each value in a local, and records in a bit mask which of the
 * seven optional endpoint keys appeared. When all seven appeared it calls the normal constructor;
 * otherwise it uses a cached reflective constructor that applies Kotlin defaults for the absent
 * ones. toJson writes all twelve keys in the table's order.
 */
package com.belsavik.mobilebenefits.appauth.config

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigurationDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConfigurationData>() {
    /**
     * Positions here are the indices selectName returns, so they must stay in step with the when
     * branches in fromJson: 0 is client_id, 5 is discovery_uri, 11 is revocation_endpoint.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("client_id",
            "authorization_scope", "redirect_uri", "issuer", "end_session_redirect_uri",
            "discovery_uri", "authorization_endpoint", "token_endpoint",
            "end_session_endpoint", "registration_endpoint",
            "userinfo_endpoint", "revocation_endpoint")

    /**
     * One adapter per type and nullability serves several properties, for example stringAdapter
     * reads both scope and issuer; the name argument only labels lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "clientId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "scope")

    private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java,
            emptySet(), "redirectUri")

    private val nullableUriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java,
            emptySet(), "endSessionRedirectUri")

    /**
     * Looked up on the first partial object and then reused; concurrent first calls may each look
     * it up and the last write wins, with every lookup finding the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ConfigurationData>? = null

    /**
     * Duplicate keys are not rejected: each occurrence overwrites the local, so the last value
     * wins.
     */
    override fun fromJson(reader: JsonReader): ConfigurationData {
        var clientId: String? = null
        var scope: String? = null
        var redirectUri: Uri? = null
        var issuer: String? = null
        var endSessionRedirectUri: Uri? = null
        var discoveryUri: Uri? = null
        var authEndpointUri: Uri? = null
        var tokenEndpointUri: Uri? = null
        var endSessionEndpoint: Uri? = null
        var registrationEndpointUri: Uri? = null
        var userInfoEndpointUri: Uri? = null
        var tokenRevocationEndpointUri: Uri? = null
        // Bits 5..11 are cleared for each defaulted property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for a name outside the table without consuming it, so both
            // skipName and skipValue are needed to reach the next key.
            when (reader.selectName(options)) {
                0 -> clientId = nullableStringAdapter.fromJson(reader)
                // Required keys fail in two ways: an explicit JSON null throws unexpectedNull
                // here, while an absent key is only caught after the loop and throws
                // missingProperty.
                1 -> scope = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scope",
                                "authorization_scope", reader)
                2 -> redirectUri = uriAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("redirectUri",
                                "redirect_uri", reader)
                3 -> issuer = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("issuer", "issuer",
                                reader)
                4 -> endSessionRedirectUri = nullableUriAdapter.fromJson(reader)
                // Each optional key clears its own bit, 0x20 for index 5 up to 0x800 for index 11,
                // even when its value is null, so the mask records presence rather than non-null
                // values.
                5 -> {
                    discoveryUri = nullableUriAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    authEndpointUri = nullableUriAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    tokenEndpointUri = nullableUriAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    endSessionEndpoint = nullableUriAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    registrationEndpointUri = nullableUriAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    userInfoEndpointUri = nullableUriAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    tokenRevocationEndpointUri = nullableUriAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4065 is -1 with bits 0xFE0 (4064) cleared, which happens only when all seven optional
        // keys were seen; a document with only token_endpoint leaves mask0 at -129 and takes the
        // reflective path.
        if (mask0 == -4065) {
            // All defaulted properties were present.
            return ConfigurationData(
                clientId = clientId,
                    scope = scope ?: throw Util.missingProperty("scope",
                            "authorization_scope", reader),
                    redirectUri = redirectUri ?: throw Util.missingProperty("redirectUri",
                            "redirect_uri", reader),
                    issuer = issuer ?: throw Util.missingProperty("issuer", "issuer",
                            reader),
                    endSessionRedirectUri = endSessionRedirectUri,
					discoveryUri = discoveryUri,
					authEndpointUri = authEndpointUri,
					tokenEndpointUri = tokenEndpointUri,
					endSessionEndpoint = endSessionEndpoint,
					registrationEndpointUri = registrationEndpointUri,
					userInfoEndpointUri = userInfoEndpointUri,
					tokenRevocationEndpointUri = tokenRevocationEndpointUri
            )
        }
        // Some properties are missing: use the synthetic defaults constructor with the mask.
        val localConstructor: Constructor<ConfigurationData> = this.constructorRef
                ?: ConfigurationData::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Uri::class.java, String::class.java, Uri::class.java,
                        Uri::class.java, Uri::class.java, Uri::class.java, Uri::class.java,
                        Uri::class.java, Uri::class.java, Uri::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // The constructor takes the twelve values, then the mask, then a marker slot passed as
        // null; for each optional parameter whose bit is still set it uses the declared default,
        // null here. Required values are checked first, so a missing scope, redirect_uri or issuer
        // throws before any instance is made.
        return localConstructor.newInstance(
            clientId,
                scope ?: throw Util.missingProperty("scope",
                        "authorization_scope", reader),
                redirectUri ?: throw Util.missingProperty("redirectUri",
                        "redirect_uri", reader),
                issuer ?: throw Util.missingProperty("issuer", "issuer",
                        reader),
                endSessionRedirectUri,
                discoveryUri,
                authEndpointUri,
                tokenEndpointUri,
                endSessionEndpoint,
                registrationEndpointUri,
                userInfoEndpointUri,
                tokenRevocationEndpointUri,
                mask0,
                null
        )
    }

    /**
     * Every key is written, including null ones; whether a null entry shows up in the output
     * depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value: ConfigurationData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_id")
        nullableStringAdapter.toJson(writer, value.clientId)
        writer.name("authorization_scope")
        stringAdapter.toJson(writer, value.scope)
        writer.name("redirect_uri")
        uriAdapter.toJson(writer, value.redirectUri)
        writer.name("issuer")
        stringAdapter.toJson(writer, value.issuer)
        writer.name("end_session_redirect_uri")
        nullableUriAdapter.toJson(writer, value.endSessionRedirectUri)
        writer.name("discovery_uri")
        nullableUriAdapter.toJson(writer, value.discoveryUri)
        writer.name("authorization_endpoint")
        nullableUriAdapter.toJson(writer, value.authEndpointUri)
        writer.name("token_endpoint")
        nullableUriAdapter.toJson(writer, value.tokenEndpointUri)
        writer.name("end_session_endpoint")
        nullableUriAdapter.toJson(writer, value.endSessionEndpoint)
        writer.name("registration_endpoint")
        nullableUriAdapter.toJson(writer, value.registrationEndpointUri)
        writer.name("userinfo_endpoint")
        nullableUriAdapter.toJson(writer, value.userInfoEndpointUri)
        writer.name("revocation_endpoint")
        nullableUriAdapter.toJson(writer, value.tokenRevocationEndpointUri)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the exact length of the result: 20 characters for the prefix plus 19 for the
        // bracketed class name.
        return StringBuilder(39).append("GeneratedJsonAdapter").append("(ConfigurationData)").toString()
    }
}
