/*
 * Sits between LoginFragment and LoginInteractorImpl. It keeps the username and captcha the user
 * types in a LoginModel, validates them when login is pressed, and starts the login or captcha
 * request with itself as the listener. Each callback first dismisses the progress dialog and then
 * forwards the result to the view, but only while a view is attached. onDestroy detaches the view,
 * so replies that arrive after the screen is gone are dropped.
 */
package com.alvevex.digitaleo.fragment_login;

import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.helper.ValidationHelper;
import com.alvevex.digitaleo.model.HttpResponse.CaptchaResponse;
import com.alvevex.digitaleo.model.HttpResponse.LoginResponse;
import com.alvevex.digitaleo.model.LoginModel;

public class LoginPresenterImpl implements
        LoginContract.presenter, LoginContract.GetLoginInteractor.OnFinishedListener,  LoginContract.GetLoginInteractor.OnCaptchaListener {
    public enum LoginType {
        PHONE_NUMBER,
        EMAIL
    }

    public LoginContract.LoginView loginView;
    public LoginInteractorImpl loginInteractor;

    /**
     * Filled field by field through updateUsername and updateCaptcha as the user types, and sent
     * as the request body on login.
     */
    public LoginModel loginModel;

    public LoginPresenterImpl(LoginContract.LoginView loginView, LoginInteractorImpl loginInteractor) {
        this.loginView = loginView;
        this.loginInteractor = loginInteractor;
        loginModel = new LoginModel();
    }

    public void updateUsername(String username) {
        this.loginModel.setUsername(username);
    }

    public void updateCaptcha(String captcha) {
        this.loginModel.setCaptcha(captcha);
    }

    @Override
    public void onLoginButtonClick() {
        if (loginView != null) {
            // The username passes if it is valid as either a phone number or an email. Only when
            // it matches neither is the error reported and the request skipped.
            if (!ValidationHelper.isValidMsisdn(loginModel.getUsername()) && !ValidationHelper.isValidEmail(loginModel.getUsername())) {
                loginView.onValidationFailure(R.string.login_username_required, R.id.editTextUsername);
                return;
            }

            if (loginModel.getCaptcha() == null || loginModel.getCaptcha().length() == 0) {
                loginView.onValidationFailure(R.string.login_captcha_required, R.id.editTextPasscode);
                return;
            }

            // The dialog shown here is closed by whichever login callback arrives, success or
            // failure.
            loginView.showProgressDialog();
        }
        loginInteractor.requestLogin(loginModel, this);
    }

    @Override
    public void onRefreshCaptcha() {
        loginInteractor.requestCaptcha(this);
    }



    @Override
    public void onLoginSuccess(LoginResponse responseModel) {
        if (loginView != null) {
            loginView.dismissProgressDialog();
            // The username is copied from the local model into the response so that the view can
            // pass it on together with the PID.
            responseModel.username = this.loginModel.getUsername();
            loginView.onLoginSuccess(responseModel);
        }
    }

    @Override
    public void onLoginFailure(Throwable t) {
        if (loginView != null) {
            loginView.dismissProgressDialog();
            loginView.onLoginFailure(t);
        }
    }

    @Override
    public void onCaptchaSuccess(CaptchaResponse captchaResponse) {
        if (loginView != null) {
            loginView.dismissProgressDialog();
            loginView.onCaptchaSuccess(captchaResponse);
        }
    }

    @Override
    public void onCaptchaFailure(Throwable t) {
        if (loginView != null) {
            loginView.dismissProgressDialog();
            loginView.onCaptchaFailure(t);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the reference makes every callback above skip its work, because each one checks
        // for a null view first.
        loginView = null;
    }
}
