/*
 * Fetches the notification list over Retrofit and reports the outcome to the given listener. The
 * call is enqueued, so the listener is called asynchronously after requestNotificationList has
 * returned. onSuccess is reached only when the HTTP response is successful, has a body and that
 * body's success flag is true; every other case goes to onFailure.
 */
package com.alvevex.digitaleo.fragment_notification;

import com.alvevex.digitaleo.data_service.GetTransactionDataService;
import com.alvevex.digitaleo.model.HttpResponse.NotificationListResponse;
import com.alvevex.digitaleo.network.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class NotificationFragmentInteractorImpl implements NotificationFragmentContract.GetNotificationInteractor {
    @Override
    public void requestNotificationList(final OnLoadNotification onLoadNotification) {
        // Each request creates a new service proxy from the shared Retrofit instance.
        RetrofitInstance.getRetrofitInstance().create(GetTransactionDataService.class).getListNotification().enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                // response.body() must be non-null before its success flag is read. A body with success
                // false fails with the server's message text.
                if(response.isSuccessful() && response.body() != null){
                    if(response.body().success){
                        onLoadNotification.onSuccess(response.body());
                    }
                    else onLoadNotification.onFailure(new Exception(response.body().message));
                }
                else onLoadNotification.onFailure(new Exception(response.message()));
            }

            @Override
            public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                // Network and conversion errors reach the listener unchanged.
                onLoadNotification.onFailure(t);
            }
        });
    }
}
