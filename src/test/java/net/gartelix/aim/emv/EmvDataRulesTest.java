/*
 * Checks the card data the EMV classes produce. TLVParser must read two-byte tags, long-form
 * lengths and tags nested in templates, and stop at data that runs short. The swipe blobs built by
 * EMVUtility must parse back into the expected tags. EcdhEncrypt's output must open with the
 * private key matching the public key it was given: the test rebuilds the ECDH, SHA-256 and
 * AES-GCM steps by hand.
 */
package net.gartelix.aim.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import net.gartelix.aim.emv.ecdhencryptdecrypt.EcdhEncrypt;
import net.gartelix.aim.emv.ecdhencryptdecrypt.Utils;

import org.junit.Test;
import org.spongycastle.asn1.x9.ECNamedCurveTable;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.modes.GCMBlockCipher;
import org.spongycastle.crypto.params.AEADParameters;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.spongycastle.util.BigIntegers;
import org.spongycastle.util.encoders.Base64;

import java.security.SecureRandom;

/**
 * The rules the card data rest on: reading the card's TLV (what decides the signature screen),
 * the swipe blob, and the ECDH encryption that the gateway's key holder can undo.
 */
public class EmvDataRulesTest {

    @Test
    public void tlvReadsLongTagsLongLengthsAndInsideTemplates() {
        // 260 hex characters, 130 bytes, too long for a one-byte length, so the length is written
        // in long form, and the parsed length must be 130.
        String longValue = new String(new char[130 * 2]).replace('\0', 'A');
        List<TLV> list = TLVParser.parse("5A0841111111111111119F34031E0300" + "C18182" + longValue + "7007" + "9F2701809C0100");

        // The search tag is given in lower case, so the lookup ignores case.
        assertEquals("1E0300", TLVParser.searchTLV(list, "9f34").value);
        assertEquals(130, TLVParser.searchTLV(list, "C1").length);
        // This tag sits inside the template, so searchTLV also looks into nested entries.
        assertEquals("80", TLVParser.searchTLV(list, "9F27").value);
        assertNull(TLVParser.searchTLV(list, "9F26"));
        // data that runs short keeps what came before it
        assertEquals(Arrays.asList("5A", "9F34"), tags(TLVParser.parse("5A0841111111111111119F34031E039F2608AABB")));
    }

    @Test
    public void swipeBlobHoldsKsnAndTracks() {
        List<TLV> both = TLVParser.parse(EMVUtility.buildEMVSwipeBlobT1T2Combined("FFFF01", "AA", "BBCC"));
        // All three parts present give the three tags in order, the last argument under C2.
        assertEquals(Arrays.asList("C0", "C1", "C2"), tags(both));
        assertEquals("BBCC", TLVParser.searchTLV(both, "C2").value);
        // Leaving out one track drops its tag but keeps C0 for the first argument.
        assertEquals(Arrays.asList("C0", "C2"), tags(TLVParser.parse(EMVUtility.buildEMVSwipeBlobT2Only("FFFF01", "BBCC"))));
        assertEquals(Arrays.asList("C0", "C1"), tags(TLVParser.parse(EMVUtility.buildEMVSwipeBlobT1Only("FFFF01", "AA"))));
    }

    @Test
    public void encryptedDataOpenWithTheGatewaysPrivateKey() throws Exception {
        // A throwaway gateway key pair on the P-256 curve; only its public key, encoded as
        // SubjectPublicKeyInfo, goes to EcdhEncrypt.
        X9ECParameters curve = ECNamedCurveTable.getByName("prime256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair gateway = generator.generateKeyPair();
        byte[] publicKey = SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(gateway.getPublic()).getEncoded();
        byte[] tlv = Utils.hexStringToByteArray("9f34031e0300");

        // The Base64 output holds the sender's public point, then the nonce, then the cipher text.
        byte[] sent = Base64.decode(new EcdhEncrypt(publicKey).buildEmvEncryptedData(tlv));

        // An uncompressed P-256 point is 65 bytes, so the sender's key is bytes 0 to 64.
        ECPublicKeyParameters sender = new ECPublicKeyParameters(curve.getCurve().decodePoint(Arrays.copyOfRange(sent, 0, 65)), domain);
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(gateway.getPrivate());
        // The shared secret is padded to the field size, 32 bytes on this curve, before hashing.
        byte[] secret = BigIntegers.asUnsignedByteArray(agreement.getFieldSize(), agreement.calculateAgreement(sender));
        SHA256Digest digest = new SHA256Digest();
        digest.update(secret, 0, secret.length);
        byte[] key = new byte[32];
        // The AES key is the SHA-256 hash of the shared secret.
        digest.doFinal(key, 0);
        GCMBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        // Bytes 65 to 76 are the 12-byte GCM nonce, and the tag is 128 bits.
        cipher.init(false, new AEADParameters(new KeyParameter(key), 128, Arrays.copyOfRange(sent, 65, 77)));
        byte[] plain = new byte[cipher.getOutputSize(sent.length - 77)];
        int length = cipher.processBytes(sent, 77, sent.length - 77, plain, 0);
        // doFinal checks the GCM tag and throws if the key or the data do not match.
        cipher.doFinal(plain, length);

        assertArrayEquals(new byte[]{(byte) 0x9F, 0x34, 0x03, 0x1E, 0x03, 0x00}, plain);
    }

    /**
     * Lists the tags of the parsed top-level entries in order, so whole sequences can be compared.
     */
    private static List<String> tags(List<TLV> list) {
        String[] tags = new String[list.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = list.get(i).tag;
        }
        return Arrays.asList(tags);
    }
}
