/*
 * Relays between ProfileView and ProfileInteractorImpl: loadProfile shows progress and starts the
 * request with itself as listener. Each answer hides progress before it reaches the view.
 */
package com.alvevex.digitaleo.fragment_profile;

import com.alvevex.digitaleo.model.HttpResponse.ProfileResponse;

public class ProfilePresenterImpl implements ProfileContract.presenter, ProfileContract.GetProfileInteractor.OnProfileListener {

    /**
     * Set to null by onDestroy, so results arriving afterwards are dropped.
     */
    public ProfileContract.ProfileView view;
    public ProfileInteractorImpl interactor;

    public ProfilePresenterImpl(ProfileContract.ProfileView view, ProfileInteractorImpl interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void loadProfile() {
        // After onDestroy, loadProfile does nothing, so no request is started for a view that is
        // gone.
        if (view != null) {
            view.showProgressDialog();
            interactor.requestProfile(this);
        }
    }

    @Override
    public void onProfileSuccess(ProfileResponse response) {
        // Both callbacks check the view because the request may finish after onDestroy.
        if (view != null) {
            view.dismissProgressDialog();
            view.onSetProfile(response);
        }
    }

    @Override
    public void onProfileFailure(Throwable throwable) {
        if (view != null) {
            view.dismissProgressDialog();
            view.onLoadProfileFailure(throwable);
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
