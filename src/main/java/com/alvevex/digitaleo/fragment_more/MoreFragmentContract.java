/*
 * Declares the three roles of this screen and how they talk. The view receives toggle results. The
 * presenter takes user actions and forwards them. The interactor performs the network requests and
 * reports each toggle outcome to an OnToggleNotificationListener.
 */
package com.alvevex.digitaleo.fragment_more;

import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;

public class MoreFragmentContract {
    public interface MoreFragmentView {

        void showProgressDialog();
        void dismissProgressDialog();

        void onToggleNotification(boolean on);
        void onToggleNotificationFailure(Throwable error, boolean turnOn);


    }

    public interface GetMoreFragmentInteractor {

        interface OnToggleNotificationListener {
            /**
             * turnOn echoes which request produced the result: true for turning on, false for
             * turning off.
             */
            void onToggleNotificationSuccess(BaseResponse response, boolean turnOn);
            void onToggleNotificationFailure(Throwable error, boolean turnOn);
        }

        void requestLogout();

        void requestTurnOnNotification(String oldFCMToken, OnToggleNotificationListener listener);

        void requestTurnOffNotification(OnToggleNotificationListener listener);



    }

    public interface presenter {
        void logoutButtonAction();

        void togglePushNotification(boolean isOn, String oldFCMToken);

        void onDestroy();

    }
}
