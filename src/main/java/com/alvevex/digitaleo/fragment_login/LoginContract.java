/*
 * Declares the roles of the login screen and how they talk to each other. The interactor makes the
 * login and captcha requests and reports each one through its own listener. The view receives
 * those results, progress signals and validation errors. The presenter receives the user's
 * actions.
 */
package com.alvevex.digitaleo.fragment_login;

import com.alvevex.digitaleo.model.HttpResponse.CaptchaResponse;
import com.alvevex.digitaleo.model.HttpResponse.LoginResponse;
import com.alvevex.digitaleo.model.LoginModel;

public class LoginContract {

    public interface GetLoginInteractor {
        interface OnFinishedListener {
            void onLoginSuccess(LoginResponse response);
            void onLoginFailure(Throwable t);
        }

        interface OnCaptchaListener {
            void onCaptchaSuccess(CaptchaResponse response);
            void onCaptchaFailure(Throwable t);
        }

        void requestLogin(LoginModel loginModel, OnFinishedListener onFinishedListener);
        void requestCaptcha(OnCaptchaListener onCaptchaListener);
    }


    public interface LoginView {
        void onLoginSuccess(LoginResponse response);
        void onLoginFailure(Throwable t);

        void onCaptchaSuccess(CaptchaResponse response);
        void onCaptchaFailure(Throwable t);

        void showProgressDialog();
        void dismissProgressDialog();

        /**
         * The first argument is a string resource holding the message to show. The second is the
         * id of the field that failed the check.
         */
        void onValidationFailure(int errorMessageRes, int viewResourceId);
    }

    public interface presenter {
        void onLoginButtonClick();
        void onRefreshCaptcha();
        void onDestroy();
    }
}
