/*
 * Defines the three roles of the notification screen as nested interfaces. The view shows loading,
 * data or a failure. The presenter starts loads and can be destroyed. The interactor requests the
 * list and reports back through an OnLoadNotification callback with either the parsed response or
 * a Throwable.
 */
package com.alvevex.digitaleo.fragment_notification;

import com.alvevex.digitaleo.model.HttpResponse.Notification;
import com.alvevex.digitaleo.model.HttpResponse.NotificationListResponse;

import java.util.ArrayList;

public class NotificationFragmentContract {
    public interface NotificationView{
        void showLoading();
        void hideLoading();

        void onSetRecyclerViewData(ArrayList<Notification> data);

        void onLoadNotificationListFailure(Throwable t);
    }

    public interface presenter{
        void loadNotificationList();

        void onDestroy();
    }

    public interface GetNotificationInteractor {
        interface OnLoadNotification{
            void onSuccess(NotificationListResponse notificationListResponse);

            void onFailure(Throwable t);
        }

        void requestNotificationList(OnLoadNotification listener);
    }

}
