/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding. The String-argument
 * overloads hash their IV text with MD5 and their key text with SHA-256, then delegate to the
 * byte-array overloads. The string helpers skip the hashing and wrap the ciphertext as Base64 text
 * spelled out in hex; decryptStrAndFromBase64 undoes encryptStrAndToBase64's steps in reverse
 * order.
 */
package com.eldero.talihorolight;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AESEnDecryption {

    /**
     * Encryption
     */
    byte[] encrypt(String ivStr, String aesKey, byte[] plainTxt) throws Exception {
        // MD5 yields 16 bytes, the AES block size that CBC requires of its IV; getBytes() uses the
        // platform default charset, so both sides must encode the text the same way.
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(ivStr.getBytes());

        byte[] iv = messageDigest.digest();
        MessageDigest messageDigest1 = MessageDigest.getInstance("SHA-256");
        messageDigest1.update(aesKey.getBytes());
        // SHA-256 yields 32 bytes, so these overloads always use a 256-bit key, whatever the
        // length of the key text.
        byte[] keyBits = messageDigest1.digest();
        return encrypt(iv, keyBits, plainTxt);

    }

    /**
     * PKCS5 padding rounds the output up to the next multiple of 16 and adds a full block when the
     * input already is one, so 16 plaintext bytes give 32.
     */
    byte[] encrypt(byte[] iv, byte[] aesKey, byte[] plainTxt) throws Exception {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(plainTxt);
    }

    /**
     * Decryption
     */
    byte[] decrypt(String ivStr, String aesKey, byte[] encrypted) throws Exception {
        MessageDigest messageDigest1 = MessageDigest.getInstance("MD5");
        messageDigest1.update(ivStr.getBytes());

        byte[] iv = messageDigest1.digest();

        MessageDigest messageDigest2 = MessageDigest.getInstance("SHA-256");
        messageDigest2.update(aesKey.getBytes());
        byte[] keyBits = messageDigest2.digest();

        return decrypt(iv, keyBits, encrypted);

    }

    byte[] decrypt(byte[] iv, byte[] aesKey, byte[] encrypted) throws Exception {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(encrypted);
    }


    String encryptStrAndToBase64(String ivStrEn, String aesKeyEn, String plainTxt) throws Exception {
        // Nothing is hashed here, so the IV text must be exactly 16 bytes and the key text 16, 24
        // or 32 bytes, or cipher.init throws.
        byte[] encrypt = encrypt(ivStrEn.getBytes(), aesKeyEn.getBytes(), plainTxt.getBytes("UTF-8"));
        String encryptedStr = new String(Base64.encode(encrypt, Base64.DEFAULT), "UTF-8");
        String convStringArraytoString = "";
        // Base64 output is ASCII, so each character, including the line breaks that Base64.DEFAULT
        // inserts, becomes two lowercase hex digits: "QQ==" becomes "51513d3d".
        for (char token : encryptedStr.toCharArray()) {
            convStringArraytoString += String.format("%02x", (int) token);
        }

        return convStringArraytoString;
    }

    String decryptStrAndFromBase64(String ivStrEn, String aesKeyEn, String decryptstr) throws Exception {

        // The lookahead puts a space after each pair except the last, so "51513d3d" splits into
        // 51, 51, 3d and 3d; an empty string yields one empty piece, which parseInt rejects.
        String[] sArray = decryptstr.replaceAll("..(?!$)", "$0 ").split(" ");

        int[] displayStr = new int[sArray.length];
        String convStringArraytoString = "";
        for (int i = 0; i < displayStr.length; i++) {
            displayStr[i] = Integer.parseInt(sArray[i], 16);
            convStringArraytoString += (char) displayStr[i];
        }

        byte[] encrypt = decrypt(ivStrEn.getBytes(), aesKeyEn.getBytes(), Base64.decode(convStringArraytoString.getBytes("UTF-8"), Base64.DEFAULT));
        String decryptedStr = new String(encrypt, "UTF-8");
        return decryptedStr;
    }
}
