package com.pelvinex.mobileEnablement.displayCard.session

/** The four message keys of a device session: encryption, MAC, key wrapping and signing. */
class SessionKeySet(
    val encryptionKey: ByteArray,
    val macKey: ByteArray,
    val wrappingKey: ByteArray,
    val signingKey: ByteArray
)
