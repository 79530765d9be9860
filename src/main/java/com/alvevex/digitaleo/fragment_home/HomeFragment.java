/*
 * Shows the home screen: a pull-to-refresh list of scan history, the user's profile from stored
 * preferences, scan and help buttons, and a popup for the result of a scanned code. The fragment
 * is the view for HomeFragmentPresenterImpl, which it creates in each onViewCreated and which
 * calls back showLoading, hideLoading, onSetRecyclerViewData, showPopupResult and the failure
 * methods. Scanned codes come in through the activity's SharedViewModel and go to
 * presenter.processQRCode, and a successful result shows the popup and reloads the history.
 * onDestroyView detaches the presenter so later network callbacks do not reach the destroyed view.
 */
package com.alvevex.digitaleo.fragment_home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.alvevex.digitaleo.BaseFragment;
import com.alvevex.digitaleo.MainApplication;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.helper.MetricHelper;
import com.alvevex.digitaleo.helper.PreferenceHelpers;
import com.alvevex.digitaleo.model.HttpResponse.ScanHistoryListResponse;
import com.alvevex.digitaleo.model.SharedViewModel;
import com.alvevex.digitaleo.ui.CustomSwipeRefreshLayout;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements HomeFragmentContract.HomeFragmentView {

    /**
     * Request code matched in onRequestPermissionsResult to resume opening the scanner after the
     * camera prompt.
     */
    public static final int REQ_CAMERA = 100;

    public HomeFragmentPresenterImpl presenter;
    public RecyclerView mRecyclerView;
    /**
     * Last history list delivered by the presenter; it outlives the view, so a recreated view can
     * show it without a new request.
     */
    public ArrayList<ScanHistoryListResponse.ScanHistoryData> mData;
    public CustomSwipeRefreshLayout mSwipeRefreshLayout;
    public LinearLayout mPopupView;
    public ImageView mProfileImageView;
    public TextView mPopupTextView;
    public TextView mProfileNameTextView;
    public TextView mPromotionTextView;
    /**
     * Posts hidePopupRunnable; the pending callback is removed before each repost in hidePopup and
     * again in onDestroyView.
     */
    public Handler mPopupHandler = new Handler();

    public HomeFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = view.getContext();

        Button buttonScan = view.findViewById(R.id.buttonScan);
        buttonScan.setOnClickListener(v -> {
            onHomeFragmentOpenScanner();
        });

        mRecyclerView = view.findViewById(R.id.recyclerViewHistory);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mSwipeRefreshLayout = view.findViewById(R.id.pullToRefresh);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // A pull starts a fresh request; the spinner is turned off by hideLoading when the
        // presenter reports success or failure.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            presenter.loadHistoryList();
            mSwipeRefreshLayout.setRefreshing(true);
        });

        mPopupView = view.findViewById(R.id.viewPopup);
        // Stays hidden until showPopupResult first makes it visible.
        mPopupView.setVisibility(View.INVISIBLE);
        mPopupTextView = view.findViewById(R.id.textViewPopupMessage);
        mProfileImageView = view.findViewById(R.id.imageViewProfile);
        mProfileNameTextView = view.findViewById(R.id.textViewDisplayName);
        // Clips the profile image to the view's outline, which by default follows the shape of its
        // background.
        mProfileImageView.setClipToOutline(true);
        mPromotionTextView = view.findViewById(R.id.textViewPromo);

        ImageButton buttonHelp = view.findViewById(R.id.buttonHelp);
        buttonHelp.setOnClickListener(v -> navigate(R.id.action_homeFragment_to_webViewFragment, null));

        // A new presenter is made for every view, because onDestroyView detaches the previous one
        // from this fragment.
        presenter = new HomeFragmentPresenterImpl(this,
                new HomeFragmentInteractorImpl());

        // Only a view with no cached list triggers a load; when mData survives from an earlier
        // view, that list is shown again and the spinner is stopped.
        if (mData == null) {
            presenter.loadHistoryList();
        } else {
            hideLoading();
            onSetRecyclerViewData(mData);
        }

        setupProfile();

        if (getActivity() != null) {

            // Scanned codes arrive through the activity's shared view model. Each is cleared once
            // handled, so a recreated view is not handed the last code again.
            SharedViewModel sharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
            sharedViewModel.getString().observe(getViewLifecycleOwner(), string -> {
                // Null is the cleared state written just below, so it is skipped.
                if (string != null) {
                    presenter.processQRCode(string);
                    sharedViewModel.setString(null);
                }
            });

        }
    }

    @Override
    public void showPopupResult(String message) {
        mPopupTextView.setText(message);

        if (getContext() != null) {

            mPopupView.setVisibility(View.VISIBLE);


            // The slide distance is the popup's height plus MetricHelper.pixelValue(context, 32);
            // hidePopupRunnable moves it by the negative of the same sum.
            int popupPaddingBottom = MetricHelper.pixelValue(getContext(), 32);
            ObjectAnimator animatorPopup = ObjectAnimator.ofFloat(mPopupView, "translationY", mPopupView.getHeight() + popupPaddingBottom);
            animatorPopup.setDuration(500);
            animatorPopup.start();

            // Each new result resets the hide timer.
            hidePopup();

            // Reloads the history after each processed code.
            presenter.loadHistoryList();
        }
    }

    /**
     * Runs hidePopupRunnable once, 15 seconds after the popup was last shown.
     */
    private void hidePopup() {
        // Removing first keeps at most one hide pending: with results at 0 s and 10 s, the popup
        // hides at 25 s, not at 15 s.
        mPopupHandler.removeCallbacks(hidePopupRunnable);
        mPopupHandler.postDelayed(hidePopupRunnable, 15000);
    }

    public Runnable hidePopupRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the animation once the fragment has no activity, since MetricHelper needs a
            // context here.
            if (getActivity() != null) {
                int popupPaddingBottom = MetricHelper.pixelValue(getActivity(), 32);
                ObjectAnimator animatorPopup = ObjectAnimator.ofFloat(mPopupView, "translationY", -(mPopupView.getHeight() + popupPaddingBottom));
                animatorPopup.setDuration(500);
                animatorPopup.start();
            }
        }
    };

    /**
     * Opens the scanner only when camera permission is granted; otherwise it asks for it, and
     * onRequestPermissionsResult calls this method again after a grant.
     */
    private void onHomeFragmentOpenScanner() {
        if (getContext() != null) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);

            } else {
                navigate(R.id.action_homeFragment_to_scanFragment, null);
            }
        }
    }

    private void setupProfile() {
        if (getContext() != null) {
            String profileUrl = PreferenceHelpers.getProfileUrl(getContext());
            // The Glide request is tied to the application context, not to this fragment's
            // lifecycle.
            Glide.with(MainApplication.getContext()).load(profileUrl).into(mProfileImageView);
            mProfileNameTextView.setText(PreferenceHelpers.getDisplayName(getContext()));
            mPromotionTextView.setText(PreferenceHelpers.getPromoValue(getContext()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case REQ_CAMERA:
                // A denied or cancelled prompt (empty grantResults) does nothing; the user must
                // tap Scan again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onHomeFragmentOpenScanner();
                }
                break;
        }
    }

    @Override
    public void onSetRecyclerViewData(ArrayList<ScanHistoryListResponse.ScanHistoryData> data) {
        mData = data;
        // A new adapter is built for each list, holding the same list reference that mData keeps.
        mRecyclerView.setAdapter(new HomeFragmentRecyclerViewAdapter(getContext(), data));
    }

    @Override
    public void onLoadHistoryListFailure(Throwable throwable) {
        handleRequestFailure(throwable, null);
    }

    @Override
    public void onScanCodeFailure(Throwable throwable) {
        handleRequestFailure(throwable, null);
    }

    @Override
    public void showLoading() {
        // Null before onViewCreated has found the layout, so calls arriving then are ignored.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending hide so it does not run against the destroyed view.
        mPopupHandler.removeCallbacks(hidePopupRunnable);

        // Clears the presenter's view reference; requests still in flight then finish without
        // calling back here.
        presenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
