/*
 * Calls run one way and asynchronously: the view's button reaches presenter.onConfirmButtonClick,
 * and the presenter passes itself to the interactor as OnFinishedListener. The interactor's answer
 * comes back to the presenter, which forwards it to the view. Success and failure each close the
 * progress dialog that the click opened.
 */
package com.alvevex.digitaleo.fragment_confirmation;

import com.alvevex.digitaleo.model.ConfirmationModel;
import com.alvevex.digitaleo.model.HttpResponse.ConfirmationResponse;

/**
 * The passcode screen's roles: the network interactor, the view it reports to, and the presenter
 * between them.
 */
public class ConfirmationContract {

    public interface GetConfirmationInteractor {
        interface OnFinishedListener {
            void onConfirmationSuccess(ConfirmationResponse response);
            void onConfirmationFailure(Throwable t);
        }

        void requestConfirmation(ConfirmationModel confirmationModel, OnFinishedListener onFinishedListener);
    }

    public interface ConfirmationView {
        void onConfirmationSuccess(ConfirmationResponse response);
        void onConfirmationFailure(Throwable t);

        void showProgressDialog();
        void dismissProgressDialog();
    }

    public interface presenter {
        void onConfirmButtonClick(String passcode);
        void onDestroy();
    }
}
