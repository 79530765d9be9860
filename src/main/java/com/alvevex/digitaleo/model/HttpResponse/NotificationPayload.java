/*
 * Typed notification payload; the helper checks tell image and rate payloads apart.
 */
package com.alvevex.digitaleo.model.HttpResponse;

import com.google.gson.annotations.SerializedName;

public class NotificationPayload {
    @SerializedName("type")
    public String type;
    @SerializedName("value")
    public String value;

    public boolean isImageType() {
        // Null-safe and case-sensitive, so "Image" or a missing type gives false.
        return type != null && type.equals("image");
    }

    public boolean isRateType() {
        return type != null && type.equals("rate");
    }
}
