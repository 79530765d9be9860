package com.alvevex.digitaleo.fragment_home;

import com.alvevex.digitaleo.data_service.GetTransactionDataService;
import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.HttpResponse.ScanHistoryListResponse;
import com.alvevex.digitaleo.model.QRCodeBody;
import com.alvevex.digitaleo.network.RetrofitInstance;

import h.b_2;
import h.d0;
import h.d_2;

/**
 * Wraps two GetTransactionDataService calls. It turns every outcome into one success or one
 * failure callback, so the presenter only deals with a response or a Throwable.
 */
public class HomeFragmentInteractorImpl implements HomeFragmentContract.GetHomeFragmentInteractor {

    public HomeFragmentInteractorImpl() {

    }

    @Override
    public void requestHistoryList(OnHistoryListCompleteListener onHistoryListCompleteListener) {

        // A service is created from RetrofitInstance on every call; none is kept in a field.
        RetrofitInstance.getRetrofitInstance()
                .a(GetTransactionDataService.class)
                .getListScannedHistory()
                .a(new d_2<ScanHistoryListResponse>() {

                    @Override
                    public void onResponse(b_2<ScanHistoryListResponse> call, d0<ScanHistoryListResponse> response) {
                        // A response passes only if response.a() is true and response.b is
                        // present. Even then, a body with success false becomes a failure that
                        // carries the server's message.
                        if (response.a() && response.b != null) {
                            ScanHistoryListResponse responseBody = response.b;
                            if (responseBody.success) {
                                onHistoryListCompleteListener.onHistoryListSuccess(response.b);
                            } else {
                                onHistoryListCompleteListener.onHistoryListFailure(new Exception(response.b.message));
                            }
                        } else {
                            // Any other response becomes a failure whose message comes from
                            // response.b().
                            onHistoryListCompleteListener.onHistoryListFailure(new Exception(response.b()));

                        }
                    }

                    @Override
                    public void onFailure(b_2<ScanHistoryListResponse> call, Throwable throwable) {
                        // Errors raised by the call itself are passed on unchanged.
                        onHistoryListCompleteListener.onHistoryListFailure(throwable);
                    }

                });
    }


    @Override
    public void processQRCode(String qrCode, OnProcessQRCodeListener onProcessQRCodeListener) {

        GetTransactionDataService apiService =
                RetrofitInstance.getRetrofitInstance().a(GetTransactionDataService.class);

        // The scanned string is sent as-is inside QRCodeBody. No check is made for null or empty
        // input.
        QRCodeBody body = new QRCodeBody();
        body.qrCode = qrCode;

        b_2<BaseResponse> call = apiService.processQRCode(body);

        call.a(new d_2<BaseResponse>() {

            @Override
            public void onResponse(b_2<BaseResponse> call, d0<BaseResponse> response) {
                // Same outcome mapping as requestHistoryList, based on BaseResponse.success.
                if (response.a() && response.b != null) {
                    BaseResponse responseBody = response.b;
                    if (responseBody.success) {
                        onProcessQRCodeListener.onQRCodeProcessSuccess(response.b);
                    } else {
                        onProcessQRCodeListener.onQRCodeProcessFailure(new Exception(response.b.message));
                    }
                } else {
                    onProcessQRCodeListener.onQRCodeProcessFailure(new Exception(response.b()));
                }
            }

            @Override
            public void onFailure(b_2<BaseResponse> call, Throwable throwable) {
                onProcessQRCodeListener.onQRCodeProcessFailure(throwable);
            }

        });


    }



}
