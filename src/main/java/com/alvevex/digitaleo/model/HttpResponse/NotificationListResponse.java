/*
 * Response whose data JSON array Gson maps into a list of Notification.
 */
package com.alvevex.digitaleo.model.HttpResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationListResponse extends BaseResponse {
    @SerializedName("data")
    public ArrayList<Notification> data;
}
