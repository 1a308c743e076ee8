/*
 * Encrypts a UTF-8 string with AES in GCM mode under a key made by the Android keystore provider,
 * and returns the ciphertext with the initialisation vector appended. encryptText gets a key from
 * getSecretKey, runs the cipher and keeps the ciphertext and IV in fields, which getEncryption and
 * getIv return afterwards; they hold null before the first call and reflect only the latest call.
 */
package com.eldero.talihorolight;

import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * This class is responsible for encryption of plain text
 */
class EnCryptor {
    // Initialising the variables
    private final static String TRANSFORMATION = "AES/GCM/NoPadding";
    private final static String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Number of IV bytes copied after the ciphertext; it must equal the length of the IV the
     * cipher generates.
     */
    private final static int GCM_IV_LENGTH = 12;
    private final static int GCM_TAG_LENGTH = 16;
    private byte[] encryption;
    private byte[] iv;

    /**
     * This is the method which does the actual encryption of strings.
     * @param alias Alias of the key.
     * @param textToEncrypt The string to be encrypted
     * @return Encrypted bytes followed by the initialisation vector
     */
    byte[] encryptText(String alias, String textToEncrypt)
        throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException, InvalidAlgorithmParameterException, SignatureException, BadPaddingException, IllegalBlockSizeException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed in, so the cipher picks its own and it is read back after encryption.
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));
        // GCM output is the encrypted text followed by its authentication tag, so a 5-byte text
        // gives 21 bytes.
        encryption = cipher.doFinal(textToEncrypt.getBytes("UTF-8"));
        iv = cipher.getIV();
        // Layout is ciphertext then IV; for the 21-byte example the array is 33 bytes, with the IV
        // at offsets 21 to 32.
        byte[] output = new byte[encryption.length + GCM_IV_LENGTH];
        System.arraycopy(encryption,0,output,0, encryption.length);
        System.arraycopy(iv,0,output, encryption.length,GCM_IV_LENGTH);
        return output;
    }

    private SecretKey getSecretKey(String alias) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        // Each call produces a new key from the Android keystore provider.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,ANDROID_KEY_STORE);
        return keyGenerator.generateKey();
    }

    byte[] getEncryption() {
        return encryption;
    }

    byte[] getIv() {
        return iv;
    }
}
