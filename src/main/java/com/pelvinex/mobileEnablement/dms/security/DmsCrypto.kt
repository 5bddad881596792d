/*
 * Declares the DMS crypto contract (payload signing, auth verification, secret derivation,
 * key-material parsing and key-pair rebuilding) on top of KeyPairSource. It exposes one shared
 * DmsKeyManager instance through getImpl.
 */
package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.dms.model.DmsAuthData
import java.security.KeyPair
import java.security.PrivateKey
import java.security.PublicKey

interface DmsCrypto : KeyPairSource {

    fun signPayload(keyPair: KeyPair, secretKey: String, payload: String): String

    fun verifyAuth(authData: DmsAuthData, nonce: String, secretKey: ByteArray, keyPair: KeyPair): Boolean

    fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): ByteArray

    fun parseKeyMaterial(derivedSecret: ByteArray, nonce: String): KeyMaterial

    fun buildKeyPair(privateKeyBytes: ByteArray, publicKeyBytes: ByteArray): KeyPair

    companion object {
        /** Default implementation. */
        private var impl: DmsCrypto = DmsKeyManager()

        /**
         * Returns the same instance on every call; it is created when the companion object first
         * loads.
         */
        fun getImpl(): DmsCrypto = impl
    }
}
