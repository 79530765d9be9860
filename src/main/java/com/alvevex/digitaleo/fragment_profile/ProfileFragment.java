/*
 * Fills five text fields from a ProfileResponse, first from JSON saved by PreferenceHelpers and
 * then from the server through ProfilePresenterImpl and ProfileInteractorImpl. Each server answer
 * is saved before it is shown, so the next visit opens with it. A failed load does not clear
 * fields already filled and goes to handleRequestFailure.
 */
package com.alvevex.digitaleo.fragment_profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevex.digitaleo.BaseFragment;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.helper.PreferenceHelpers;
import com.alvevex.digitaleo.model.HttpResponse.ProfileResponse;
import com.google.gson.Gson;

/**
 * Shows the stored profile at once, then the one loaded from the server, which is stored in turn.
 */
public class ProfileFragment extends BaseFragment implements ProfileContract.ProfileView {

    public ProfilePresenterImpl presenter;
    public TextView mUsernameTextView;
    public TextView mPhoneNumberTextView;
    public TextView mAddressTextView;
    public TextView mPlaceNameTextView;
    public TextView mPartnerIdTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUsernameTextView = view.findViewById(R.id.textViewUsername);
        mPhoneNumberTextView = view.findViewById(R.id.textViewPhoneNumber);
        mAddressTextView = view.findViewById(R.id.textViewAddress);
        mPlaceNameTextView = view.findViewById(R.id.textViewPlaceName);
        mPartnerIdTextView = view.findViewById(R.id.textViewPartnerId);

        String profileJson = PreferenceHelpers.getProfileJson(requireContext());
        // With no profile saved yet, the fields keep the layout's text until the server answers.
        if (profileJson != null) {
            showProfile(new Gson().fromJson(profileJson, ProfileResponse.class));
        }

        presenter = new ProfilePresenterImpl(this, new ProfileInteractorImpl());
        presenter.loadProfile();
    }

    private void showProfile(ProfileResponse response) {
        // A response without data, whether stored or from the server, leaves the current text as
        // it is rather than blanking it.
        if (response.data != null) {
            mUsernameTextView.setText(response.data.username);
            mPhoneNumberTextView.setText(response.data.phoneNumber);
            mAddressTextView.setText(response.data.address);
            mPlaceNameTextView.setText(response.data.placeName);
            mPartnerIdTextView.setText(response.data.partnerId);
        }
    }

    @Override
    public void onSetProfile(ProfileResponse response) {
        // The answer can arrive after the fragment has detached; without a context nothing is
        // saved or shown.
        if (getContext() != null) {
            PreferenceHelpers.saveProfile(getContext(), response);
            showProfile(response);
        }
    }

    @Override
    public void onLoadProfileFailure(Throwable throwable) {
        handleRequestFailure(throwable, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to onDestroyView because the presenter and the text views are made anew with each
        // view; a late answer must not reach the old ones.
        presenter.onDestroy();
    }
}
