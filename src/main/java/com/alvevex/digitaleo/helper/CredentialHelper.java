/*
 * Keeps the user's identity values in the private "userDataPreference" SharedPreferences file. The
 * session token and FCM token are stored encrypted through EncryptionHelper, using a key returned
 * by a native method from the "keys" library. The user id is stored as plain text. The device id
 * is a random UUID created on first read and kept until reset clears the file.
 */
package com.alvevex.digitaleo.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CredentialHelper {

    static {
        // Runs once when the class loads, so the native library is loaded before any call to
        // getEncrKey.
        System.loadLibrary("keys");
    }

    public static final String FCM_TOKEN = "FcmToken";
    public static final String UserID = "userId";
    public static final String TOKEN = "token";
    public static final String DeviceID = "deviceId";
    public static final String PREFERENCE_NAME = "userDataPreference";
    public static native String getEncrKey();

    public static String getPreference(Context context, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, def);
    }

    public static void setPreference(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes to disk synchronously, so a read right after this call sees the new value.
        pref.edit().putString(key, value).commit();
    }

    public static String getUserID(Context context) {
        return getPreference(context, UserID, null);
    }

    public static void setUserID(Context context, String userID) {
        setPreference(context, UserID, userID);
    }

    public static String getToken(Context context) {
        String value = getPreference(context, TOKEN, null);
        // Reads the stored ciphertext and decrypts it with the native key; setToken is the
        // matching writer.
        return EncryptionHelper.decrypt(getEncrKey(), value);
    }

    public static void setToken(Context context, String token) {
        setPreference(context, TOKEN, EncryptionHelper.encrypt(getEncrKey(), token));
    }

    public static String getDeviceID(Context context) {
        String value = getPreference(context, DeviceID, null);
        // The first call creates and saves a UUID. Later calls return that same UUID until reset
        // removes it.
        if (value == null) {
            value = UUID.randomUUID().toString();
            setPreference(context, DeviceID, value);
        }
        return value;
    }

    public static String getFcmToken(Context context) {
        String value = getPreference(context, FCM_TOKEN, null);
        return EncryptionHelper.decrypt(getEncrKey(), value);
    }

    public static void setFcmToken(Context context, String fcm_token) {
        setPreference(context, FCM_TOKEN, fcm_token);
        String encFcm_token = null;
        // A null or empty token is saved as null, not encrypted, so the stored value is either
        // ciphertext or absent.
        if (fcm_token != null && !fcm_token.equals("")) {
            encFcm_token = EncryptionHelper.encrypt(getEncrKey(), fcm_token);
        }
        setPreference(context, FCM_TOKEN, encFcm_token);
    }

    /**
     * Removes every key in this file, including the device id, so the next getDeviceID call
     * creates a new UUID. PreferenceHelpers uses a separate file that this does not touch.
     */
    public static void reset(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }
}
