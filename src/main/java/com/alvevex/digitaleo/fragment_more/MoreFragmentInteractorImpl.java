package com.alvevex.digitaleo.fragment_more;

import com.alvevex.digitaleo.MainApplication;
import com.alvevex.digitaleo.data_service.GetUserDataService;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.LogoutModel;
import com.alvevex.digitaleo.model.NotificationRegisterBody;
import com.alvevex.digitaleo.network.RetrofitInstance;

import h.b_2;
import h.d0;
import h.d_2;

public class MoreFragmentInteractorImpl implements MoreFragmentContract.GetMoreFragmentInteractor {
    @Override
    public void requestLogout() {
        GetUserDataService service = RetrofitInstance.getRetrofitInstance().a(GetUserDataService.class);
        LogoutModel body = new LogoutModel();
        // Read at call time, so the token sent is whatever is stored when requestLogout runs.
        String token = CredentialHelper.getFcmToken(MainApplication.getContext());
        body.token = token;
        final b_2<BaseResponse> call = service.logout(body);

        // Neither outcome is reported to anyone, so the fragment's local logout goes ahead
        // whatever the server answers.
        call.a(new d_2<BaseResponse>() {
            @Override
            public void onResponse(b_2<BaseResponse> call, d0<BaseResponse> response) {
                // do nothing
            }

            @Override
            public void onFailure(b_2<BaseResponse> call, Throwable t) {
                // do nothing
            }
        });
    }

    @Override
    public void requestTurnOffNotification(final OnToggleNotificationListener listener) {
        GetUserDataService service = RetrofitInstance.getRetrofitInstance().a(GetUserDataService.class);

        final b_2<BaseResponse> call = service.unregisterPushNotification();

        call.a(new d_2<BaseResponse>() {
            @Override
            public void onResponse(b_2<BaseResponse> call, d0<BaseResponse> response) {
                // Each outcome calls the listener exactly once, always with turnOn false. A
                // response that passes this check but has success false is reported with the
                // server's message.
                if (response.a() &&
                        response.b != null) {

                    if (response.b.success) {
                        listener.onToggleNotificationSuccess(response.b, false);
                    }
                    else {
                        listener.onToggleNotificationFailure(new Exception(response.b.message), false);
                    }
                }
                else {
                    // Any response that fails the outer check is reported with response.b() as the
                    // message.
                    listener.onToggleNotificationFailure(new Exception(response.b()), false);
                }
            }

            @Override
            public void onFailure(b_2<BaseResponse> call, Throwable t) {
                // Transport failures pass the original Throwable through unchanged.
                listener.onToggleNotificationFailure(t, false);
            }
        });
    }

    @Override
    public void requestTurnOnNotification(String oldFCMToken, final MoreFragmentContract.GetMoreFragmentInteractor.OnToggleNotificationListener listener) {
        GetUserDataService service = RetrofitInstance.getRetrofitInstance().a(GetUserDataService.class);

        NotificationRegisterBody body = new NotificationRegisterBody();
        // The caller's token is sent as given; it is not checked here.
        body.token = oldFCMToken;

        final b_2<BaseResponse> call = service.registerPushNotification(body);

        call.a(new d_2<BaseResponse>() {
            @Override
            public void onResponse(b_2<BaseResponse> call, d0<BaseResponse> response) {
                // Same branching as turning off, but always with turnOn true.
                if (response.a() &&
                        response.b != null) {

                    if (response.b.success) {
                        listener.onToggleNotificationSuccess(response.b, true);
                    }
                    else {
                        listener.onToggleNotificationFailure(new Exception(response.b.message), true);
                    }
                }
                else {
                    listener.onToggleNotificationFailure(new Exception(response.b()), true);
                }
            }

            @Override
            public void onFailure(b_2<BaseResponse> call, Throwable t) {
                listener.onToggleNotificationFailure(t, true);
            }
        });
    }
}
