/*
 * Builds and shows AlertDialogs in the MyAlertDialogStyle theme: a plain message, a titled
 * message, a non-cancelable unauthorized notice, a two-button confirmation, and a language picker.
 * Every method casts the context to Activity, so callers must pass an Activity. A dialog is shown
 * only when that activity is not finishing.
 */
package com.alvevex.digitaleo.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alvevex.digitaleo.R;

public class DialogUtil {

    /**
     * The single OK button only dismisses the dialog; nothing is reported back to the caller.
     */
    public static void showAlert(Context context, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Skips showing the dialog while the activity is finishing, because the window would
        // belong to a screen that is being torn down.
        if (!(((Activity) context).isFinishing())){
            //show dialog
            alertDialog.show();
        }
    }

    /**
     * The caller's listener receives the OK press. An AlertDialog closes itself after a button
     * press, so the listener does not have to dismiss it.
     */
    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                onClickListener);

        if (!(((Activity) context).isFinishing())) {
            //show dialog
            alertDialog.show();
        }
    }

    /**
     * The dialog cannot be canceled by the back key or an outside touch, so the OK button is the
     * only way to close it.
     */
    public static void showUnAuthorizeAlert(Context context, String message, final Runnable unAuthorizeCallback) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs before the dialog closes.
                        unAuthorizeCallback.run();
                        dialog.dismiss();
                    }
                });

        if (!(((Activity) context).isFinishing())){
            //show dialog
            alertDialog.show();
        }
    }

    /**
     * Both buttons share one callback, so the callback must tell them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showConfirmAlert(Context context, String message, String positive, String negative, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positive, callback);
        builder.setNegativeButton(negative, callback);

        AlertDialog alertDialog = builder.create();

        if (!(((Activity) context).isFinishing())){
            //show dialog
            alertDialog.show();
        }
    }

    public static void showChangeLanguageAlert(Context context, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setTitle(context.getString(R.string.change_language));

        // The item order defines the indexes the callback receives: 0 English, 1 Arabic, 2
        // Kurdish.
        CharSequence[] items = new CharSequence[3];
        items[0] = context.getString(R.string.english);
        items[1] = context.getString(R.string.arabic);
        items[2] = context.getString(R.string.kurdish);

        builder.setItems(items, callback);
        // Cancel uses the same callback, but its which is the negative BUTTON_NEGATIVE constant,
        // so it cannot be confused with an item index.
        builder.setNegativeButton(context.getString(R.string.cancel), callback);
        AlertDialog alertDialog = builder.create();
        if (!(((Activity) context).isFinishing())){
            //show dialog
            alertDialog.show();
        }
    }
}
