/*
 * Sends the confirmation body through GetUserDataService and turns each asynchronous outcome into
 * exactly one listener call. Success needs both a 2xx reply with a body and a true success flag in
 * that body.
 */
package com.alvevex.digitaleo.fragment_confirmation;

import com.alvevex.digitaleo.data_service.GetUserDataService;
import com.alvevex.digitaleo.model.ConfirmationModel;
import com.alvevex.digitaleo.model.HttpResponse.ConfirmationResponse;
import com.alvevex.digitaleo.network.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmationInteractorImpl implements ConfirmationContract.GetConfirmationInteractor {

    @Override
    public void requestConfirmation(ConfirmationModel confirmationModel, final OnFinishedListener onFinishedListener) {
        // A new service proxy is made on each request from the instance that
        // RetrofitInstance.getRetrofitInstance returns.
        GetUserDataService getUserDataService = RetrofitInstance.getRetrofitInstance().create(GetUserDataService.class);
        // Same three-way split as login: body success, body failure, or no usable body.
        getUserDataService.confirm(confirmationModel).enqueue(new Callback<ConfirmationResponse>() {
            @Override
            public void onResponse(Call<ConfirmationResponse> call, Response<ConfirmationResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().success) {
                        onFinishedListener.onConfirmationSuccess(response.body());
                    } else {
                        // A reply the server marks unsuccessful still arrives as HTTP 2xx; its
                        // message text becomes the exception message that the view shows.
                        onFinishedListener.onConfirmationFailure(new Exception(response.body().message));
                    }
                } else {
                    // response.message() is the HTTP status reason phrase, which can be empty.
                    onFinishedListener.onConfirmationFailure(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ConfirmationResponse> call, Throwable t) {
                // Network errors and bodies that cannot be converted reach this method with their
                // own Throwable.
                onFinishedListener.onConfirmationFailure(t);
            }
        });
    }
}
