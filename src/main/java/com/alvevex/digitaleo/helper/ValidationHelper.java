/*
 * Checks input format: email addresses use the platform email pattern, and mobile numbers use a
 * fixed local format.
 */
package com.alvevex.digitaleo.helper;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationHelper {

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Accepts exactly 11 digits starting with "077", such as "07712345678". The target must not be
     * null.
     */
    public static boolean isValidMsisdn(String target) {
        if (target.trim().isEmpty())
            return false;
        if (!target.startsWith("077"))
            return false;

        if (target.length() != 11)
            return false;

        if (!TextUtils.isDigitsOnly(target))
            return false;

        return true;
    }
}
