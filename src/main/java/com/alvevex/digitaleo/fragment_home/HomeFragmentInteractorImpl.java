/*
 * Performs the two home-screen network calls through Retrofit: fetching scan history and
 * submitting a scanned QR code. Both enqueue the call and turn every outcome into either a success
 * or a failure callback on the listener. A server body with success false is treated the same as
 * an HTTP or transport error. The presenter is the listener for both.
 */
package com.alvevex.digitaleo.fragment_home;

import com.alvevex.digitaleo.data_service.GetTransactionDataService;
import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.HttpResponse.ScanHistoryListResponse;
import com.alvevex.digitaleo.model.QRCodeBody;
import com.alvevex.digitaleo.network.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class HomeFragmentInteractorImpl implements HomeFragmentContract.GetHomeFragmentInteractor {

    public HomeFragmentInteractorImpl() {

    }

    @Override
    public void requestHistoryList(OnHistoryListCompleteListener onHistoryListCompleteListener) {

        // A service proxy is created from RetrofitInstance on each request; enqueue returns at
        // once and the result arrives later in the callback.
        RetrofitInstance.getRetrofitInstance()
                .create(GetTransactionDataService.class)
                .getListScannedHistory()
                .enqueue(new Callback<ScanHistoryListResponse>() {

                    @Override
                    public void onResponse(Call<ScanHistoryListResponse> call, Response<ScanHistoryListResponse> response) {
                        // A response passes only if response.isSuccessful() is true and response.body() is
                        // present. Even then, a body with success false becomes a failure that
                        // carries the server's message.
                        if (response.isSuccessful() && response.body() != null) {
                            ScanHistoryListResponse responseBody = response.body();
                            if (responseBody.success) {
                                onHistoryListCompleteListener.onHistoryListSuccess(response.body());
                            } else {
                                onHistoryListCompleteListener.onHistoryListFailure(new Exception(response.body().message));
                            }
                        } else {
                            // Any other response becomes a failure whose message comes from
                            // response.message().
                            onHistoryListCompleteListener.onHistoryListFailure(new Exception(response.message()));

                        }
                    }

                    @Override
                    public void onFailure(Call<ScanHistoryListResponse> call, Throwable throwable) {
                        // Reached when no HTTP response arrives, such as on a network error or a
                        // cancelled call; the original throwable is passed on unchanged.
                        onHistoryListCompleteListener.onHistoryListFailure(throwable);
                    }

                });
    }


    @Override
    public void processQRCode(String qrCode, OnProcessQRCodeListener onProcessQRCodeListener) {

        GetTransactionDataService apiService =
                RetrofitInstance.getRetrofitInstance().create(GetTransactionDataService.class);

        // The scanned text is sent as the qrCode field of the request body.
        QRCodeBody body = new QRCodeBody();
        body.qrCode = qrCode;

        Call<BaseResponse> call = apiService.processQRCode(body);

        call.enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Same three-way outcome as requestHistoryList: a present body with success true
                // passes, success false fails with the server's message, and anything else fails
                // with response.message().
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse responseBody = response.body();
                    if (responseBody.success) {
                        onProcessQRCodeListener.onQRCodeProcessSuccess(response.body());
                    } else {
                        onProcessQRCodeListener.onQRCodeProcessFailure(new Exception(response.body().message));
                    }
                } else {
                    onProcessQRCodeListener.onQRCodeProcessFailure(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                // Transport errors pass through as the original throwable.
                onProcessQRCodeListener.onQRCodeProcessFailure(throwable);
            }

        });


    }



}
