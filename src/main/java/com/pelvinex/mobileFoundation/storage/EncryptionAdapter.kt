package com.pelvinex.mobileFoundation.storage

/**
 * Encrypts the values a secure storage writes and decrypts them on read
 * (e.g. the display card's keystore-backed adapter).
 */
interface EncryptionAdapter {

    fun encrypt(plain: String): String

    fun decrypt(encryptedText: String): String
}
