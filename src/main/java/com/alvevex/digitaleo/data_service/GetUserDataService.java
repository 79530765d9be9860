/*
 * Retrofit interface for the account steps, from fetching a captcha through login, passcode
 * confirmation and logout, plus the profile read and push registration. login and confirm run in
 * order: the login step yields the PID that ConfirmationPresenterImpl puts into the confirm body,
 * next to the passcode and FCM token.
 */
package com.alvevex.digitaleo.data_service;

import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.ConfirmationModel;
import com.alvevex.digitaleo.model.HttpResponse.CaptchaResponse;
import com.alvevex.digitaleo.model.HttpResponse.ConfirmationResponse;
import com.alvevex.digitaleo.model.HttpResponse.LoginResponse;
import com.alvevex.digitaleo.model.HttpResponse.ProfileResponse;
import com.alvevex.digitaleo.model.LoginModel;
import com.alvevex.digitaleo.model.LogoutModel;
import com.alvevex.digitaleo.model.NotificationRegisterBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Account calls: captcha, login, logout and push registration.
 */
public interface GetUserDataService {
    /**
     * refresh becomes the query parameter refresh=true or refresh=false on the captcha request.
     */
    @GET("captcha")
    Call<CaptchaResponse> getCaptcha(@Query("refresh") boolean refresh);

    @POST("login")
    Call<LoginResponse> login(@Body LoginModel loginModel);

    @POST("confirm")
    Call<ConfirmationResponse> confirm(@Body ConfirmationModel confirmationModel);

    @POST("logout")
    Call<BaseResponse> logout(@Body LogoutModel logoutModel);

    @GET("profile")
    Call<ProfileResponse> getProfile();

    @POST("notification/register")
    Call<BaseResponse> registerPushNotification(@Body NotificationRegisterBody body);

    @POST("notification/unregister")
    Call<BaseResponse> unregisterPushNotification();
}
