/*
 * Defines the three roles of the home screen's model-view-presenter setup: the view the fragment
 * implements, the presenter that drives it, and the interactor that makes network calls and
 * reports back through listener interfaces.
 */
package com.alvevex.digitaleo.fragment_home;

import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.HttpResponse.ScanHistoryListResponse;

import java.util.ArrayList;

public class HomeFragmentContract {

    /**
     * Calls the presenter makes on the UI; showProgressDialog and dismissProgressDialog bracket QR
     * processing, while showLoading and hideLoading bracket history loads.
     */
    public interface HomeFragmentView {
        void hideLoading();
        void onSetRecyclerViewData(ArrayList<ScanHistoryListResponse.ScanHistoryData> data);
        void onLoadHistoryListFailure(Throwable throwable);
        void onScanCodeFailure(Throwable throwable);
        void showLoading();
        void showProgressDialog();
        void dismissProgressDialog();
        void showPopupResult(String message);
    }

    public interface presenter {
        void onDestroy();
        void loadHistoryList();
        void processQRCode(String qrResult);
    }

    /**
     * Asynchronous operations: each reports its outcome later, as success or failure, through the
     * listener passed in.
     */
    public interface GetHomeFragmentInteractor {

        interface OnHistoryListCompleteListener {
            void onHistoryListSuccess(ScanHistoryListResponse response);
            void onHistoryListFailure(Throwable throwable);
        }

        interface OnProcessQRCodeListener {
            void onQRCodeProcessSuccess(BaseResponse response);
            void onQRCodeProcessFailure(Throwable throwable);
        }

        void requestHistoryList(OnHistoryListCompleteListener onHistoryListCompleteListener);
        void processQRCode(String qrResult, OnProcessQRCodeListener onProcessQRCodeListener);
    }

}
