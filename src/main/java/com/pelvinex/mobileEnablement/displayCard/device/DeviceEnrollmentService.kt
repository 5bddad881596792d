/*
 * Runs a device enrollment and authentication handshake, keeping its progress in one mutable
 * EnrollmentState per instance. buildEnrollRequest creates the enrollment key pair and the enroll
 * request. handleEnrollResponse or saveEnrollment then records the subject and client identifiers.
 * buildAuthenticationRequest creates a fresh agreement key pair and signs a claim set with the
 * enrollment key. completeAuthentication verifies the returned JWS, derives session keys from the
 * stored agreement pair and persists the session, so it needs every earlier step to have filled
 * the state. The literal text used throughout comes from the companion's decode, which reads a
 * character table through reflectively resolved helpers.
 */
package com.pelvinex.mobileEnablement.displayCard.device

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.crypto.ECDSAVerifier
import com.nimbusds.jose.util.Base64URL
import com.pelvinex.mobileEnablement.displayCard.crypto2.JoseCipherHelper
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.content.ComponentRegistry
import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken
import com.pelvinex.mobileEnablement.displayCard.session.SessionKeySet
import com.pelvinex.mobileEnablement.displayCard.session.SessionStore
import com.pelvinex.mobileEnablement.displayCard.content.TokenType
import com.pelvinex.mobileEnablement.displayCard.codec.CardLabel
import com.pelvinex.mobileEnablement.displayCard.codec.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.pelvinex.mobileEnablement.dms.model.AgreementPartyKey
import com.pelvinex.mobileEnablement.dms.model.CryptoClaimSet
import com.pelvinex.mobileEnablement.dms.model.DerivationKeyMethod
import com.pelvinex.mobileEnablement.dms.model.DerivationKeyMethodParts
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollResponse
import com.pelvinex.mobileEnablement.dms.model.Jwk
import com.pelvinex.mobileEnablement.dms.model.KeyEstablishmentParameters
import com.pelvinex.mobileEnablement.dms.model.ServiceProviderKeys
import com.pelvinex.mobileEnablement.dms.model.SoftwareStatementClaimset
import com.pelvinex.mobileEnablement.dms.model.SubjectKey
import com.pelvinex.mobileEnablement.dms.model.TenancyContext
import com.pelvinex.mobileEnablement.dms.model.Ueba
import com.pelvinex.mobileEnablement.dms.model.UebaSource
import com.pelvinex.mobileEnablement.dms.security.DeviceSession
import com.pelvinex.mobileEnablement.dms.security.DmsClient
import com.pelvinex.mobileEnablement.dms.security.DmsCrypto
import com.pelvinex.mobileEnablement.dms.security.DmsSecurityException
import com.pelvinex.mobileEnablement.dms.security.DmsSession
import com.pelvinex.mobileEnablement.dms.security.MessageCipherImpl
import com.pelvinex.mobileEnablement.dms.security.SecurityKeyInfo
import com.pelvinex.mobileEnablement.dms.security.SessionRecord
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileEnablement.service.utils.decodeFromBase64String
import com.pelvinex.mobileEnablement.service.utils.encodeToBase64String
import com.pelvinex.mobileEnablement.service.utils.encodeToBase64Url
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.text.ParseException
import java.util.UUID
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.jwk.KeyUse

/**
 * Calls on the same instance share one state, so the order in which the public methods run decides
 * which keys and identifiers later calls see; a second instance starts empty.
 */
class DeviceEnrollmentService(private val config: EnvironmentConfiguration) {

    /**
     * Never reassigned after construction; each public method mutates its fields in place, and a
     * later call overwrites what an earlier one wrote.
     */
    private var state = EnrollmentState()

    /**
     * Parsed once at construction. Its kid goes into the provider party key and into
     * buildAgreementKeys, and its x and y coordinates build agreementPublicKey.
     */
    private val agreementJwk =
        Gson().fromJson(config.keyAgreementJson, Jwk::class.java)

    /**
     * Parsed once at construction. Its coordinates and kid become the verification key in
     * buildJwsHeader, and its use and kid are copied into buildAuthenticityKeys.
     */
    private val authenticityJwk =
        Gson().fromJson(config.keyAuthenticityJson, Jwk::class.java)

    /**
     * publicKey and signature hold Base64 encodings of the enrollment pair's public and private
     * keys from buildEnrollRequest, or the recovery values from saveEnrollment. privateKey and
     * nonce hold the agreement pair's public and private encodings from
     * buildAuthenticationRequest. authData holds the last session passed to storeSession.
     */
    private data class EnrollmentState(
        var subjectId: String? = null,
        var clientId: String? = null,
        var publicKey: String? = null,
        var signature: String? = null,
        var privateKey: String? = null,
        var nonce: String? = null,
        var authData: DmsSession? = null,
        var deviceName: String? = null
    )

    /**
     * Requires subjectId, clientId, publicKey and signature, then a non-null jws that
     * verifySignature accepts, then privateKey and nonce from buildAuthenticationRequest. Each
     * missing piece throws a plain Exception before any key work starts. On success the session is
     * stored and the listener is refreshed; otherwise it throws.
     */
    fun completeAuthentication(jws: String?, details: DeviceAuthenticationDetails) {
        val subjectId = state.subjectId
            ?: throw Exception(decode(73 - (ViewConfiguration.getTapTimeout() shr 16), (3800 - Color.blue(0)).toChar(), Gravity.getAbsoluteGravity(0, 0) + 32))
        val clientId = state.clientId
            ?: throw Exception(decode(105 - (ViewConfiguration.getLongPressTimeout() shr 16), (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(), 36 - SystemClock.elapsedRealtime().compareTo(0L)))
        val publicKey = state.publicKey
            ?: throw Exception(decode(363 - KeyEvent.normalizeMetaState(0), (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(), 25 - View.MeasureSpec.getMode(0)))
        val signature = state.signature
            ?: throw Exception(decode((ViewConfiguration.getTapTimeout() shr 16) + 388, (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), 26 - KeyEvent.normalizeMetaState(0)))
        // May be null; it is used only as the label note, so a null value does not stop
        // authentication.
        val deviceName = state.deviceName
        if (jws == null) {
            throw Exception(decode(ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 743, ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(), (KeyEvent.getMaxKeyCode() shr 16) + 39))
        }
        // The signature is checked before the agreement pair is rebuilt, so a rejected JWS throws
        // without touching the state. verifySignature can also throw by itself on malformed input.
        if (!verifySignature(jws)) {
            throw Exception(decode((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 781, (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 21629).toChar(), (ViewConfiguration.getTapTimeout() shr 16) + 27))
        }
        val privateKey = state.privateKey
            ?: throw Exception(decode(Color.alpha(0) + 808, (MotionEvent.axisFromString("") + 65024).toChar(), KeyEvent.getDeadChar(0, 0) + 34))
        val nonce = state.nonce
            ?: throw Exception(decode(AudioTrack.getMinVolume().compareTo(0.0f) + 842, (TextUtils.getOffsetAfter("", 0) + 39774).toChar(), (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35))

        // nonce holds the private encoding and privateKey the public one. Both buildKeyPair calls
        // in this class pass the private encoding first and the public encoding second.
        val privateKeyBytes = decodeFromBase64String(privateKey)
        val nonceBytes = decodeFromBase64String(nonce)
        val crypto = DmsCrypto.getImpl()
        val agreementPair = crypto.buildKeyPair(nonceBytes, privateKeyBytes)
        val appInstanceId = details.appInstanceId
        Logger.log(decode(877 - Gravity.getAbsoluteGravity(0, 0), ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 348).toChar(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 14) + appInstanceId)
        // The shared secret pairs this device's agreement private key with the provider's
        // agreement public key, which is rebuilt from agreementJwk on every access.
        val sharedSecret = crypto.deriveSecret(agreementPair.private, agreementPublicKey)
        // The key material is bound to appInstanceId. Its thirdKey is used only for the auth-data
        // check below and is not passed on to storeSession's key set.
        val sessionKeys = crypto.parseKeyMaterial(sharedSecret, appInstanceId)
        val valid = crypto.verifyAuth(details.authData, appInstanceId, sessionKeys.thirdKey, agreementPair)
        Logger.log(decode(TextUtils.indexOf("", "") + 891, (52448 - (Process.myPid() shr 22)).toChar(), 24 - KeyEvent.normalizeMetaState(0)) + valid)
        // Only a successful auth-data check creates a DEVICE token and persists anything. A false
        // result falls through to the final throw.
        if (valid) {
            val token = ExpiringToken(details.accessToken, details.expiresIn, TokenType.DEVICE)
            // The session is persisted before the listener update, so a listener failure still
            // leaves the session stored.
            storeSession(DeviceSession(sessionKeys, subjectId, clientId, token))
            val cardLabel = CardLabel(
                label = subjectId,
                value = clientId,
                note = deviceName
            )
            // The listener receives the enrollment pair: the public encoding and, under
            // privateKey, the value held in signature.
            StringDecoder.setListener(
                SecurityKeyInfo(
                    cardLabel = cardLabel,
                    publicKey = publicKey,
                    privateKey = signature
                )
            )
            return
        }
        // Reached only when verifyAuth returned false.
        throw Exception(decode((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 915, (KeyEvent.keyCodeFromString("") + 34194).toChar(), 26 - TextUtils.indexOf("", '0', 0)))
    }

    /** Takes over the message security of an existing card identity as this client's crypto client. */
    fun applySession(session: MessageCipherImpl?) {
        // A null session makes this a no-op.
        val cipher = session ?: return
        // Registered under the same config.cryptoClientId key that storeSession uses for
        // SessionStore.
        ComponentRegistry.register(DmsClient(cipher.keyMaterial(), cipher), config.cryptoClientId)
    }

    /**
     * Keeps the session in memory and persists its keys. completeAuthentication calls this, but it
     * is also public and can be called directly.
     */
    fun storeSession(session: DeviceSession) {
        state.authData = session
        // Argument order is fourthKey, secondKey, fifthKey, firstKey; thirdKey is not included.
        val keys = SessionKeySet(
            session.sessionKeys.fourthKey,
            session.sessionKeys.secondKey,
            session.sessionKeys.fifthKey,
            session.sessionKeys.firstKey
        )
        SessionStore.save(SessionRecord(keys, session), config.cryptoClientId)
    }

    /**
     * Requires subjectId and clientId in the state, and publicKey and signature for signing.
     * timeout is read as epoch milliseconds: for 120_500, issuedAt is 120 and expiresAt is 179.
     */
    fun buildAuthenticationRequest(
        isDigitalWallet: Boolean,
        timeout: Long
    ): DeviceAuthenticationRequest {
        // Only DmsSecurityException is caught and rewrapped. Missing-state Exceptions,
        // ClassCastException and other failures propagate unchanged.
        try {
            val subjectId = state.subjectId
                ?: throw Exception(decode(73 - (ViewConfiguration.getScrollDefaultDelay() shr 16), (3800 - KeyEvent.getDeadChar(0, 0)).toChar(), TextUtils.lastIndexOf("", '0', 0) + 33))
            val clientId = state.clientId
                ?: throw Exception(decode(106 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(), KeyEvent.getModifierMetaStateMask().toByte() + 36))
            val deviceName = state.deviceName
            // The serialized client id becomes the key id of the signed payload and is also
            // logged.
            val keyId = JoseCipherHelper.serializeJwe(clientId)
            val crypto = DmsCrypto.getImpl()
            // A new agreement pair is created on every call and overwrites privateKey and nonce.
            // completeAuthentication can only use the pair from the most recent call.
            val agreementPair = crypto.generateKeyPair()
            state.privateKey = encodeToBase64String(agreementPair.public.encoded)
            state.nonce = encodeToBase64String(agreementPair.private.encoded)

            // The cast to ECPublicKey throws ClassCastException if generateKeyPair returns a key
            // of another kind.
            val coordinates = JoseCipherHelper.toEcCoordinates(agreementPair.public as ECPublicKey)
            val x = coordinates.x
            val y = coordinates.y
            // The device's agreement public key is sent as a JWK carrying only its x and y
            // coordinates plus two literal fields.
            val jwk = Jwk(
                null,
                null,
                decode(140 - View.resolveSize(0, 0), (Process.getGidForName("") + 1).toChar(), TextUtils.indexOf("", "", 0, 0) + 2),
                decode(141 - ImageFormat.getBitsPerPixel(0), View.combineMeasuredStates(0, 0).toChar(), 6 - SystemClock.elapsedRealtime().compareTo(0L)),
                x,
                y
            )
            val subjectPartyKey = AgreementPartyKey(
                decode(147 - (ViewConfiguration.getFadingEdgeLength() shr 16), (Process.myPid() shr 22).toChar(), 8 - Process.getGidForName("")),
                null,
                null,
                jwk
            )
            // The provider's side is identified by its kid alone; no coordinates are sent.
            val spJwk = Jwk(kid = agreementJwk.kid)
            // subjectPartyKey is passed first and the provider key second.
            // buildKeyEstablishmentParameters wraps each in its own one-element list, in that
            // order.
            val parameters = buildKeyEstablishmentParameters(
                subjectPartyKey,
                AgreementPartyKey(
                    decode((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 156, (57602 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar(), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 6),
                    decode((ViewConfiguration.getEdgeSlop() shr 16) + 162, (1997 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(), TextUtils.indexOf("", "", 0, 0) + 5),
                    null,
                    spJwk
                )
            )

            // Four derivation parts follow, each with two literal fields and a length of 256; the
            // list below keeps them in declaration order.
            val parts = DerivationKeyMethodParts(
                decode(167 - View.MeasureSpec.getMode(0), Color.red(0).toChar(), Process.getElapsedCpuTime().compareTo(0L) + 22),
                decode(190 - Color.alpha(0), (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(), (ViewConfiguration.getScrollBarSize() shr 8) + 1),
                256
            )
            val parts1 = DerivationKeyMethodParts(
                decode(191 - KeyEvent.normalizeMetaState(0), (ViewConfiguration.getPressedStateDuration() shr 16).toChar(), 12 - (ViewConfiguration.getTapTimeout() shr 16)),
                decode((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 203, (((Process.getThreadPriority(0) + 20) shr 6) + 15842).toChar(), (Process.myPid() shr 22) + 1),
                256
            )
            val parts2 = DerivationKeyMethodParts(
                decode(204 - View.resolveSizeAndState(0, 0, 0), ExpandableListView.getPackedPositionType(0L).toChar(), Drawable.resolveOpacity(0, 0) + 21),
                decode((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 225, TextUtils.indexOf("", "").toChar(), SystemClock.currentThreadTimeMillis().compareTo(-1L)),
                256
            )
            val parts3 = DerivationKeyMethodParts(
                decode(Color.red(0) + 226, (View.combineMeasuredStates(0, 0) + 54476).toChar(), View.MeasureSpec.makeMeasureSpec(0, 0) + 24),
                decode(KeyEvent.getDeadChar(0, 0) + 250, ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 53904).toChar(), KeyEvent.getDeadChar(0, 0) + 1),
                256
            )
            // A fresh 16-byte random salt per request, so two requests never share derivation
            // input even with equal claims.
            val saltBytes = ByteArray(16)
            SecureRandom().nextBytes(saltBytes)
            val salt = encodeToBase64Url(saltBytes)
            val methodParts = arrayListOf(parts, parts1, parts2, parts3)
            val derivationKeyMethod = DerivationKeyMethod(
                decode(Color.red(0) + 251, (44308 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(), 15 - ExpandableListView.getPackedPositionType(0L)),
                decode(266 - Gravity.getAbsoluteGravity(0, 0), (45412 - Gravity.getAbsoluteGravity(0, 0)).toChar(), 57 - TextUtils.getOffsetBefore("", 0)),
                salt,
                methodParts,
                null,
                null,
                decode(322 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), (Color.blue(0) + 28090).toChar(), TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 5)
            )
            // deviceName may be null here.
            val tenancyContext = TenancyContext(config.productCode, deviceName, config.appId)
            val softwareVersion = config.softwareVersion
            val softwareId = config.softwareId
            // The UEBA entry is attached only when a DFP session id is configured; otherwise the
            // field is null.
            val ueba = if (config.isDfpSessionIdNotDefined) {
                null
            } else {
                listOf(Ueba(UebaSource.THREAT_METRIX, config.dfpSessionId))
            }

            val claimset = SoftwareStatementClaimset(
                softwareId,
                softwareVersion,
                null,
                null,
                null,
                tenancyContext,
                ueba,
                null,
                null
            )
            // A single-element audience.
            val audience = arrayOf(
                decode((ViewConfiguration.getFadingEdgeLength() shr 16) + 328, (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1).toChar(), 20 - (ViewConfiguration.getScrollDefaultDelay() shr 16))
            )
            // Integer division truncates the milliseconds. Expiry is a fixed 59 seconds after
            // issuedAt.
            val issuedAt = timeout / 1000L
            val expiresAt = timeout / 1000L + 59L
            // issuedAt is passed in two positions, and the raw millisecond value is passed once as
            // a decimal string.
            val claimSet = CryptoClaimSet(
                decode(347 - TextUtils.lastIndexOf("", '0', 0), ((ViewConfiguration.getJumpTapTimeout() shr 16) + 18642).toChar(), (Process.myPid() shr 22) + 15),
                null,
                audience,
                issuedAt,
                expiresAt,
                issuedAt,
                timeout.toString(),
                subjectId,
                parameters,
                derivationKeyMethod,
                claimset
            )
            // The claim set is serialized to JSON first and then signed as the JWS payload.
            val json = JsonUtil.convertObjectToJson(claimSet)

            // These come from buildEnrollRequest or saveEnrollment. The Exception thrown when they
            // are missing is not caught by the DmsSecurityException handler.
            val publicKey = state.publicKey
                ?: throw Exception(decode(363 - (ViewConfiguration.getJumpTapTimeout() shr 16), (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(), PointF.length(0.0f, 0.0f).compareTo(0.0f) + 25))
            val signature = state.signature
                ?: throw Exception(decode(389 - SystemClock.uptimeMillis().compareTo(0L), (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(), 26 - AudioTrack.getMinVolume().compareTo(0.0f)))
            // The private encoding (signature) comes first and the public encoding second,
            // matching the call in completeAuthentication.
            val signingPair = crypto.buildKeyPair(
                decodeFromBase64String(signature),
                decodeFromBase64String(publicKey)
            )
            Logger.log(decode(414 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 27893).toChar(), 11 - TextUtils.getCapsMode("", 0, 0)) + keyId)
            val jws = crypto.signPayload(signingPair, keyId, json)

            // The digital-wallet flag selects between two grant-type literals; nothing else in the
            // request depends on it.
            val grantType = when (isDigitalWallet) {
                true -> decode(467 - KeyEvent.getModifierMetaStateMask().toByte(), (Process.myPid() shr 22).toChar(), 21 - (Process.myTid() shr 22))
                false -> decode(425 - (ViewConfiguration.getKeyRepeatDelay() shr 16), (View.resolveSizeAndState(0, 0, 0) + 64152).toChar(), 43 - ExpandableListView.getPackedPositionType(0L))
            }

            return DeviceAuthenticationRequest(
                grantType,
                jws,
                null,
                decode((ViewConfiguration.getDoubleTapTimeout() shr 16) + 489, ((ViewConfiguration.getLongPressTimeout() shr 16) + 43145).toChar(), 5 - (ViewConfiguration.getScrollBarSize() shr 8)),
                null,
                null
            )
        } catch (e: DmsSecurityException) {
            // Logs the security failure and rethrows it as IllegalArgumentException with the
            // original as its cause.
            Logger.log(decode(494 - View.getDefaultSize(0, 0), (-1 - MotionEvent.axisFromString("")).toChar(), Process.getElapsedCpuTime().compareTo(0L) + 47) + e)
            throw IllegalArgumentException(decode((ViewConfiguration.getTapTimeout() shr 16) + 542, (37790 - ExpandableListView.getPackedPositionGroup(0L)).toChar(), TextUtils.lastIndexOf("", '0', 0) + 47), e)
        }
    }

    /**
     * Builds a P-256 signing JWK from authenticityJwk's coordinates and kid. verifySignature uses
     * it as the ECDSA verification key.
     */
    private fun buildJwsHeader(): ECKey {
        val header = ECKey.Builder(
            Curve.P_256,
            Base64URL(authenticityJwk.x),
            Base64URL(authenticityJwk.y)
        )
            .keyID(authenticityJwk.kid)
            .keyUse(KeyUse.SIGNATURE)
            .build()

        return header
    }

    /**
     * Recomputed from agreementJwk on every read. A JOSEException from building or converting the
     * key is wrapped in a plain Exception with the cause kept.
     */
    private val agreementPublicKey: PublicKey
        get() {
            val key = try {
                ECKey.Builder(
                    Curve.P_256,
                    Base64URL(agreementJwk.x),
                    Base64URL(agreementJwk.y)
                )
                    .keyID(agreementJwk.kid)
                    .keyUse(KeyUse.ENCRYPTION)
                    .build()
                    .toPublicKey()
            } catch (e: JOSEException) {
                throw Exception(decode(-1 - KeyEvent.getModifierMetaStateMask().toByte(), (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(), TextUtils.indexOf("", '0', 0) + 61), e)
            }

            return key
        }

    /**
     * Returns a random UUID string with every match of a literal removed. The return type is
     * non-null, so computeRequestDigest's null branch is never taken from buildEnrollRequest.
     */
    private fun newSessionIdOrNull(): String =
        UUID.randomUUID().toString().replace(
            decode((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 60, View.getDefaultSize(0, 0).toChar(), 1 - TextUtils.indexOf("", "", 0, 0)),
            ""
        )

    /**
     * Splits the input on a literal separator and splits the first piece again on a second
     * separator. The second token of that split is parsed as a compact JWS. Only ES256 headers are
     * verified; any other algorithm returns false.
     */
    @Throws(Exception::class)
    fun verifySignature(payloadB64: String): Boolean {
        try {
            Logger.log(decode(955 - Color.blue(0), (62482 - KeyEvent.getDeadChar(0, 0)).toChar(), 50 - ExpandableListView.getPackedPositionGroup(0L)) + payloadB64)
            val separator = decode(View.MeasureSpec.makeMeasureSpec(0, 0) + 1005, (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(), (ViewConfiguration.getTapTimeout() shr 16) + 1)
            // Both separators are used as regular expressions. Splitting with limit 0 and dropping
            // trailing empty strings discards empty pieces left by a separator at the end.
            val parts = Regex(separator).split(payloadB64, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.isEmpty()) {
                // An empty part list throws. A first piece with fewer than two tokens makes
                // tokens[1] throw an index exception, which neither handler below catches.
                throw Exception(decode(MotionEvent.axisFromString("") + 1007, Drawable.resolveOpacity(0, 0).toChar(), MotionEvent.axisFromString("") + 45))
            }
            val tokenSeparator = decode(1050 - ExpandableListView.getPackedPositionType(0L), (KeyEvent.getMaxKeyCode() shr 16).toChar(), 1 - TextUtils.getTrimmedLength(""))
            val tokens = Regex(tokenSeparator).split(parts[0], 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            // A malformed token makes JWSObject.parse throw ParseException, which is wrapped
            // below.
            val jwsObject = JWSObject.parse(tokens[1])
            if (jwsObject.header.algorithm == JWSAlgorithm.ES256) {
                // The verifier uses the authenticity key, not the agreement key.
                val verified = jwsObject.verify(ECDSAVerifier(buildJwsHeader()))
                Logger.log(decode((ViewConfiguration.getJumpTapTimeout() shr 16) + 1051, (ViewConfiguration.getScrollFriction().compareTo(0.0f) + 37131).toChar(), PointF.length(0.0f, 0.0f).compareTo(0.0f) + 29) + verified)
                return verified
            }
            return false
        } catch (e: JOSEException) {
            // JOSEException and ParseException are each wrapped in a plain Exception with a
            // literal message and the original cause.
            throw Exception(decode(1080 - View.MeasureSpec.getSize(0), TextUtils.getOffsetBefore("", 0).toChar(), 48 - View.MeasureSpec.getMode(0)), e)
        } catch (e: ParseException) {
            throw Exception(decode(1080 - (ViewConfiguration.getJumpTapTimeout() shr 16), Color.blue(0).toChar(), Process.getElapsedCpuTime().compareTo(0L) + 47), e)
        }
    }

    /**
     * Generates the enrollment key pair and stores its encodings in publicKey and signature,
     * replacing any earlier pair. Later authentication signs with this pair unless saveEnrollment
     * overwrites it.
     */
    fun buildEnrollRequest(
        firstName: String,
        lastName: String?
    ): DeviceEnrollRequest {
        val kp = DmsCrypto.getImpl().generateAltKeyPair()

        state.publicKey = encodeToBase64String(kp.public.encoded)
        state.signature = encodeToBase64String(kp.private.encoded)

        val requestId = newSessionIdOrNull()
        val productCode = config.productCode
        val appId = config.appId
        // The digest includes the current time, so two calls with the same request id give
        // different digests.
        val requestDigest = computeRequestDigest(requestId)
        val subjectKeys = listOf(buildSubjectKey(kp))
        // The agreement key comes first and the authenticity key second.
        val serviceProviderKeys = listOf(buildAgreementKeys(), buildAuthenticityKeys())
        val enrollmentMode = decode(61 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f), (25106 - KeyEvent.keyCodeFromString("")).toChar(), 11 - TextUtils.lastIndexOf("", '0', 0, 0))
        return DeviceEnrollRequest(
            productCode,
            appId,
            requestDigest,
            null,
            enrollmentMode,
            null,
            null,
            firstName,
            subjectKeys,
            serviceProviderKeys,
            lastName
        )
    }

    /**
     * Base64url digest of the external app id, the request id and the current time.
     */
    private fun computeRequestDigest(requestId: String?): String {
        // A null request id yields an empty digest instead of an exception.
        if (requestId == null) return ""
        return try {
            val messageDigest = MessageDigest.getInstance(decode(1127 - TextUtils.lastIndexOf("", '0'), (23193 - View.resolveSizeAndState(0, 0, 0)).toChar(), 7 - Gravity.getAbsoluteGravity(0, 0)))
            // Plain concatenation of the external app id, the request id and the millisecond clock
            // as decimal digits, encoded with the platform default charset.
            val digestInput = (config.externalAppId +
                        "" +
                        requestId +
                        System.currentTimeMillis())
                .toByteArray(Charset.defaultCharset())
            val digest = messageDigest.digest(digestInput)
            encodeToBase64Url(digest)
        } catch (e: NoSuchAlgorithmException) {
            // An unavailable digest algorithm is rethrown as IllegalArgumentException with the
            // cause kept.
            throw IllegalArgumentException(decode(1134 - ImageFormat.getBitsPerPixel(0), (Process.getElapsedCpuTime().compareTo(0L) + 51825).toChar(), 32 - ExpandableListView.getPackedPositionType(0L)), e)
        }
    }

    /**
     * Publishes the enrollment public key as a JWK with its x and y coordinates. The cast throws
     * if the pair is not EC.
     */
    private fun buildSubjectKey(kp: KeyPair): SubjectKey {
        val publicCoords = JoseCipherHelper.toEcCoordinates(kp.public as ECPublicKey)
        val x = publicCoords.x
        val y = publicCoords.y

        val jwk = Jwk(
            null,
            null,
            decode(140 - (ViewConfiguration.getScrollDefaultDelay() shr 16), ((Process.getThreadPriority(0) + 20) shr 6).toChar(), 2 - Color.argb(0, 0, 0, 0)),
            decode(141 - TextUtils.lastIndexOf("", '0', 0, 0), TextUtils.getOffsetBefore("", 0).toChar(), (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 5),
            x,
            y
        )
        return SubjectKey(
            decode(190 - ExpandableListView.getPackedPositionChild(0L), (ViewConfiguration.getLongPressTimeout() shr 16).toChar(), 12 - TextUtils.indexOf("", "", 0)),
            null,
            jwk
        )
    }

    /**
     * Only use and kid are copied from the configured key; the coordinates stay local.
     */
    private fun buildAgreementKeys(): ServiceProviderKeys {
        val jwk = Jwk(use = agreementJwk.use, kid = agreementJwk.kid)
        return ServiceProviderKeys(
            decode(ViewConfiguration.getScrollFriction().compareTo(0.0f) + 941, (4812 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar(), TextUtils.lastIndexOf("", '0', 0) + 14),
            decode(163 - SystemClock.uptimeMillis().compareTo(0L), (TextUtils.lastIndexOf("", '0') + 1998).toChar(), 5 - TextUtils.indexOf("", "", 0, 0)),
            jwk
        )
    }

    /**
     * Only use and kid are copied, as in buildAgreementKeys.
     */
    private fun buildAuthenticityKeys(): ServiceProviderKeys {
        val jwk = Jwk(use = authenticityJwk.use, kid = authenticityJwk.kid)
        return ServiceProviderKeys(
            decode(TextUtils.lastIndexOf("", '0', 0, 0) + 192, CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(), TextUtils.indexOf("", '0', 0, 0) + 13),
            decode((ViewConfiguration.getDoubleTapTimeout() shr 16) + 162, (1997 - Gravity.getAbsoluteGravity(0, 0)).toChar(), 5 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)),
            jwk
        )
    }

    /**
     * Puts a literal method field ahead of two one-element lists, keeping the argument order.
     */
    private fun buildKeyEstablishmentParameters(
        sp: AgreementPartyKey,
        subject: AgreementPartyKey
    ): KeyEstablishmentParameters {
        return KeyEstablishmentParameters(
            decode(Drawable.resolveOpacity(0, 0) + 1167, KeyEvent.getDeadChar(0, 0).toChar(), SystemClock.currentThreadTimeMillis().compareTo(-1L) + 6),
            listOf(sp),
            listOf(subject)
        )
    }

    /**
     * Stores the enrollment in the local state and in the secure store.
     */
    fun saveEnrollment(
        subjectId: String,
        clientId: String,
        recoveryPasscode: String,
        recoveryPasscodeNonce: String,
        deviceName: String?
    ) {
        // Logs the recovery passcode value before storing anything.
        Logger.log(decode(ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 588, (PointF.length(0.0f, 0.0f).compareTo(0.0f) + 57629).toChar(), 35 - (ViewConfiguration.getScrollDefaultDelay() shr 16)) + recoveryPasscode)
        // Overwrites all identity fields without checking what an earlier enrollment left.
        state.subjectId = subjectId
        state.clientId = clientId
        // The recovery passcode fills the publicKey slot and its nonce fills the signature slot.
        // buildAuthenticationRequest and completeAuthentication then read them as the enrollment
        // pair's public and private encodings.
        state.publicKey = recoveryPasscode
        state.signature = recoveryPasscodeNonce
        state.deviceName = deviceName

        val cardLabel = CardLabel(
            label = subjectId,
            value = clientId,
            note = deviceName
        )

        val securityKeyInfo = SecurityKeyInfo(
            cardLabel = cardLabel,
            publicKey = recoveryPasscode,
            privateKey = recoveryPasscodeNonce
        )

        // Unlike handleEnrollResponse, this always updates the listener, because both key values
        // are non-null parameters.
        StringDecoder.setListener(securityKeyInfo)
    }

    /**
     * Takes the subject id from the response and the client id from the kid of the first subject
     * key. Any later subject keys are ignored.
     */
    fun handleEnrollResponse(response: DeviceEnrollResponse) {
        val subjectId = response.subjectId
        // A non-empty response clientId is stored as the device name; a null or empty one keeps
        // the previous name.
        if (!response.clientId.isNullOrEmpty()) state.deviceName = response.clientId

        // An empty key list throws before any state changes.
        if (response.subjectKeys.isEmpty()) {
            throw Exception(decode(635 - ExpandableListView.getPackedPositionChild(0L), (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(), 27 - TextUtils.indexOf("", "", 0, 0)))
        }
        // A null kid also throws before the state is touched, so subjectId and clientId always
        // change together.
        val clientId = response.subjectKeys[0].jwk.kid
            ?: throw Exception(decode(690 - View.getDefaultSize(0, 0), View.combineMeasuredStates(0, 0).toChar(), 52 - View.combineMeasuredStates(0, 0)))

        state.subjectId = subjectId
        state.clientId = clientId

        Logger.log(decode(662 - TextUtils.lastIndexOf("", '0', 0), (SystemClock.elapsedRealtime().compareTo(0L) + 29694).toChar(), (ViewConfiguration.getTapTimeout() shr 16) + 27) + subjectId + " " + clientId)
        val publicKey = state.publicKey
        val privateKey = state.signature
        val deviceName = state.deviceName
        // The listener is updated only when buildEnrollRequest or saveEnrollment has already
        // stored both key values; otherwise only the identifiers change.
        if (publicKey != null && privateKey != null) {
            val cardLabel = CardLabel(
                label = subjectId,
                value = clientId,
                note = deviceName
            )
            StringDecoder.setListener(
                SecurityKeyInfo(
                    cardLabel = cardLabel,
                    publicKey = publicKey,
                    privateKey = privateKey
                )
            )
        }
    }

    /**
     * Holds the character table and the helpers that turn (offset, key, length) triples into the
     * strings used by the methods above.
     */
    private companion object {
        /**
         * Read by methodName as a source of byte deltas; it is an empty, non-null array.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()

        /**
         * A 1174-character table filled from a byte buffer viewed as chars, two bytes per char in
         * ByteBuffer's default big-endian order. Every decode call must satisfy offset + length ≤
         * 1174, or the lookup throws.
         */
        private val stringTable: CharArray = CharArray(1174).also { table ->
            ByteBuffer.wrap(("" as java.lang.String).getBytes("")).asCharBuffer().get(table, 0, 1174)
        }

        /**
         * Passed unchanged to the second helper on every character.
         */
        private const val STRING_KEY = 7672197606256702828L

        /**
         * Decodes an entry of the encoded string table through the reflectively resolved helpers.
         */
        private fun decode(offset: Int, key: Char, length: Int): String {
            // First pass: for each position, the table character goes through one helper, and the
            // result plus the index, STRING_KEY and key go through a second. The cursor advances
            // only through the third helper's call, so the loop ends only if that helper
            // increments it. Second pass: each long is narrowed to a 16-bit char, and the result
            // is interned.
            val cursor = DecodeState2()
            val values = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val position = cursor.index
                val encoded = stringTable[offset + position]
                // Each helper is looked up once and cached in the shared method cache under a
                // fixed integer key; later characters and calls reuse it.
                val methods = ReflectionCache.methodCache
                val mixed = try {
                    var method = methods[1714484225]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            46 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            756 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        ) as Class<*>
                        // Arguments (0, 1, -1) give a one-byte name, so methodName returns before
                        // it reads methodNameBytes.
                        method = owner.getMethod(methodName(0, 1, -1), Int::class.javaPrimitiveType)
                        methods[1714484225] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Reflective calls wrap helper failures; rethrowing the cause surfaces the
                    // helper's own exception, or the original one when there is no cause.
                    throw e.cause ?: e
                }
                val step = cursor.index.toLong()
                val decoded = try {
                    var method = methods[2142154021]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            46 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 57931).toChar(),
                            ExpandableListView.getPackedPositionType(0L) + 2226
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = owner.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        methods[2142154021] = method
                    }
                    (method as Method).invoke(null, mixed, step, STRING_KEY, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Stored by position so the second pass can convert all values after every helper
                // call is done.
                values[position] = decoded
                try {
                    var method = methods[-608734725]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            47 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                            (20770 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                            TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 1380
                        ) as Class<*>
                        // Arguments (0, 0, -1) also give a one-byte name; the helper receives the
                        // cursor in both argument positions.
                        method = owner.getMethod(methodName(0, 0, -1), Any::class.java, Any::class.java)
                        methods[-608734725] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val position = cursor.index
                // toInt then toChar keeps only the low 16 bits of each decoded long.
                chars[position] = values[position].toInt().toChar()
                try {
                    val methods = ReflectionCache.methodCache
                    var method = methods[-608734725]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            46 - ImageFormat.getBitsPerPixel(0),
                            (20770 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                            1380 - TextUtils.getTrimmedLength("")
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, 0, -1), Any::class.java, Any::class.java)
                        methods[-608734725] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Interning returns one shared instance for equal results across calls.
            return String(chars).intern()
        }

        /**
         * Builds the name of a reflectively resolved helper method from the seed bytes.
         */
        private fun methodName(first: Byte, second: Int, third: Byte): String {
            // Builds size = 2·first + 1 bytes, starting from second + 114. Each later byte adds
            // the next source byte as a delta, read from index third + 5 onward. With first 0 the
            // size is 1, so the loop returns on its first pass.
            var index = third + 4
            val source = methodNameBytes
            val size = first * 2 + 1
            var value = second + 114
            val result = ByteArray(size)
            var position = -1
            val last = size - 1
            // A missing source adds last to the starting value; with the non-null table this
            // branch is skipped.
            if (source == null) {
                value += last
            }
            while (true) {
                index++
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // Each byte is masked to 0–255 before becoming a char, so values above 127 do
                    // not turn negative.
                    return String(CharArray(size) { (result[it].toInt() and 0xFF).toChar() })
                }
                // Reached only when the name is longer than one byte.
                value += source!![index]
            }
        }
    }
}
