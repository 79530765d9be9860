/*
 * Fetches the profile through GetUserDataService and reduces each outcome to one OnProfileListener
 * call. The failure carries the body's message, the HTTP reason or the transport error.
 */
package com.alvevex.digitaleo.fragment_profile;

import com.alvevex.digitaleo.data_service.GetUserDataService;
import com.alvevex.digitaleo.model.HttpResponse.ProfileResponse;
import com.alvevex.digitaleo.network.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileInteractorImpl implements ProfileContract.GetProfileInteractor {

    @Override
    public void requestProfile(final OnProfileListener onProfileListener) {
        RetrofitInstance.getRetrofitInstance().create(GetUserDataService.class).getProfile().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An HTTP success is not enough; the body's own success flag decides, and a
                    // false flag turns the server's message into the error.
                    if (response.body().success) {
                        onProfileListener.onProfileSuccess(response.body());
                    } else {
                        onProfileListener.onProfileFailure(new Exception(response.body().message));
                    }
                } else {
                    onProfileListener.onProfileFailure(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                onProfileListener.onProfileFailure(t);
            }
        });
    }
}
