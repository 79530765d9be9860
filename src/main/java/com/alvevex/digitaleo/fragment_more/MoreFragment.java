/*
 * Shows a list of five settings rows and routes taps on them to navigation, dialogs or a
 * presenter. onCreate builds the presenter with a new interactor. onCreateView builds the rows
 * from string resources and the stored notification flag, then hands them to
 * MoreRecyclerViewAdapter, which calls back into onMoreListFragmentInteraction or
 * onMoreListFragmentSwitch. Switch changes go through the presenter to the network. The presenter
 * then reports back through onToggleNotification or onToggleNotificationFailure, which update the
 * stored flag or rebuild the list. onDestroy detaches the presenter from this view.
 */
package com.alvevex.digitaleo.fragment_more;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevex.digitaleo.BaseFragment;
import com.alvevex.digitaleo.MainActivity;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.DialogUtil;
import com.alvevex.digitaleo.helper.PreferenceHelpers;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment implements MoreRecyclerViewAdapter.OnMoreListFragmentListener,
        MoreFragmentContract.MoreFragmentView {

    public List<MenuItem> mMenuList;
    public MoreFragmentContract.presenter presenter;
    public RecyclerView mRecyclerView;

    /**
     * Chooses how the adapter draws a row. NORMAL is plain text, MORE adds an arrow, SWITCH adds a
     * switch, and CRITICAL draws the title bold in the primary colour.
     */
    public enum MoreCellType {
        NORMAL,
        SWITCH,
        MORE,
        CRITICAL
    }

    /**
     * Identifies a row, so onMoreListFragmentInteraction picks its action from this value rather
     * than from the row's position or text.
     */
    public enum MoreMenuType {
        VIEW_PROFILE,
        PUSH_NOTIFICATION,
        CHANGE_LANGUAGE,
        SUPPORT,
        LOG_OUT
    }

    /**
     * One row of the list; enabled is read only for SWITCH rows, where it sets the switch's
     * initial checked state.
     */
    public class MenuItem {
        public MoreMenuType id;
        public boolean enabled;
        public String text;
        public MoreCellType type;

        /**
         * Leaves enabled at its default of false, which matters only if such a row were drawn as a
         * switch.
         */
        public MenuItem(MoreMenuType id, String text, MoreCellType type) {
            this.id = id;
            this.text = text;
            this.type = type;
        }

        public MenuItem(MoreMenuType id, String text, MoreCellType type, boolean value) {
            this.id = id;
            this.text = text;
            this.type = type;
            this.enabled = value;
        }

    }

    private void handleChangeLanguage() {
        DialogUtil.showChangeLanguageAlert(getContext(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // If the fragment was detached while the dialog was open, no language is applied
                // and the dialog is only closed.
                if (getActivity() == null) {
                    dialogInterface.dismiss();
                    return;
                }

                // i is the index of the chosen language in the dialog list
                switch (i) {
                    case 0:
                        changeLanguage("en");
                        break;
                    case 1:
                        changeLanguage("ar");
                        break;
                    case 2:
                        changeLanguage("ku");
                        break;
                    default:
                        break;
                }



            }
        });
    }

    /**
     * Only the positive button logs out, and every button press ends by dismissing the dialog.
     */
    private void handlePressLogout() {
        DialogUtil.showConfirmAlert(getContext(), getString(R.string.logout_message),
                getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        if (getActivity() == null) {
                            dialogInterface.dismiss();
                            return;
                        }


                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            // requestLogout reads the FCM token synchronously when called, so
                            // calling it before CredentialHelper.reset sends the token as it was
                            // stored before the reset.
                            presenter.logoutButtonAction();
                            // The host must be a MainActivity, because the login screen is opened
                            // through a cast to it.
                            CredentialHelper.reset(getActivity());
                            ((MainActivity)getActivity()).showLoginActivity();
                        }

                        dialogInterface.dismiss();
                    }
                });
    }

    private void handleSupport() {
        navigate(R.id.action_moreFragment_to_webViewFragment, null);
    }

    private void handleViewProfile() {
        navigate(R.id.action_moreFragment_to_profileFragment, null);
    }

    /**
     * The stored FCM token is passed for both directions, but only the turn-on request uses it;
     * turning off sends no token.
     */
    private void handleToggleNotification(boolean isOn) {

        String oldFCMToken = CredentialHelper.getFcmToken(getContext());

        if (isOn) {
            presenter.togglePushNotification(true, oldFCMToken);
        } else {
            presenter.togglePushNotification(false, oldFCMToken);
        }
    }

    /**
     * Called only after the server confirmed the change, so the stored flag follows the server's
     * result, not just the switch position.
     */
    public void onToggleNotification(boolean on) {
        PreferenceHelpers.setNotificationEnabled(getContext(), on);
    }

    /**
     * The stored flag was not updated, so rebuilding the rows from it and setting a new adapter
     * puts the switch back. Example: the stored flag is false and the user turns the switch on.
     * The request fails, the rebuilt row gets enabled false, and the switch shows off again. The
     * error itself is then handed to handleRequestFailure.
     */
    public void onToggleNotificationFailure(Throwable error, boolean turnOn) {

        initializedMenuItem();
        MoreRecyclerViewAdapter adapter = new MoreRecyclerViewAdapter(getContext(), mMenuList, this);
        mRecyclerView.setAdapter(adapter);

        handleRequestFailure(error, null);
    }


    public MoreFragment() {
    }


    /**
     * Assigns a new list instead of editing the old one, so an adapter already holding the old
     * list is unaffected; both callers set a new adapter afterwards.
     */
    private void initializedMenuItem() {
        mMenuList = new ArrayList<>();
        mMenuList.add(new MenuItem(MoreMenuType.VIEW_PROFILE, getString(R.string.more_view_profile), MoreCellType.MORE));

        boolean isEnableSwitch = PreferenceHelpers.isNotificationEnabled(getContext());
        mMenuList.add(new MenuItem(MoreMenuType.PUSH_NOTIFICATION, getString(R.string.more_menu_push_notifcation), MoreCellType.SWITCH, isEnableSwitch));
        mMenuList.add(new MenuItem(MoreMenuType.CHANGE_LANGUAGE, getString(R.string.more_menu_change_language), MoreCellType.NORMAL));
        mMenuList.add(new MenuItem(MoreMenuType.SUPPORT, getString(R.string.more_menu_support), MoreCellType.NORMAL));

        mMenuList.add(new MenuItem(MoreMenuType.LOG_OUT, getString(R.string.more_menu_signout), MoreCellType.CRITICAL));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the presenter exists before any row callback can
        // reach it.
        presenter = new MoreFragmentPresenterImpl(this, new MoreFragmentInteractorImpl());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_list, container, false);

        // Set the adapter
        initializedMenuItem();
        final Context context = view.getContext();
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new MoreRecyclerViewAdapter(context, mMenuList, this));



        ImageButton helpButton = view.findViewById(R.id.buttonHelp);
        // The help button opens the same web view destination as the Support row.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(R.id.action_moreFragment_to_webViewFragment, null);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view, so toggle responses arriving after this point are dropped
        // instead of touching a destroyed fragment.
        presenter.onDestroy();
    }

    @Override
    public void onMoreListFragmentInteraction(MenuItem item) {
        switch (item.id) {
            case LOG_OUT:
                handlePressLogout();
                break;
            case SUPPORT:
                handleSupport();
                break;
            case CHANGE_LANGUAGE:
                handleChangeLanguage();
                break;
            case VIEW_PROFILE:
                handleViewProfile();
                break;
            // Tapping the notification row does nothing; only the switch's own change events
            // arrive, through onMoreListFragmentSwitch.
            case PUSH_NOTIFICATION:
                // do nothing
                break;
            default:
                break;
        }
    }

    @Override
    public void onMoreListFragmentSwitch(MenuItem item, boolean isOn) {
        // The item is not inspected, since the notification row is the only one built as a SWITCH.
        handleToggleNotification(isOn);
    }
}
