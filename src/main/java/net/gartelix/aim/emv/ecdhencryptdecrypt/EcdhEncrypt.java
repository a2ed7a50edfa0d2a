package net.gartelix.aim.emv.ecdhencryptdecrypt;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.modes.GCMBlockCipher;
import org.spongycastle.crypto.params.AEADParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.util.PublicKeyFactory;
import org.spongycastle.util.BigIntegers;
import org.spongycastle.util.encoders.Base64;

/**
 * Encrypts EMV data for the gateway with ECDH: a fresh key pair on the curve of the gateway's
 * public key agrees a secret with that key; SHA-256 of the secret is the AES-256-GCM key. The
 * result is Base64 of the fresh public key (uncompressed point), the 12-byte nonce and the
 * ciphertext with its 16-byte tag, so the holder of the gateway's private key can decrypt it.
 */
public class EcdhEncrypt {

    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final ECPublicKeyParameters gatewayKey;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param publicKey the gateway's EC public key, DER (X.509 SubjectPublicKeyInfo)
     * @throws IllegalArgumentException when the bytes are not an EC public key
     */
    public EcdhEncrypt(byte[] publicKey) {
        try {
            this.gatewayKey = (ECPublicKeyParameters) PublicKeyFactory.createKey(publicKey);
        } catch (IOException | ClassCastException e) {
            throw new IllegalArgumentException("Not an EC public key", e);
        }
    }

    public String buildEmvEncryptedData(byte[] emvData) {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(gatewayKey.getParameters(), random));
        AsymmetricCipherKeyPair ephemeral = generator.generateKeyPair();

        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(ephemeral.getPrivate());
        BigInteger shared = agreement.calculateAgreement(gatewayKey);
        byte[] secret = BigIntegers.asUnsignedByteArray(agreement.getFieldSize(), shared);

        SHA256Digest digest = new SHA256Digest();
        digest.update(secret, 0, secret.length);
        byte[] key = new byte[digest.getDigestSize()];
        digest.doFinal(key, 0);

        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(nonce);
        GCMBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        cipher.init(true, new AEADParameters(new KeyParameter(key), TAG_BITS, nonce));
        byte[] encrypted = new byte[cipher.getOutputSize(emvData.length)];
        int length = cipher.processBytes(emvData, 0, emvData.length, encrypted, 0);
        try {
            cipher.doFinal(encrypted, length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }

        byte[] point = ((ECPublicKeyParameters) ephemeral.getPublic()).getQ().getEncoded(false);
        byte[] out = new byte[point.length + nonce.length + encrypted.length];
        System.arraycopy(point, 0, out, 0, point.length);
        System.arraycopy(nonce, 0, out, point.length, nonce.length);
        System.arraycopy(encrypted, 0, out, point.length + nonce.length, encrypted.length);
        return Base64.toBase64String(out);
    }
}
