/*
 * Logout request body carrying the registration token under registrationToken.
 */
package com.alvevex.digitaleo.model;

import com.google.gson.annotations.SerializedName;

public class LogoutModel {
    @SerializedName("registrationToken")
    public String token;
}
