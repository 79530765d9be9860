/*
 * Request body sending a new registration token together with the previous one.
 */
package com.alvevex.digitaleo.model;

import com.google.gson.annotations.SerializedName;

public class NotificationRegisterBody {
    @SerializedName("registrationToken")
    public String token;

    @SerializedName("oldRegistrationToken")
    public String oldToken;
}
