package com.pelvinex.mobileEnablement.displayCard.session

import com.pelvinex.mobileEnablement.displayCard.content.ComponentRegistry
import com.pelvinex.mobileEnablement.dms.security.DeviceSession
import com.pelvinex.mobileEnablement.dms.security.DmsClient
import com.pelvinex.mobileEnablement.dms.security.MessageCipherImpl
import com.pelvinex.mobileEnablement.dms.security.SessionRecord

/**
 * Keeps the session of an authenticated device: registers, under the crypto client id, the [DmsClient] that
 * signs, encrypts and decrypts the SDK's calls with the session's keys (the crypto client that
 * `createAuthHeader`/`encryptBody`/`decrypt` look up in [ComponentRegistry]). A [DeviceSession] carries no
 * app-instance id, so its client id is the one the cipher puts in the authorization header.
 */
object SessionStore {

    fun save(record: SessionRecord, cryptoClientId: String) {
        val session = record.session
        val cipher = MessageCipherImpl(session.sessionKeys, session.subjectId, session.clientId, session.token)
        ComponentRegistry.register(DmsClient(session.sessionKeys, cipher), cryptoClientId)
    }
}
