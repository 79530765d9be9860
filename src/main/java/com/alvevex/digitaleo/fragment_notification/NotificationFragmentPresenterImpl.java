/*
 * Connects the notification view to the interactor. loadNotificationList shows loading and starts
 * a request with this object as the callback. onSuccess and onFailure each hide loading before
 * handing the data or the error to the view. After onDestroy clears the view, new loads do nothing
 * and callbacks from requests already started are ignored.
 */
package com.alvevex.digitaleo.fragment_notification;

import com.alvevex.digitaleo.model.HttpResponse.NotificationListResponse;

public class NotificationFragmentPresenterImpl implements NotificationFragmentContract.presenter, NotificationFragmentContract.GetNotificationInteractor.OnLoadNotification {

    public NotificationFragmentContract.NotificationView view;
    public NotificationFragmentInteractorImpl interactor;

    public NotificationFragmentPresenterImpl(NotificationFragmentContract.NotificationView view, NotificationFragmentInteractorImpl interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void loadNotificationList() {
        if(view!=null) {
            view.showLoading();
            interactor.requestNotificationList(this);
        }
    }

    @Override
    public void onDestroy() {
        this.view = null;
    }

    @Override
    public void onSuccess(NotificationListResponse notificationListResponse) {
        if(view!=null) {
            view.hideLoading();
            // Passes the response's data list exactly as received; the adapter keeps it by
            // reference.
            view.onSetRecyclerViewData(notificationListResponse.data);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if(view!=null) {
            view.hideLoading();
            view.onLoadNotificationListFailure(t);
        }
    }
}
