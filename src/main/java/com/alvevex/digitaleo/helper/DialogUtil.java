package com.alvevex.digitaleo.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import b.b.k.l;

import com.alvevex.digitaleo.R;

/**
 * Every method casts context to Activity, so any other Context throws ClassCastException.
 */
public class DialogUtil {

    public static void showAlert(Context context, String message) {
        l alertDialog = new l.a_2(context, R.style.MyAlertDialogStyle).a();
        alertDialog.d.a(message);
        alertDialog.a(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Showing a dialog for an activity that is finishing can fail with a window token error,
        // so the dialog is skipped then.
        if (!(((Activity) context).isFinishing())){
            //show dialog
            alertDialog.show();
        }
    }

    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener onClickListener) {
        l.a_2 builder = new l.a_2(context, R.style.MyAlertDialogStyle);
        l alertDialog = builder.a();
        alertDialog.setTitle(title);
        alertDialog.d.a(message);
        alertDialog.a(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                onClickListener);

        if (!(((Activity) context).isFinishing())) {
            //show dialog
            alertDialog.show();
        }
    }

    public static void showUnAuthorizeAlert(Context context, String message, final Runnable unAuthorizeCallback) {
        l alertDialog = new l.a_2(context, R.style.MyAlertDialogStyle).a();
        alertDialog.d.a(message);
        // Back presses and outside taps cannot close this dialog, so the OK button, and with it
        // the callback, is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.a(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs before the dialog is dismissed.
                        unAuthorizeCallback.run();
                        dialog.dismiss();
                    }
                });

        if (!(((Activity) context).isFinishing())){
            //show dialog
            alertDialog.show();
        }
    }

    public static void showConfirmAlert(Context context, String title, String message, String negative, DialogInterface.OnClickListener callback) {
        l.a_2 builder = new l.a_2(context, R.style.MyAlertDialogStyle);
        builder.a.h = title;
        builder.a.r = false;
        builder.a.i = message;
        // The same callback is stored twice, so it has to tell the choices apart by its which
        // argument.
        builder.a.k = callback;
        builder.a.l = negative;
        builder.a.n = callback;

        l alertDialog = builder.a();

        if (!(((Activity) context).isFinishing())){
            //show dialog
            alertDialog.show();
        }
    }

    public static void showChangeLanguageAlert(Context context, DialogInterface.OnClickListener callback) {
        l.a_2 builder = new l.a_2(context, R.style.MyAlertDialogStyle);
        builder.a.f = context.getString(R.string.change_language);

        // Item order is index order: 0 English, 1 Arabic, 2 Kurdish. Code mapping the selected
        // index to a language depends on it.
        CharSequence[] items = new CharSequence[3];
        items[0] = context.getString(R.string.english);
        items[1] = context.getString(R.string.arabic);
        items[2] = context.getString(R.string.kurdish);

        builder.a.v = items;
        builder.a.x = callback;
        builder.a.l = context.getString(R.string.cancel);
        // callback is stored twice here as well, beside the items and beside the cancel text, so
        // it must branch on which.
        builder.a.n = callback;
        l alertDialog = builder.a();
        if (!(((Activity) context).isFinishing())){
            //show dialog
            alertDialog.show();
        }
    }
}
