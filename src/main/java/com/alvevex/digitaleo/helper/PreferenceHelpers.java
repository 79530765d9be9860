/*
 * Keeps app settings in the private "applicationDatabase" SharedPreferences file, separate from
 * the file CredentialHelper uses. The class offers typed getters and setters for first start,
 * device id, language, installed version, notification flag, and profile data copied from server
 * responses. String and boolean writes use commit, while int writes use apply. The language is
 * chosen lazily on first read and then stored.
 */
package com.alvevex.digitaleo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.alvevex.digitaleo.model.HttpResponse.ConfirmationResponse;
import com.alvevex.digitaleo.model.HttpResponse.ProfileResponse;

import java.util.Arrays;
import java.util.Locale;

public class PreferenceHelpers {

  /**
   * Because this file is separate, CredentialHelper.reset leaves these settings in place.
   */
  public static final String PREFERENCE_NAME = "applicationDatabase";
  public static final String FIRST_START = "first_start";
  public static final String DEVICE_ID = "deviceid";
  public static final String LANGUAGE = "language";
  public static final String EXISTING_VERSION = "existing_version";
  public static final String NOTIFICATION_ENABLED = "NOTIFICATION_ENABLED";
  public static final String PROFILE_URL = "PROFILE_URL";
  public static final String PROFILE_JSON = "PROFILE_JSON";
  public static final String DISPLAY_NAME = "DISPLAY_NAME";
  public static final String PROMO_VALUE = "PROMO_VALUE";
  public static final String ENGLISH = "en";

  public static String getPreference(Context context, String key, String def) {
    SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    return pref.getString(key, def);
  }

  /**
   * SharedPreferences throws ClassCastException if the key holds a non-int value, so each key must
   * always be read with the type it was written with.
   */
  public static int getPreference(Context context, String key, int def) {
    SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    return pref.getInt(key, def);
  }

  public static void setPreference(Context context, String key, String value) {
    SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    pref.edit().putString(key, value).commit();
  }

  public static void setPreference(Context context, String key, int value) {
    SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    // apply writes to disk in the background, unlike the commit calls in the other setters; the
    // in-memory value changes right away.
    pref.edit().putInt(key, value).apply();
  }

  public static boolean isFirstStart(Context context) {
    SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    // Returns true until setFirstStart stores a value.
    return pref.getBoolean(FIRST_START, true);
  }

  public static void setFirstStart(Context context, boolean firstStart) {
    SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    pref.edit().putBoolean(FIRST_START, firstStart).commit();
  }

  /**
   * Uses the key "deviceid" in this file, which is separate from CredentialHelper's "deviceId".
   * Nothing is generated here, so the result is null until setDeviceID is called.
   */
  public static String getDeviceID(Context context) {
    return getPreference(context, DEVICE_ID, null);
  }

  public static void setDeviceID(Context context, String value) {
    setPreference(context, DEVICE_ID, value);
  }

  public static String getLanguage(Context context) {
    // With no candidate list, the first call stores "en", and every later call returns whatever
    // was stored.
    return getLanguage(context, ENGLISH, null);
  }

  /**
   * A stored value always wins. Otherwise the result is def, or the system language if it appears
   * in languages, and that result is saved. After that, a change to the system locale no longer
   * has any effect.
   */
  public static String getLanguage(Context context, String def, String[] languages) {
    String value = getPreference(context, LANGUAGE, null);
    if (value == null) {
      value = def;
      if (languages != null && languages.length > 0) {
        // binarySearch needs a sorted array. This sorts the caller's array in place:
        // {"en","ar","ku"} becomes {"ar","en","ku"}. With system language "ar" the result is "ar";
        // with "fr" it is def.
        Arrays.sort(languages);
        // Reads the system-wide locale, not the app's own configuration, so an in-app language
        // override does not affect this first choice.
        Locale current = Resources.getSystem().getConfiguration().locale;
        String lang = current.getLanguage();

        if (Arrays.binarySearch(languages, lang) >= 0)
          value = lang;
      }
      setLanguage(context, value);
    }
    return value;
  }

  public static void setLanguage(Context context, String language) {
    setPreference(context, LANGUAGE, language);
  }

  public static String getExistingVersion(Context context) {
    return getPreference(context, EXISTING_VERSION, "");
  }

  public static void setExistingVersion(Context context, String value) {
    setPreference(context, EXISTING_VERSION, value);
  }

  public static boolean isNotificationEnabled(Context context) {
    // The flag is stored as the int 1 or 0; a missing key counts as enabled.
    return getPreference(context, NOTIFICATION_ENABLED, 1) == 1;
  }

  public static void setNotificationEnabled(Context context, boolean b) {
    setPreference(context, NOTIFICATION_ENABLED, b ? 1 : 0);
  }

  public static String getProfileUrl(Context context) {
    return getPreference(context, PROFILE_URL, "");
  }

  public static String getProfileJson(Context context) {
    return getPreference(context, PROFILE_JSON, null);
  }

  public static void saveProfile(Context context, ProfileResponse response) {
    // Stores the whole response as a JSON string; getProfileJson returns it, or null if it was
    // never saved.
    setPreference(context, PROFILE_JSON, response.jsonString());
  }

  public static String getDisplayName(Context context) {
    return getPreference(context, DISPLAY_NAME, "");
  }

  public static String getPromoValue(Context context) {
    return getPreference(context, PROMO_VALUE, "");
  }

  /**
   * Three separate commits are used, so the three values are not written as one atomic change.
   */
  public static void saveConfig(Context context, ConfirmationResponse.Config config) {
    setPreference(context, DISPLAY_NAME, config.displayName);
    setPreference(context, PROFILE_URL, config.profilePhoto);
    setPreference(context, PROMO_VALUE, config.promotionValue);
  }
}
