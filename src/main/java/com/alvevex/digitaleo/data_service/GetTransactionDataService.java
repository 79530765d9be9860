/*
 * Retrofit interface for the transaction calls; nothing is sent until a Call made through
 * Retrofit.create is enqueued or executed. history and notifications are GETs with no parameters,
 * while processQRCode posts a QRCodeBody as the JSON request body.
 */
package com.alvevex.digitaleo.data_service;

import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.HttpResponse.NotificationListResponse;
import com.alvevex.digitaleo.model.HttpResponse.ScanHistoryListResponse;
import com.alvevex.digitaleo.model.QRCodeBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Calls of a logged-in user: scan history, scanned codes and notifications.
 */
public interface GetTransactionDataService {
    @GET("history")
    Call<ScanHistoryListResponse> getListScannedHistory();

    @POST("qrcode")
    Call<BaseResponse> processQRCode(@Body QRCodeBody body);

    @GET("notifications")
    Call<NotificationListResponse> getListNotification();
}
