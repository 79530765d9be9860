package com.alvevex.digitaleo.fragment_notification;

import com.alvevex.digitaleo.data_service.GetTransactionDataService;
import com.alvevex.digitaleo.model.HttpResponse.NotificationListResponse;
import com.alvevex.digitaleo.network.RetrofitInstance;

import h.b_2;
import h.d0;
import h.d_2;

public class NotificationFragmentInteractorImpl implements NotificationFragmentContract.GetNotificationInteractor {
    @Override
    public void requestNotificationList(final OnLoadNotification onLoadNotification) {
        // The result comes back through this callback, and every path ends in exactly one
        // onSuccess or onFailure on the given listener.
        RetrofitInstance.getRetrofitInstance().a(GetTransactionDataService.class).getListNotification().a(new d_2<NotificationListResponse>() {
            @Override
            public void onResponse(b_2<NotificationListResponse> call, d0<NotificationListResponse> response) {
                // response.b must be non-null before its success flag is read. A body with success
                // false fails with the server's message text.
                if(response.a() && response.b != null){
                    if(response.b.success){
                        onLoadNotification.onSuccess(response.b);
                    }
                    else onLoadNotification.onFailure(new Exception(response.b.message));
                }
                else onLoadNotification.onFailure(new Exception(response.b()));
            }

            @Override
            public void onFailure(b_2<NotificationListResponse> call, Throwable t) {
                // Errors from the call are passed through unchanged.
                onLoadNotification.onFailure(t);
            }
        });
    }
}
