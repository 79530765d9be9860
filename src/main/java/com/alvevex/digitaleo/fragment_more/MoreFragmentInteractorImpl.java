/*
 * Sends this screen's three network requests through a Retrofit service created per call from
 * RetrofitInstance, each enqueued asynchronously. Logout is fire-and-forget, and both of its
 * callbacks ignore the outcome. The two notification requests share one rule. Success is reported
 * only for a 2xx response whose body is present and has success set. Every other outcome goes to
 * the listener's failure method with the matching turnOn flag.
 */
package com.alvevex.digitaleo.fragment_more;

import com.alvevex.digitaleo.MainApplication;
import com.alvevex.digitaleo.data_service.GetUserDataService;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.LogoutModel;
import com.alvevex.digitaleo.model.NotificationRegisterBody;
import com.alvevex.digitaleo.network.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class MoreFragmentInteractorImpl implements MoreFragmentContract.GetMoreFragmentInteractor {
    @Override
    public void requestLogout() {
        GetUserDataService service = RetrofitInstance.getRetrofitInstance().create(GetUserDataService.class);
        LogoutModel body = new LogoutModel();
        // The token is read when the request is built, not when the response arrives.
        body.token = CredentialHelper.getFcmToken(MainApplication.getContext());
        final Call<BaseResponse> call = service.logout(body);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // do nothing
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // do nothing
            }
        });
    }

    @Override
    public void requestTurnOffNotification(final OnToggleNotificationListener listener) {
        GetUserDataService service = RetrofitInstance.getRetrofitInstance().create(GetUserDataService.class);

        final Call<BaseResponse> call = service.unregisterPushNotification();

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() &&
                        response.body() != null) {

                    // A 2xx response can still be a failure: a body with success false is reported
                    // with the body's own message.
                    if (response.body().success) {
                        listener.onToggleNotificationSuccess(response.body(), false);
                    }
                    else {
                        listener.onToggleNotificationFailure(new Exception(response.body().message), false);
                    }
                }
                else {
                    // Any response that fails the outer check is reported with response.message() as the
                    // message.
                    listener.onToggleNotificationFailure(new Exception(response.message()), false);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Errors that produced no HTTP response at all arrive here, and the throwable is
                // passed on unchanged.
                listener.onToggleNotificationFailure(t, false);
            }
        });
    }

    @Override
    public void requestTurnOnNotification(String oldFCMToken, final MoreFragmentContract.GetMoreFragmentInteractor.OnToggleNotificationListener listener) {
        GetUserDataService service = RetrofitInstance.getRetrofitInstance().create(GetUserDataService.class);

        NotificationRegisterBody body = new NotificationRegisterBody();
        // The token passed in by the caller is the only field set on the registration body.
        body.token = oldFCMToken;

        final Call<BaseResponse> call = service.registerPushNotification(body);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() &&
                        response.body() != null) {

                    if (response.body().success) {
                        listener.onToggleNotificationSuccess(response.body(), true);
                    }
                    else {
                        listener.onToggleNotificationFailure(new Exception(response.body().message), true);
                    }
                }
                else {
                    // Example: an HTTP 500 fails isSuccessful, so the failure carries the
                    // response's status message rather than any body text.
                    listener.onToggleNotificationFailure(new Exception(response.message()), true);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Same as the turn-off case, but reported with turnOn true.
                listener.onToggleNotificationFailure(t, true);
            }
        });
    }
}
