/*
 * Connects the home fragment to the interactor: it shows an indicator, starts a request, and on
 * the listener callback hides the indicator and hands data or the error to the view. onDestroy
 * nulls the view reference, after which callbacks from requests still running are dropped.
 */
package com.alvevex.digitaleo.fragment_home;

import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.HttpResponse.ScanHistoryListResponse;

public class HomeFragmentPresenterImpl implements HomeFragmentContract.presenter,
        HomeFragmentContract.GetHomeFragmentInteractor.OnHistoryListCompleteListener,
        HomeFragmentContract.GetHomeFragmentInteractor.OnProcessQRCodeListener
{

    public HomeFragmentContract.HomeFragmentView view;
    public HomeFragmentContract.GetHomeFragmentInteractor interactor;

    public HomeFragmentPresenterImpl(HomeFragmentContract.HomeFragmentView view, HomeFragmentInteractorImpl interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void loadHistoryList() {

        // The request is sent even when no view is attached; only the UI calls are skipped.
        if (view != null) {
            view.showLoading();
        }

        interactor.requestHistoryList(this);
    }

    @Override
    public void onHistoryListSuccess(ScanHistoryListResponse response) {

        if (view != null) {
            view.hideLoading();
            view.onSetRecyclerViewData(response.data);
        }
    }

    @Override
    public void onHistoryListFailure(Throwable throwable) {

        if (view != null) {
            view.hideLoading();
            view.onLoadHistoryListFailure(throwable);
        }
    }

    @Override
    public void processQRCode(String qrResult) {

        if (view != null) {
            view.showProgressDialog();
        }

        interactor.processQRCode(qrResult, this);
    }

    @Override
    public void onQRCodeProcessSuccess(BaseResponse response) {

        if (view != null) {
            view.dismissProgressDialog();
            // The server's message is the text the popup shows, and the fragment then reloads the
            // history.
            view.showPopupResult(response.message);
        }
    }

    @Override
    public void onQRCodeProcessFailure(Throwable throwable) {

        if (view != null) {
            view.dismissProgressDialog();
            view.onScanCodeFailure(throwable);
        }
    }
}
