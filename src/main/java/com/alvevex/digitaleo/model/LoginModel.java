package com.alvevex.digitaleo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the login call. Both fields default to "" so an untouched field still
 * validates as empty.
 */
public class LoginModel {
    @SerializedName("username")
    public String username = "";

    @SerializedName("captcha")
    public String captcha = "";

    public String getCaptcha() {
        return captcha;
    }

    public String getUsername() {
        return username;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
