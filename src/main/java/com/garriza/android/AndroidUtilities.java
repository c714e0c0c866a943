/*
 * Stateless static helpers: hashing text with MD5 or a salted PBKDF2, checking for a connected
 * network, reading the app label and testing the API level.
 */
package com.garriza.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AndroidUtilities {

    /**
     * The MD5 of the text as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 keeps the number positive and %032x pads with leading zeros, so a digest
            // whose first byte is 0x0F still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A salted PBKDF2 hash of the password as "salt:hash" in hex, so no password is stored as typed.
     */
    public static String passwordHash(String password) {
        try {
            byte[] salt = new byte[16];
            // A fresh 16-byte random salt on each call, so hashing one password twice gives two
            // different strings.
            new SecureRandom().nextBytes(salt);
            // 10000 iterations and a 256-bit key give 32 bytes, printed below as 64 hex digits
            // after the 32-digit salt.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return String.format("%032x:%064x", new BigInteger(1, salt), new BigInteger(1, hash));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, hence the null check below.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        // labelRes is 0 when the label is a plain string rather than a resource, and then
        // nonLocalizedLabel is used.
        return labelRes == 0 ? String.valueOf(applicationInfo.nonLocalizedLabel) : context.getString(labelRes);
    }

    public static boolean isSdkBellow17() {
        // True on devices below API level 17.
        return Build.VERSION.SDK_INT < 17;
    }
}
