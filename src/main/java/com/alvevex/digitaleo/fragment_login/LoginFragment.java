/*
 * Hosts the login screen and forwards user actions to a LoginPresenterImpl that it creates when
 * the view is built. All six buttons share one click listener, and both text fields share one text
 * watcher. Typed text is pushed into the presenter's model as it changes, so a login press reads
 * nothing from the views. The presenter calls the LoginView methods here to show results, swap the
 * captcha image, report validation errors, or navigate onward with the returned PID and username.
 * Only the username is kept across state saving, because a new captcha is fetched every time the
 * view is created.
 */
package com.alvevex.digitaleo.fragment_login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.alvevex.digitaleo.BaseFragment;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.helper.DialogUtil;
import com.alvevex.digitaleo.helper.LocaleHelper;
import com.alvevex.digitaleo.model.HttpResponse.CaptchaResponse;
import com.alvevex.digitaleo.model.HttpResponse.LoginResponse;
import com.google.android.material.textfield.TextInputEditText;

public class LoginFragment extends BaseFragment implements LoginContract.LoginView {

    /**
     * Stays null until onViewCreated, so the listeners and callbacks below assume the view has
     * been built.
     */
    public LoginPresenterImpl presenter;

    public ImageButton mSupportButton;
    public Button mContinueButton;
    public Button mArabicButton;
    public Button mKurdishButton;
    public Button mEnglishButton;

    public TextInputEditText mUsernameEditText;
    public TextInputEditText mCaptchaEditText;
    public ImageView mCaptchaImageView;
    public ImageButton mRefreshButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the username is stored, because the captcha answer would not match the new captcha
        // image requested when the view is recreated.
        outState.putString("STATE_USERNAME", mUsernameEditText.getText() != null ? mUsernameEditText.getText().toString() : "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContinueButton = view.findViewById(R.id.buttonContinue);
        mArabicButton = view.findViewById(R.id.buttonArabic);
        mKurdishButton = view.findViewById(R.id.buttonKurdish);
        mEnglishButton = view.findViewById(R.id.buttonEnglish);
        mContinueButton.setOnClickListener(onClickListener);
        mArabicButton.setOnClickListener(onClickListener);
        mKurdishButton.setOnClickListener(onClickListener);
        mEnglishButton.setOnClickListener(onClickListener);

        mUsernameEditText = view.findViewById(R.id.editTextUsername);
        mUsernameEditText.addTextChangedListener(textWatcher);

        mCaptchaEditText = view.findViewById(R.id.editTextPasscode);
        mCaptchaEditText.addTextChangedListener(textWatcher);
        // Pressing the keyboard action on the captcha field submits the form, the same as the
        // continue button.
        mCaptchaEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                presenter.onLoginButtonClick();
                return false;
            }
        });

        mSupportButton = view.findViewById(R.id.buttonSupport);
        mSupportButton.setOnClickListener(onClickListener);

        mRefreshButton = view.findViewById(R.id.imageButtonRefresh);
        mRefreshButton.setOnClickListener(onClickListener);

        mCaptchaImageView = view.findViewById(R.id.imageViewCaptcha);

        // A new presenter and interactor pair is made each time the view is created, and a captcha
        // is requested right away so the image is not left empty.
        presenter = new LoginPresenterImpl(this, new LoginInteractorImpl());
        presenter.onRefreshCaptcha();

        highlightLanguage();


    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Setting the text here also fires the text watcher, so the restored username reaches
            // the presenter's model without being typed again.
            mUsernameEditText.setText(savedInstanceState.getString("STATE_USERNAME"));
        }
    }

    /**
     * Colours only the button of the current language. Any other language code leaves all three
     * buttons in their default colour.
     */
    private void highlightLanguage() {

        String lang = LocaleHelper.getLanguage(getContext());
        if (getContext() != null) {

            switch (lang) {
                case "ar":
                    mArabicButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    break;
                case "ku":
                    mKurdishButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    break;
                case "en":
                    mEnglishButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    break;
            }
        }
    }

    /**
     * Both fields share this watcher. It finds the source field by comparing, by reference, the
     * changed text with each field's own Editable, then copies the whole current text into the
     * matching model property.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence == mUsernameEditText.getText()) {
                presenter.updateUsername(charSequence.toString());
            } else if (charSequence == mCaptchaEditText.getText()) {
                presenter.updateCaptcha(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void onLoginSuccess(LoginResponse response) {
        // The PID from the response and the username filled in by the presenter are passed to the
        // confirmation screen as navigation arguments.
        Bundle bundle = new Bundle();
        bundle.putString("PID", response.PID());
        bundle.putString("USERNAME", response.username);
        navigate(R.id.action_loginFragment_to_confirmationFragment, bundle);
    }

    @Override
    public void onLoginFailure(Throwable t) {

        // After a failed attempt the old captcha answer is cleared and a new image is requested
        // before the error alert is shown.
        mCaptchaEditText.setText(null);
        presenter.onRefreshCaptcha();

        DialogUtil.showAlert(getActivity(), t.getMessage());
    }

    @Override
    public void onCaptchaSuccess(CaptchaResponse response) {
        // The answer field is emptied only when a new image actually arrives, so it always refers
        // to the image on screen.
        if (response.success) {
            mCaptchaEditText.setText("");
            // Glide is bound to this fragment, so the image load follows the fragment's lifecycle.
            Glide.with(this).load(response.url()).into(mCaptchaImageView);
        }
    }

    @Override
    public void onCaptchaFailure(Throwable t) {
        showAlert(t.getMessage());
    }

    private void showSupportPage() {
        navigate(R.id.action_loginFragment_to_webViewFragment4, null);
    }

    @Override
    public void onValidationFailure(int errorMessageRes, int viewResourceId) {
        showAlert(getString(errorMessageRes));
    }

    /**
     * Compares the clicked view by reference with each stored button to choose the action. A view
     * that matches none of them is ignored.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mArabicButton == view) {
                changeLanguage("ar");
            } else if (mKurdishButton == view) {
                changeLanguage("ku");
            } else if (mEnglishButton == view) {
                changeLanguage("en");
            } else if (mContinueButton == view) {
                presenter.onLoginButtonClick();
            } else if (mRefreshButton == view) {
                presenter.onRefreshCaptcha();
            } else if (mSupportButton == view) {
                showSupportPage();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter so that network replies arriving after destruction
        // do not reach it.
        presenter.onDestroy();
    }

}
