/*
 * Shows the username it was given and passes each Continue tap's passcode to a
 * ConfirmationPresenterImpl, which is built with the PID and the stored FCM token. On success it
 * stores the access token and any config, starts MainActivity and finishes its own activity. On
 * failure it shows the error's message in an alert.
 */
package com.alvevex.digitaleo.fragment_confirmation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvevex.digitaleo.BaseFragment;
import com.alvevex.digitaleo.MainActivity;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.DialogUtil;
import com.alvevex.digitaleo.helper.PreferenceHelpers;
import com.alvevex.digitaleo.model.HttpResponse.ConfirmationResponse;
import com.google.android.material.textfield.TextInputEditText;

/**
 * The passcode screen after a good login. Its arguments are PID and USERNAME.
 */
public class ConfirmationFragment extends BaseFragment implements ConfirmationContract.ConfirmationView {

    public ConfirmationPresenterImpl presenter;
    public TextInputEditText mPasscodeEditText;
    public Button mContinueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.textViewUsername)).setText(requireArguments().getString("USERNAME"));
        mPasscodeEditText = view.findViewById(R.id.editTextPasscode);
        mContinueButton = view.findViewById(R.id.buttonContinue);
        // A null Editable becomes the empty string, so the presenter never gets a null passcode.
        mContinueButton.setOnClickListener(v -> presenter.onConfirmButtonClick(
                mPasscodeEditText.getText() != null ? mPasscodeEditText.getText().toString() : ""));
        ImageButton supportButton = view.findViewById(R.id.buttonSupport);
        supportButton.setOnClickListener(v -> navigate(R.id.action_confirmationFragment_to_webViewFragment4, null));

        // The presenter is built after the listeners are set, but the click lambda reads the field
        // only when tapped, so it uses this instance.
        presenter = new ConfirmationPresenterImpl(this, new ConfirmationInteractorImpl(),
                requireArguments().getString("PID"), CredentialHelper.getFcmToken(requireContext()));
    }

    @Override
    public void onConfirmationSuccess(ConfirmationResponse response) {
        // The answer arrives asynchronously; if the fragment is detached by then, there is no
        // activity to store into or finish, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        CredentialHelper.setToken(getActivity(), response.access_token);
        // The answer may carry no config; only a present one replaces the saved config.
        if (response.config != null) {
            PreferenceHelpers.saveConfig(getActivity(), response.config);
        }
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    @Override
    public void onConfirmationFailure(Throwable t) {
        DialogUtil.showAlert(getActivity(), t.getMessage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the view makes the presenter ignore a confirm answer that arrives after this
        // fragment is destroyed.
        presenter.onDestroy();
    }
}
