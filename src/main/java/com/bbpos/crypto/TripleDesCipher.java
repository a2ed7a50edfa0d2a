/*
 * Decrypts a byte array with a block cipher whose transformation and algorithm names are assembled
 * at run time from byte arrays held by MessageHandler, ConstantsB and AudioPlayer. decrypt widens
 * the caller's key to 24 bytes through expandKey and runs the cipher in decrypt mode. It then
 * chains each 8-byte block with the previous ciphertext block itself. Checked cipher failures come
 * back as null.
 */
package com.bbpos.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class TripleDesCipher {
    protected static final byte[] key = new byte[]{-10, 65, 95, 21};

    // Expands an 8, 16 or 24 byte key to a 24 byte key; other lengths yield zeros
    private static byte[] expandKey(byte[] key) {
        byte[] expanded = new byte[24];
        int i;
        if (key.length == 8) {
            for(i = 0; i < 8; ++i) {
                expanded[i] = key[i];
                // An 8-byte key is repeated three times, so all three 8-byte parts of the result
                // are equal.
                expanded[i + 8] = key[i];
                expanded[i + 16] = key[i];
            }
        } else if (key.length == 16) {
            for(i = 0; i < 8; ++i) {
                expanded[i] = key[i];
                expanded[i + 8] = key[i + 8];
                // A 16-byte key becomes K1 K2 K1: bytes 0-7, then 8-15, then 0-7 again.
                expanded[i + 16] = key[i];
            }
        } else if (key.length == 24) {
            for(i = 0; i < 24; ++i) {
                expanded[i] = key[i];
            }
        }

        return expanded;
    }

    public static byte[] decrypt(byte[] data, byte[] keyBytes) {
        // These 21 bytes must hold the three source arrays together, otherwise arraycopy throws an
        // uncaught IndexOutOfBoundsException.
        byte[] transformation = new byte[21];
        System.arraycopy(MessageHandler.cipherBytes, 0, transformation, 0, MessageHandler.cipherBytes.length);
        System.arraycopy(ConstantsB.keyPart, 0, transformation, MessageHandler.cipherBytes.length, ConstantsB.keyPart.length);
        System.arraycopy(AudioPlayer.tail, 0, transformation, MessageHandler.cipherBytes.length + ConstantsB.keyPart.length, AudioPlayer.tail.length);
        byte[] algorithm = new byte[7];
        // The algorithm name for the key spec reuses the first six bytes of the same prefix.
        System.arraycopy(MessageHandler.cipherBytes, 0, algorithm, 0, algorithm.length - 1);
        SecretKeySpec keySpec = new SecretKeySpec(expandKey(keyBytes), new String(algorithm));

        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance(new String(transformation));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keySpec);
            plain = cipher.doFinal(data);
            // XOR each block after the first with the preceding ciphertext block
            for(int i = 8; i < plain.length; ++i) {
                plain[i] ^= data[i - 8];
            }
        } catch (NoSuchPaddingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        } catch (IllegalBlockSizeException e) {
            return null;
        }

        return plain;
    }
}
