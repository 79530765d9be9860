/*
 * Keeps one ConfirmationModel for the screen's life. PID and FCM token are set once in the
 * constructor, and only the passcode changes per click, so every tap resends the same PID. Each
 * click shows progress and starts a request. Each answer hides progress and is forwarded, but only
 * while a view is attached.
 */
package com.alvevex.digitaleo.fragment_confirmation;

import com.alvevex.digitaleo.model.ConfirmationModel;
import com.alvevex.digitaleo.model.HttpResponse.ConfirmationResponse;

/**
 * Sends the PID from the login step, the typed passcode and the FCM token. Results are dropped
 * once the view is gone.
 */
public class ConfirmationPresenterImpl implements ConfirmationContract.presenter,
        ConfirmationContract.GetConfirmationInteractor.OnFinishedListener {

    public ConfirmationContract.ConfirmationView confirmationView;
    public ConfirmationInteractorImpl confirmationInteractor;
    public ConfirmationModel confirmationModel;

    public ConfirmationPresenterImpl(ConfirmationContract.ConfirmationView confirmationView,
                                     ConfirmationInteractorImpl confirmationInteractor, String PID, String fcmToken) {
        this.confirmationView = confirmationView;
        this.confirmationInteractor = confirmationInteractor;
        confirmationModel = new ConfirmationModel();
        confirmationModel.setPID(PID);
        confirmationModel.setFcmToken(fcmToken);
    }

    @Override
    public void onConfirmButtonClick(String passcode) {
        // Only the dialog is guarded: after onDestroy a click still sends the request, and its
        // answer is then dropped.
        if (confirmationView != null) {
            confirmationView.showProgressDialog();
        }
        confirmationModel.setPasscode(passcode);
        // The presenter passes itself as listener, so the answer returns through
        // onConfirmationSuccess or onConfirmationFailure below.
        confirmationInteractor.requestConfirmation(confirmationModel, this);
    }

    @Override
    public void onConfirmationSuccess(ConfirmationResponse response) {
        if (confirmationView != null) {
            confirmationView.dismissProgressDialog();
            confirmationView.onConfirmationSuccess(response);
        }
    }

    @Override
    public void onConfirmationFailure(Throwable t) {
        if (confirmationView != null) {
            confirmationView.dismissProgressDialog();
            confirmationView.onConfirmationFailure(t);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the view is what makes the checks above drop late answers; the request already
        // in flight keeps running.
        confirmationView = null;
    }
}
