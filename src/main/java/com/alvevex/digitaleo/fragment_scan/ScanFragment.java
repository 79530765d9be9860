/*
 * Sets a decoder that reads only QR codes on the barcode view and asks for a single decode. The
 * camera runs only between onResume and onPause.
 */
package com.alvevex.digitaleo.fragment_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.alvevex.digitaleo.BaseFragment;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.model.SharedViewModel;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;

/**
 * Decodes QR codes from the camera. The first decoded text goes to the activity's SharedViewModel,
 * which the home screen observes, and the screen closes.
 */
public class ScanFragment extends BaseFragment {

    public DecoratedBarcodeView mBarcodeView;

    /**
     * Needs an activity for the activity-scoped SharedViewModel. Text set there outlives this
     * fragment, which is popped straight after.
     */
    public BarcodeCallback callback = result -> {
        if (getActivity() != null && result.getText() != null) {
            new ViewModelProvider(getActivity()).get(SharedViewModel.class).setString(result.getText());
            NavHostFragment.findNavController(this).popBackStack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBarcodeView = view.findViewById(R.id.barcodeView);
        // With only QR_CODE listed, other barcode formats in view are not reported.
        mBarcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        mBarcodeView.decodeSingle(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume starts the camera preview; without it no frames are decoded.
        mBarcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause releases the camera while this screen is not in front.
        mBarcodeView.pause();
    }
}
