package com.alvevex.digitaleo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import b.r.c_2;
import b.r.f_2;
import b.r.i;
import b.r.o;

import com.alvevex.digitaleo.helper.LocaleHelper;
import com.alvevex.digitaleo.helper.SnackbarUtil;

public class BaseFragment extends Fragment {

    /**
     * English and other languages swap the enter and exit animations, so screens move with the
     * reading direction.
     */
    private o getNavOptions() {
        o anim;
        if (LocaleHelper.getLanguage(getContext()).equals("en")) {
            anim = new o(false, -1, false, R.anim.enter_right, R.anim.exit_left, R.anim.enter_left, R.anim.exit_right);
        } else {
            anim = new o(false, -1, false, R.anim.enter_left, R.anim.exit_right, R.anim.enter_right, R.anim.exit_left);
        }
        return anim;
    }

    /**
     * resId is first looked up on the current node. If that succeeds, the result's fields replace
     * the destination id and seed the arguments. Throws when there is no current node or when the
     * destination is unknown.
     */
    public void navigate(int resId, Bundle args) {
        f_2 navController = NavHostFragment.a(this);
        o navOptions = getNavOptions();
        c_2 action;
        int destId = resId;
        Bundle combinedArgs = null;
        i currentNode;
        if (navController.j.isEmpty()) {
            currentNode = navController.d;
        } else {
            currentNode = navController.j.getLast().b;
        }
        if (currentNode == null) {
            throw new IllegalStateException("no current navigation node");
        } else {
            action = currentNode.a(destId);
        }
        if (action != null) {
            if (navOptions == null) {
                navOptions = action.b;
            }

            destId = action.a;
            Bundle actionArgs = action.c;
            if (actionArgs != null) {
                combinedArgs = new Bundle();
                combinedArgs.putAll(actionArgs);
            }
        }

        // Caller arguments are added last, so they override values with the same key that came
        // from the node lookup.
        if (args != null) {
            if (combinedArgs == null) {
                combinedArgs = new Bundle();
            }

            combinedArgs.putAll(args);
        }

        // A zero destination is accepted only when navOptions.b is not -1. Otherwise it fails
        // below.
        if (destId == 0 && navOptions != null) {
            if (navOptions.b != -1) {
                navController.a(navOptions.b, navOptions.e());
                return;
            }
        }

        if (destId == 0) {
            throw new IllegalArgumentException("Destination id == 0 can only be used in conjunction with a valid navOptions.popUpTo");
        } else {
            i node = navController.a(destId);
            if (node == null) {
                String dest = i.a(navController.a, destId);
                if (action != null) {
                    // When the id came through the lookup, the error names both the resolved
                    // destination and the original resId.
                    dest = dest + " referenced from action " + i.a(navController.a, resId);
                }

                throw new IllegalArgumentException("navigation destination " + dest + " is unknown to this NavController");
            } else {
                navController.a(node, combinedArgs, navOptions, null);
            }
        }
    }

    /**
     * recreate() rebuilds the activity so the new locale and layout direction are applied in
     * attachBaseContext and onCreate.
     */
    public void changeLanguage(String language) {
        if (getActivity() != null) {
            LocaleHelper.setLocale(getActivity(), language);
            getActivity().recreate();
        }
    }

    /**
     * These helpers are no-ops while detached, and they assume the host is a BaseActivity.
     */
    public void dismissProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    public void handleRequestFailure(Throwable throwable, View.OnClickListener onClickRetryListener) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).handleRequestFailure(throwable);
        }
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideKeyboard();
        }
    }

    public void showAlert(String message) {
        if (getActivity() != null) {
            SnackbarUtil.showAlert(getActivity(), message);
        }
    }

    public void showProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

}
