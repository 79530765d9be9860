/*
 * Binds scan history entries to rows of the home list, showing each entry's discount and how long
 * ago it happened. The adapter keeps the list it is given, not a copy, so its size and rows come
 * straight from that list. RecyclerView calls onCreateViewHolder to inflate rows and
 * onBindViewHolder to fill them by position.
 */
package com.alvevex.digitaleo.fragment_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.helper.DateTimeHelper;
import com.alvevex.digitaleo.model.HttpResponse.ScanHistoryListResponse;

import java.util.List;

public class HomeFragmentRecyclerViewAdapter extends RecyclerView.Adapter<HomeFragmentRecyclerViewAdapter.ViewHolder> {

    public final List<ScanHistoryListResponse.ScanHistoryData> mValues;
    public final Context mContext;

    /**
     * items must be non-null, since getItemCount calls size() on it.
     */
    public HomeFragmentRecyclerViewAdapter(Context context, List<ScanHistoryListResponse.ScanHistoryData> items) {
        mContext = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scan_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ScanHistoryListResponse.ScanHistoryData data = mValues.get(position);

        holder.mDiscountTextView.setText(data.discount);

        // DateTimeHelper turns the entry's date into a relative string for this row, using the
        // context passed to the constructor.
        String elapsedInterval = DateTimeHelper.getElapsedInterval(mContext, data.date, false);

        holder.mDateTextView.setText(elapsedInterval);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the two text views once when a row is inflated, so rebinding a recycled row needs
     * no findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mDiscountTextView;
        public final TextView mDateTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDiscountTextView = view.findViewById(R.id.textViewDiscount);
            mDateTextView = view.findViewById(R.id.textViewDate);
        }

        @Override
        public String toString() {
            // Appends the discount text for readable debug output.
            return super.toString() + " '" + mDiscountTextView.getText() + "'";
        }

    }
}
