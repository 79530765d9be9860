/*
 * Shows a pull-to-refresh list of notifications and leaves the loading to a presenter.
 * onViewCreated builds the presenter with a network interactor, requests the list and registers a
 * local broadcast receiver. The presenter answers through showLoading, hideLoading,
 * onSetRecyclerViewData or onLoadNotificationListFailure. A swipe reloads the list, and so does a
 * "CUSTOM_ACTION" broadcast whose "type" extra is "rate", but only while no refresh is showing.
 * onDestroyView unregisters the receiver, and onDestroy detaches this view from the presenter so
 * that late responses are dropped.
 */
package com.alvevex.digitaleo.fragment_notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvevex.digitaleo.BaseFragment;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.model.HttpResponse.Notification;
import com.alvevex.digitaleo.ui.CustomSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class NotificationFragment extends BaseFragment implements NotificationFragmentContract.NotificationView {

    /**
     * Passed to each new adapter and cleared in onDetach; when it is null, the adapter ignores row
     * clicks.
     */
    public OnListFragmentInteractionListener mListener;

    /**
     * Created in onViewCreated, so it is null until the view exists, yet onRefresh, the receiver
     * and onDestroy all use it.
     */
    public NotificationFragmentPresenterImpl mPresenter;

    public RecyclerView mRecyclerView;
    /**
     * The receiver also reads this to skip reloads while the refresh spinner is showing.
     */
    public CustomSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        Context context = view.getContext();
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        ImageButton buttonHelp = view.findViewById(R.id.buttonHelp);
        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(R.id.action_notificationFragment_to_webViewFragment3, null);
            }
        });

        //pull to refresh
        mSwipeRefreshLayout = view.findViewById(R.id.pullToRefresh);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter's showLoading already turns the spinner on, and hideLoading turns
                // it off once the interactor answers with success or failure.
                mPresenter.loadNotificationList();
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getActivity can be null once the fragment is detached, and then the unregister is
        // skipped.
        if(getActivity()!=null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view so that a request still in flight finishes without calling
        // back into this fragment.
        mPresenter.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreate, so each newly created view gets its own presenter
        // and an immediate first load.
        mPresenter = new NotificationFragmentPresenterImpl(this, new NotificationFragmentInteractorImpl());
        mPresenter.loadNotificationList();

        if(getActivity()!=null) {
            // The receiver is passed with the "CUSTOM_ACTION" filter here, and the same receiver
            // object is passed again in onDestroyView. Keep both calls on the same instance.
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(receiver, new IntentFilter("CUSTOM_ACTION"));
        }
    }

    /**
     * Reloads only when the "type" extra is "rate". A missing extra or any other type is ignored,
     * and a broadcast that arrives while the spinner is on starts no second request.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if(type!=null && type.equals("rate")){
                if(!mSwipeRefreshLayout.isRefreshing()) {
                    mPresenter.loadNotificationList();
                }
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void showLoading() {
        if(mSwipeRefreshLayout!=null) mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if(mSwipeRefreshLayout!=null) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSetRecyclerViewData(ArrayList<Notification> data) {
        // Each result gets a fresh adapter that replaces the whole list, rather than updating the
        // previous adapter.
        NotificationRecyclerViewAdapter adapter = new NotificationRecyclerViewAdapter(getActivity(), data, mListener);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadNotificationListFailure(Throwable t) {
        // Error display is left to BaseFragment; the list keeps whatever adapter it already had.
        handleRequestFailure(t, null);
    }

    /**
     * Callback for clicks on a notification in the list.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Notification item);
    }
}
