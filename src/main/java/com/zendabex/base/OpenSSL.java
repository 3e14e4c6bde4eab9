package com.zendabex.base;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

/**
 * Elliptic-curve Diffie-Hellman key agreement. The key pair is made once per process; keys travel
 * as Base64 of their X.509 encoding, and the shared key as Base64 of the agreed secret.
 */
public class OpenSSL {

    private static KeyPair keyPair;

    private static synchronized KeyPair keyPair() throws Exception {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    public static String getPublicKey() throws Exception {
        return Base64.encodeToString(keyPair().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public static String getSharedKey(String peerPublicKey) throws Exception {
        PublicKey peer = KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(peerPublicKey, Base64.DEFAULT)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(keyPair().getPrivate());
        agreement.doPhase(peer, true);
        return Base64.encodeToString(agreement.generateSecret(), Base64.NO_WRAP);
    }
}
