/*
 * Shows long-duration Snackbars on the activity's content view. The context must be an Activity,
 * and nothing is shown while that activity is finishing. The retry variant adds a "retry" action
 * that calls the given listener.
 */
package com.alvevex.digitaleo.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevex.digitaleo.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarUtil {


    public static void showAlert(Context context, String message) {
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    public static void showRetryAlert(Context context, String message, final View.OnClickListener retryCallback) {
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            // With a null callback, this behaves like showAlert, with no action button.
            if (retryCallback != null) {
                String buttonTitle = context.getString(R.string.retry);
                // Reaches into the Snackbar's internal layout, whose first child is a
                // SnackbarContentLayout, to get the action TextView directly.
                SnackbarContentLayout contentLayout = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);
                TextView tv = contentLayout.getActionView();
                // If the retry string resource is empty, the action view is hidden and its click
                // listener removed, so only the message appears.
                if (!TextUtils.isEmpty(buttonTitle)) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(buttonTitle);
                    snackbar.setAction(buttonTitle, retryCallback);
                } else {
                    tv.setVisibility(View.GONE);
                    tv.setOnClickListener(null);
                }
            }
            snackbar.show();
        }
    }
}
