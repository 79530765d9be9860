/*
 * Gson request body for the confirmation step; the annotations fix the JSON keys, so fcmToken is
 * sent as newRegistrationToken.
 */
package com.alvevex.digitaleo.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmationModel {
    @SerializedName("PID")
    public String PID;

    @SerializedName("passcode")
    public String passcode = "";

    @SerializedName("newRegistrationToken")
    public String fcmToken;

    public String getFcmToken() {
        return fcmToken;
    }

    public String getPID() {
        return PID;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }
}
