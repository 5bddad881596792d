package com.belsavik.mobilebenefits.appauth.token

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.belsavik.mobilebenefits.MobileBenefits
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Keeps the external sign-in's refresh token encrypted: AES/GCM with a key of the Android key
 * store that never leaves it. The stored form is Base64(IV) "]" Base64(cipher text), kept per
 * issuer.
 */
object SecureTokenStorage {
    private const val KEY_STORE = "AndroidKeyStore"
    private const val KEY_ALIAS = "appauth_refresh_token"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val PREFERENCES = "AppAuthTokens"

    fun encrypt(token: String?): String {
        requireNotNull(token) { "No token to encrypt" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key())
        val data = cipher.doFinal(token.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(cipher.iv, Base64.NO_WRAP) + "]" + Base64.encodeToString(data, Base64.NO_WRAP)
    }

    fun store(encryptedToken: String, issuer: String) {
        MobileBenefits.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .edit().putString(issuer, encryptedToken).apply()
    }

    private fun key(): SecretKey {
        val keyStore = KeyStore.getInstance(KEY_STORE)
        keyStore.load(null)
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        generator.init(
            KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        return generator.generateKey()
    }
}
