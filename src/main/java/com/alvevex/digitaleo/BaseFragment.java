/*
 * Base fragment for screens inside navigation graphs. navigate resolves an action or destination
 * id against the current back-stack entry in the same way NavController does, but always applies
 * slide animations chosen by the stored language. The remaining methods forward to the hosting
 * activity, which they cast to BaseActivity, and do nothing while the fragment is detached.
 */
package com.alvevex.digitaleo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;

import com.alvevex.digitaleo.helper.LocaleHelper;
import com.alvevex.digitaleo.helper.SnackbarUtil;

public class BaseFragment extends Fragment {

    /**
     * For "en" the new screen slides in from the right and pops back to the right; every other
     * language mirrors this, which suits the right-to-left layout set by BaseActivity.
     */
    private NavOptions getNavOptions() {
        NavOptions anim;
        if (LocaleHelper.getLanguage(getContext()).equals("en")) {
            anim = new NavOptions.Builder().setEnterAnim(R.anim.enter_right).setExitAnim(R.anim.exit_left).setPopEnterAnim(R.anim.enter_left).setPopExitAnim(R.anim.exit_right).build();
        } else {
            anim = new NavOptions.Builder().setEnterAnim(R.anim.enter_left).setExitAnim(R.anim.exit_right).setPopEnterAnim(R.anim.enter_right).setPopExitAnim(R.anim.exit_left).build();
        }
        return anim;
    }

    /**
     * resId may be an action defined on the current destination or a plain destination id. For an
     * action, its target destination and default arguments are used; otherwise resId itself is
     * looked up in the graph.
     */
    public void navigate(int resId, Bundle args) {
        NavController navController = NavHostFragment.findNavController(this);
        NavOptions navOptions = getNavOptions();
        NavAction action;
        int destId = resId;
        Bundle combinedArgs = null;
        NavDestination currentNode;
        // With an empty back stack the graph itself acts as the current node, so actions declared
        // on the graph can still be resolved.
        if (navController.getBackStack().isEmpty()) {
            currentNode = navController.getGraph();
        } else {
            currentNode = navController.getBackStack().getLast().getDestination();
        }
        if (currentNode == null) {
            throw new IllegalStateException("no current navigation node");
        } else {
            action = currentNode.getAction(destId);
        }
        if (action != null) {
            if (navOptions == null) {
                navOptions = action.getNavOptions();
            }

            destId = action.getDestinationId();
            // Action defaults are copied first and the caller's args afterwards, so the caller
            // wins on a shared key: a default "id"=1 with args "id"=5 ends up as 5.
            Bundle actionArgs = action.getDefaultArguments();
            if (actionArgs != null) {
                combinedArgs = new Bundle();
                combinedArgs.putAll(actionArgs);
            }
        }

        if (args != null) {
            if (combinedArgs == null) {
                combinedArgs = new Bundle();
            }

            combinedArgs.putAll(args);
        }

        // A zero destination is accepted only when navOptions.getPopUpTo() is not -1. Otherwise it fails
        // below.
        if (destId == 0 && navOptions != null) {
            if (navOptions.getPopUpTo() != -1) {
                navController.popBackStack(navOptions.getPopUpTo(), navOptions.isPopUpToInclusive());
                return;
            }
        }

        if (destId == 0) {
            throw new IllegalArgumentException("Destination id == 0 can only be used in conjunction with a valid navOptions.popUpTo");
        } else {
            // An id absent from the graph produces an error that names the destination resource
            // and, when an action matched, the action's resource too.
            NavDestination node = navController.getGraph().findNode(destId);
            if (node == null) {
                String dest = getResources().getResourceName(destId);
                if (action != null) {
                    dest = dest + " referenced from action " + getResources().getResourceName(resId);
                }

                throw new IllegalArgumentException("navigation destination " + dest + " is unknown to this NavController");
            } else {
                // Navigates with the combined arguments and no navigator extras.
                navController.navigate(node.getId(), combinedArgs, navOptions, null);
            }
        }
    }

    public void changeLanguage(String language) {
        if (getActivity() != null) {
            // The new locale is stored first; recreate then runs attachBaseContext and onCreate
            // again, so strings and layout direction pick it up.
            LocaleHelper.setLocale(getActivity(), language);
            getActivity().recreate();
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Passes only the throwable on; the activity decides the message and shows it in a snackbar.
     */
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

    /**
     * Shows the snackbar on the host activity directly, without going through BaseActivity.
     */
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
