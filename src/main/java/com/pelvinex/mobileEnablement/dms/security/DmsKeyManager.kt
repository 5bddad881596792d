package com.pelvinex.mobileEnablement.dms.security

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.ECDSASigner
import com.nimbusds.jose.crypto.impl.ConcatKDF
import com.nimbusds.jose.util.Base64URL
import com.pelvinex.mobileEnablement.dms.model.DmsAuthData
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.ECPrivateKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Default [DmsCrypto]: EC P-256 key pairs, ECDH key agreement, concat KDF (SHA-256) into the five 32-byte
 * session keys of a [KeyMaterial], ES256 signing and the HMAC-SHA256 check of the server's mac tag.
 */
class DmsKeyManager : DmsCrypto {

    override fun generateKeyPair(): KeyPair = newEcKeyPair()

    override fun generateAltKeyPair(): KeyPair = newEcKeyPair()

    /** Signs [payload] as a compact JWS (ES256) whose header carries [secretKey] as the key id. */
    override fun signPayload(keyPair: KeyPair, secretKey: String, payload: String): String {
        val header = JWSHeader.Builder(JWSAlgorithm.ES256).keyID(secretKey).build()
        val jws = JWSObject(header, Payload(payload))
        jws.sign(ECDSASigner(keyPair.private as ECPrivateKey))
        return jws.serialize()
    }

    /**
     * Checks the server's mac tag: HMAC-SHA256 with [secretKey] over the length-prefixed [nonce], the nonces of
     * [authData] and the device's public key. A tag that does not match (or is not Base64URL) is refused.
     */
    override fun verifyAuth(authData: DmsAuthData, nonce: String, secretKey: ByteArray, keyPair: KeyPair): Boolean {
        val expected = macTag(secretKey, nonce, authData.getNonce(), authData.getServerNonce(), keyPair.public)
        val received = try {
            Base64URL(authData.getMacTag()).decode()
        } catch (e: RuntimeException) {
            return false
        }
        return MessageDigest.isEqual(expected, received)
    }

    override fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): ByteArray {
        val agreement = KeyAgreement.getInstance(AGREEMENT)
        agreement.init(privateKey)
        agreement.doPhase(publicKey, true)
        return agreement.generateSecret()
    }

    /** Concat KDF (SHA-256) of the shared secret, with the length-prefixed [nonce] as other info, to 160 bytes. */
    override fun parseKeyMaterial(derivedSecret: ByteArray, nonce: String): KeyMaterial {
        val kdf = ConcatKDF(DIGEST)
        val otherInfo = LengthPrefixedBuffer(LENGTH_PREFIX, nonce.toByteArray(Charsets.UTF_8)).toByteArray()
        val derived = kdf.deriveKey(SecretKeySpec(derivedSecret, MAC), KEY_MATERIAL_BYTES * 8, otherInfo)
        return KeyMaterial(derived.encoded)
    }

    override fun buildKeyPair(privateKeyBytes: ByteArray, publicKeyBytes: ByteArray): KeyPair {
        val factory = KeyFactory.getInstance(KEY_TYPE)
        val publicKey = factory.generatePublic(X509EncodedKeySpec(publicKeyBytes))
        val privateKey = factory.generatePrivate(PKCS8EncodedKeySpec(privateKeyBytes))
        return KeyPair(publicKey, privateKey)
    }

    private fun newEcKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance(KEY_TYPE)
        generator.initialize(ECGenParameterSpec(CURVE))
        return generator.generateKeyPair()
    }

    private fun macTag(secretKey: ByteArray, nonce: String, clientNonce: String, serverNonce: String,
                       publicKey: PublicKey): ByteArray {
        val mac = Mac.getInstance(MAC)
        mac.init(SecretKeySpec(secretKey, MAC))
        val data = LengthPrefixedBuffer(
            LENGTH_PREFIX,
            nonce.toByteArray(Charsets.UTF_8),
            clientNonce.toByteArray(Charsets.UTF_8),
            serverNonce.toByteArray(Charsets.UTF_8),
            publicKey.encoded
        )
        return mac.doFinal(data.toByteArray())
    }

    private companion object {
        const val KEY_TYPE = "EC"
        const val CURVE = "secp256r1"
        const val AGREEMENT = "ECDH"
        const val DIGEST = "SHA-256"
        const val MAC = "HmacSHA256"
        const val LENGTH_PREFIX = 4
        const val KEY_MATERIAL_BYTES = 160
    }
}
