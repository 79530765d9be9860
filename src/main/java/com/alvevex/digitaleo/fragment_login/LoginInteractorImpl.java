/*
 * Makes the two network calls of the login screen through a Retrofit service, and turns each reply
 * into exactly one listener callback. Both methods build the service from the shared Retrofit
 * instance and enqueue the call asynchronously, so they return before any result arrives. Outcomes
 * are mapped the same way in both. An HTTP success whose body has success set goes to the success
 * callback. A body with success unset becomes a failure carrying the server's message. Transport
 * errors are passed on unchanged.
 */
package com.alvevex.digitaleo.fragment_login;

import com.alvevex.digitaleo.data_service.GetUserDataService;
import com.alvevex.digitaleo.model.HttpResponse.CaptchaResponse;
import com.alvevex.digitaleo.model.HttpResponse.LoginResponse;
import com.alvevex.digitaleo.model.LoginModel;
import com.alvevex.digitaleo.network.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class LoginInteractorImpl implements LoginContract.GetLoginInteractor {

    @Override
    public void requestLogin(LoginModel loginModel, final OnFinishedListener onFinishedListener) {
        GetUserDataService getUserDataService = RetrofitInstance.getRetrofitInstance().create(GetUserDataService.class);
        getUserDataService.login(loginModel).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                /*
                 * Called when a response is received.
                 */
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().success) {
                        onFinishedListener.onLoginSuccess(response.body());
                    } else {
                        // The HTTP exchange worked but the server refused the login. Its message
                        // text becomes the exception message that the fragment later shows in an
                        // alert.
                        onFinishedListener.onLoginFailure(new Exception(response.body().message));
                    }
                } else {
                    // A response without a usable body becomes a failure built from response.message().
                    onFinishedListener.onLoginFailure(new Exception(response.message()));
                }
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Reached when no HTTP response exists at all, such as on a network error. The
                // original throwable is handed on.
                onFinishedListener.onLoginFailure(t);
            }
        });
    }

    @Override
    public void requestCaptcha(final OnCaptchaListener onCaptchaListener) {
        GetUserDataService getUserDataService = RetrofitInstance.getRetrofitInstance().create(GetUserDataService.class);
        getUserDataService.getCaptcha(true).enqueue(new Callback<CaptchaResponse>() {
            @Override
            public void onResponse(Call<CaptchaResponse> call, Response<CaptchaResponse> response) {
                /*
                 * Called when a response is received.
                 */
                if (response.isSuccessful() && response.body() != null) {
                    // As with login, an HTTP 200 can still carry a refusal, so the body's success
                    // flag decides which callback runs.
                    if (response.body().success) {
                        onCaptchaListener.onCaptchaSuccess(response.body());
                    } else {
                        onCaptchaListener.onCaptchaFailure(new Exception(response.body().message));
                    }
                } else {
                    // Covers a non-successful status code or an empty body; the exception then
                    // carries the response's status message.
                    onCaptchaListener.onCaptchaFailure(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                onCaptchaListener.onCaptchaFailure(t);
            }
        });
    }

}
