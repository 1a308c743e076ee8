package com.eldero.talihorolight;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * This class deals with the decryption of encoded data.
 */
class DeCryptor {
    // Initialising the constants
    private final static String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Provider name for the platform keystore, which holds keys that never leave it.
     */
    private final static String ANDROID_KEY_STORE = "AndroidKeyStore";
    // Initialising all the utility object
    Utilities utilities;
    CONSTANTS constant;
    private KeyStore keyStore;

    /**
     * Constructor method
     * @param context Current activity where is instance is created.
     * @throws KeyStoreException Something went wrong on the AndroidKeyStore provider.
     * @throws CertificateException A certificate of the keystore could not be loaded
     * @throws NoSuchAlgorithmException The algorithm for checking the keystore integrity could not be found
     * @throws IOException I/O Exception for loading keystore
     */
    DeCryptor(Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        // Initialising the Utility objects
        utilities = new Utilities(context);
        // The utility objects are built before the keystore load, which can throw.
        constant = new CONSTANTS(context);
        // Initialising the KeyStore
        initKeyStore();
    }

    /**
     * This method is used to get the the android provider for encryption and decryption.
     */
    private void initKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // The AndroidKeyStore must be loaded with a null parameter before any entry can be read.
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
    }

    /**
     * This method will decrypt the encoded string.
     * @param alias Unique identifier for a particular key which is used for encryption and decryption.
     * @param data Encoded data in the form of byte array
     * @param iv Initialisation Vector
     * @return Decoded string of the encoded data in byte array
     */
    String decryptData(String alias, byte[] data, byte[] iv)
            throws UnrecoverableEntryException, NoSuchAlgorithmException,
            KeyStoreException, NoSuchProviderException,
            NoSuchPaddingException, InvalidKeyException, IOException,
            BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        // Same transformation as EnCryptor, so data encrypted there can be read here.
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Decoded as UTF-8, matching the encoding used by EnCryptor.
        return new String(cipher.doFinal(data), "UTF-8");
    }

    /**
     * This is used to access the secret key for encryption and decryption
     * @param alias Unique identifier for a particular key which is used for encryption and decryption.
     * @return The key used for the encryption and decryption
     */
    private SecretKey getSecretKey(String alias) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        // The entry is expected to be a secret key; any other entry type makes this cast throw,
        // and a missing alias gives null.
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);
        return secretKeyEntry.getSecretKey();
    }
}
