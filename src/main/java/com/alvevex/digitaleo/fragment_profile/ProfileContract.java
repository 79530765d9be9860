package com.alvevex.digitaleo.fragment_profile;

import com.alvevex.digitaleo.model.HttpResponse.ProfileResponse;

/**
 * The profile screen's roles: the network interactor, the view it reports to, and the presenter
 * between them.
 */
public class ProfileContract {

    public interface ProfileView {
        void onSetProfile(ProfileResponse response);
        void onLoadProfileFailure(Throwable throwable);
        void showProgressDialog();
        void dismissProgressDialog();
    }

    public interface presenter {
        void loadProfile();
        void onDestroy();
    }

    public interface GetProfileInteractor {
        interface OnProfileListener {
            void onProfileSuccess(ProfileResponse response);
            void onProfileFailure(Throwable throwable);
        }

        void requestProfile(OnProfileListener onProfileListener);
    }
}
