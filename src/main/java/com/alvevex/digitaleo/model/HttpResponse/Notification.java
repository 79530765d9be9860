/*
 * Gson model of one notification; payload holds the nested type and value object.
 */
package com.alvevex.digitaleo.model.HttpResponse;

import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("id")
    public String id;

    @SerializedName("message")
    public String message;

    @SerializedName("date")
    public String date;

    @SerializedName("payload")
    public NotificationPayload payload;
}
