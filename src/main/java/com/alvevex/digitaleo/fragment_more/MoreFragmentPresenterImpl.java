/*
 * Forwards the fragment's actions to the interactor and relays toggle results back, acting itself
 * as the interactor's listener. The view reference is its only changing state. After onDestroy
 * nulls it, new toggle requests are not sent and late results are dropped. Logout is still
 * forwarded after onDestroy.
 */
package com.alvevex.digitaleo.fragment_more;

import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;

 // Presenter class communicate between interactor and fragment

public class MoreFragmentPresenterImpl implements MoreFragmentContract.presenter, MoreFragmentContract.GetMoreFragmentInteractor.OnToggleNotificationListener {

    public  MoreFragmentContract.MoreFragmentView view;
    public  MoreFragmentContract.GetMoreFragmentInteractor interactor;


    /**
     * Takes the concrete interactor but stores it as the interface type.
     */
    public MoreFragmentPresenterImpl(MoreFragmentContract.MoreFragmentView view, MoreFragmentInteractorImpl interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void logoutButtonAction() {
        interactor.requestLogout();
    }

    @Override
    public void togglePushNotification(boolean isOn, String oldFCMToken) {
        if (view != null) {


            if (isOn) {
                interactor.requestTurnOnNotification(oldFCMToken, this);
            }
            else {
                interactor.requestTurnOffNotification(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onToggleNotificationSuccess(BaseResponse response, boolean turnOn) {
        if (view != null) {
            view.onToggleNotification(turnOn);
        }
    }

    @Override
    public void onToggleNotificationFailure(Throwable error, boolean turnOn) {
        if (view != null) {
            view.onToggleNotificationFailure(error, turnOn);
        }
    }
}
