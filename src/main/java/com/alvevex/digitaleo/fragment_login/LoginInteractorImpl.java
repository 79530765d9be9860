package com.alvevex.digitaleo.fragment_login;

import com.alvevex.digitaleo.data_service.GetUserDataService;
import com.alvevex.digitaleo.model.HttpResponse.CaptchaResponse;
import com.alvevex.digitaleo.model.HttpResponse.LoginResponse;
import com.alvevex.digitaleo.model.LoginModel;
import com.alvevex.digitaleo.network.RetrofitInstance;

import h.b_2;
import h.d0;
import h.d_2;

public class LoginInteractorImpl implements LoginContract.GetLoginInteractor {

    @Override
    public void requestLogin(LoginModel loginModel, final OnFinishedListener onFinishedListener) {
        // A service is obtained from RetrofitInstance on every request.
        GetUserDataService getUserDataService = RetrofitInstance.getRetrofitInstance().a(GetUserDataService.class);
        // The call is asynchronous, and every branch below reports exactly once to the listener.
        getUserDataService.login(loginModel).a(new d_2<LoginResponse>() {
            @Override
            public void onResponse(b_2<LoginResponse> call, d0<LoginResponse> response) {
                /*
                 * Called when a response is received.
                 */
                if (response.a() && response.b != null) {
                    // A readable body can still signal failure. Its message is then passed on
                    // inside an exception.
                    if (response.b.success) {
                        onFinishedListener.onLoginSuccess(response.b);
                    } else {
                        onFinishedListener.onLoginFailure(new Exception(response.b.message));
                    }
                } else {
                    // A response without a usable body becomes a failure built from response.b().
                    onFinishedListener.onLoginFailure(new Exception(response.b()));
                }
            }
            @Override
            public void onFailure(b_2<LoginResponse> call, Throwable t) {
                // Failures where no response was received are forwarded unchanged.
                onFinishedListener.onLoginFailure(t);
            }
        });
    }

    @Override
    public void requestCaptcha(final OnCaptchaListener onCaptchaListener) {
        GetUserDataService getUserDataService = RetrofitInstance.getRetrofitInstance().a(GetUserDataService.class);
        // Captcha results follow the same three-way split as login: body success, body failure, or
        // no usable body.
        getUserDataService.getCaptcha(true).a(new d_2<CaptchaResponse>() {
            @Override
            public void onResponse(b_2<CaptchaResponse> call, d0<CaptchaResponse> response) {
                /*
                 * Called when a response is received.
                 */
                if (response.a() && response.b != null) {
                    if (response.b.success) {
                        onCaptchaListener.onCaptchaSuccess(response.b);
                    } else {
                        onCaptchaListener.onCaptchaFailure(new Exception(response.b.message));
                    }
                } else {
                    onCaptchaListener.onCaptchaFailure(new Exception(response.b()));
                }
            }

            @Override
            public void onFailure(b_2<CaptchaResponse> call, Throwable t) {
                onCaptchaListener.onCaptchaFailure(t);
            }
        });
    }

}
