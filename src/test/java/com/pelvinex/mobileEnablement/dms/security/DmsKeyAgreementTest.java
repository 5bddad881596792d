package com.pelvinex.mobileEnablement.dms.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.crypto.ECDSAVerifier;
import com.nimbusds.jose.util.Base64URL;
import com.pelvinex.mobileEnablement.dms.model.DmsAuthData;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * DMS enrolment crypto through the SDK's own {@link DmsCrypto#Companion} default (the key manager): device and
 * server agree on the same session keys with real EC keys, a signed payload verifies with the device key and a
 * tampered one does not, the server's mac tag is accepted and a tampered tag refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DmsKeyAgreementTest {
    private final DmsCrypto crypto = DmsCrypto.Companion.getImpl();

    @Test
    public void deviceAndServerDeriveTheSameSessionKeysAndSignatures() throws Exception {
        KeyPair device = crypto.generateKeyPair();
        KeyPair server = crypto.generateKeyPair();
        byte[] deviceSecret = crypto.deriveSecret(device.getPrivate(), server.getPublic());
        byte[] serverSecret = crypto.deriveSecret(server.getPrivate(), device.getPublic());
        assertArrayEquals(deviceSecret, serverSecret);

        KeyMaterial deviceKeys = crypto.parseKeyMaterial(deviceSecret, "app-instance-1");
        byte[] d1 = deviceKeys.getFirstKey();
        byte[] d2 = deviceKeys.getSecondKey();
        byte[] d3 = deviceKeys.getThirdKey();
        KeyMaterial serverKeys = crypto.parseKeyMaterial(serverSecret, "app-instance-1");
        assertArrayEquals(d1, serverKeys.getFirstKey());
        assertArrayEquals(d2, serverKeys.getSecondKey());
        assertArrayEquals(d3, serverKeys.getThirdKey());
        assertEquals(32, d1.length);
        assertFalse(java.util.Arrays.equals(d1, d2));
        KeyMaterial otherNonce = crypto.parseKeyMaterial(deviceSecret, "app-instance-2");
        assertFalse(java.util.Arrays.equals(d1, otherNonce.getFirstKey()));

        // Stored and restored key pair signs; the server verifies with the device's public key.
        KeyPair signing = crypto.generateAltKeyPair();
        KeyPair restored = crypto.buildKeyPair(signing.getPrivate().getEncoded(), signing.getPublic().getEncoded());
        String jws = crypto.signPayload(restored, "kid-7", "{\"sub\":\"device\"}");
        JWSObject parsed = JWSObject.parse(jws);
        assertEquals("kid-7", parsed.getHeader().getKeyID());
        assertTrue(parsed.verify(new ECDSAVerifier((ECPublicKey) signing.getPublic())));
        assertEquals("{\"sub\":\"device\"}", parsed.getPayload().toString());

        String[] parts = jws.split("\\.");
        String tampered = parts[0] + "." + Base64URL.encode("{\"sub\":\"other\"}") + "." + parts[2];
        assertFalse(JWSObject.parse(tampered).verify(new ECDSAVerifier((ECPublicKey) signing.getPublic())));
    }

    @Test
    public void serverMacTagIsCheckedAndATamperedTagRefused() throws Exception {
        KeyPair device = crypto.generateKeyPair();
        byte[] authKey = new byte[32];
        new java.security.SecureRandom().nextBytes(authKey);
        // The server's side: HMAC-SHA256 over the length-prefixed nonces and the device's public key.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(authKey, "HmacSHA256"));
        byte[] tag = mac.doFinal(new LengthPrefixedBuffer(4, "app-1".getBytes(StandardCharsets.UTF_8),
                "c-nonce".getBytes(StandardCharsets.UTF_8), "s-nonce".getBytes(StandardCharsets.UTF_8),
                device.getPublic().getEncoded()).toByteArray());

        assertTrue(crypto.verifyAuth(new DmsAuthData("c-nonce", "s-nonce", Base64URL.encode(tag).toString()),
                "app-1", authKey, device));
        tag[0] ^= 1;
        assertFalse(crypto.verifyAuth(new DmsAuthData("c-nonce", "s-nonce", Base64URL.encode(tag).toString()),
                "app-1", authKey, device));
        assertFalse(crypto.verifyAuth(new DmsAuthData("c-nonce", "s-nonce", "not base64 !"),
                "app-1", authKey, device));
        tag[0] ^= 1;
        assertFalse(crypto.verifyAuth(new DmsAuthData("c-nonce", "other", Base64URL.encode(tag).toString()),
                "app-1", authKey, device));
    }
}
