/*
 * Binds each notification to a row with its unescaped message, an elapsed-time label and an icon
 * chosen by its payload, and forwards row clicks to the listener. onBindViewHolder first resets
 * the icon views. It then shows either the rate text, tinted according to its value, or an image
 * loaded with Glide. The list passed to the constructor is stored as is, and getItemCount reports
 * its size.
 */
package com.alvevex.digitaleo.fragment_notification;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.alvevex.digitaleo.MainApplication;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.helper.DateTimeHelper;
import com.alvevex.digitaleo.model.HttpResponse.Notification;

import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * {@link RecyclerView.Adapter} that displays {@link Notification} items and makes a call to the
 * specified {@link NotificationFragment.OnListFragmentInteractionListener}.
 */
public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference and never used to notify changes; the fragment supplies new data by
     * installing a new adapter.
     */
    public final List<Notification> mValues;
    public final NotificationFragment.OnListFragmentInteractionListener mListener;
    /**
     * Used for rate colors and the elapsed-time text; the fragment passes its getActivity result
     * here.
     */
    public Context mContext;

    public NotificationRecyclerViewAdapter(Context context, List<Notification> items, NotificationFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Notification notification = mValues.get(position);

        // unescapeJava turns escape sequences in the message into real characters, so a backslash
        // followed by n becomes a line break.
        holder.mMessageView.setText(StringEscapeUtils.unescapeJava(notification.message));
        String elapseTimeStr = DateTimeHelper.getElapsedInterval(mContext, notification.date, true);
        holder.mDateView.setText(elapseTimeStr);

        // Both icons start hidden and the frame plain on every bind, so a reused row shows only the
        // icon and tint that match its own payload.
        holder.mIconImageView.setVisibility(View.GONE);
        holder.mIconTextView.setVisibility(View.GONE);
        holder.mIconView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRateNone)));
        
        // Without a payload the row keeps both icons hidden and the plain tint set above.
        if(notification.payload!=null) {
            if(notification.payload.isRateType()) {
                // The rate text is shown even when it is not a number. Only values 1 to 5 choose a
                // tint; any other number, or a parse failure, keeps the plain tint.
                String rate = notification.payload.value;
                holder.mIconTextView.setText(rate);
                holder.mIconTextView.setVisibility(View.VISIBLE);
                try{
                    int rateInt = Integer.parseInt(rate);
                    // For example, "3" selects colorRate3, "7" matches no case, and "4.5" throws
                    // NumberFormatException, which is caught with the plain tint left in place.
                    switch (rateInt) {
                        case 1:
                            holder.mIconView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRate1)));
                            break;
                        case 2:
                            holder.mIconView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRate2)));
                            break;
                        case 3:
                            holder.mIconView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRate3)));
                            break;
                        case 4:
                            holder.mIconView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRate4)));
                            break;
                        case 5:
                            holder.mIconView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRate5)));
                            break;
                    }
                }
                catch (NumberFormatException e){}

            }
            else if(notification.payload.isImageType()){
                // The payload value is the source Glide loads from, and the text icon stays hidden
                // for image payloads.
                String imageUrl = notification.payload.value;
                // Glide is bound to the application context, so the load follows the application's
                // lifecycle rather than the fragment's.
                Glide.with(MainApplication.getContext()).load(imageUrl).into(holder.mIconImageView);
                holder.mIconImageView.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on each bind and captures this position's notification, so a
        // reused row reports the item it currently shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(notification);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * Looks up the row's views once when the holder is created. Note that the message goes into
     * R.id.item_number and the date into R.id.content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mMessageView;
        public final TextView mDateView;
        public final FrameLayout mIconView;
        public final ImageView mIconImageView;
        public final TextView mIconTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mMessageView = view.findViewById(R.id.item_number);
            mDateView = view.findViewById(R.id.content);
            mIconImageView = view.findViewById(R.id.imageIcon);
            mIconTextView = view.findViewById(R.id.textViewIcon);
            mIconView = view.findViewById(R.id.iconView);
        }

        @Override
        public String toString() {
            // Adds the row's date text, in quotes, to the default holder description.
            return super.toString() + " '" + mDateView.getText() + "'";
        }
    }
}
