/*
 * Draws each MenuItem as a row from a single layout, styled by its cell type, and reports row taps
 * and switch changes to an OnMoreListFragmentListener. The adapter keeps the list reference it was
 * given, not a copy, so it shows whatever that list holds. The fragment replaces rows by building
 * a new list and a new adapter.
 */
package com.alvevex.digitaleo.fragment_more;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.alvevex.digitaleo.R;

import java.util.List;

public class MoreRecyclerViewAdapter extends RecyclerView.Adapter<MoreRecyclerViewAdapter.ViewHolder> {

    public final List<MoreFragment.MenuItem> mValues;
    public final OnMoreListFragmentListener mListener;
    public final Context mContext;


    public MoreRecyclerViewAdapter(Context context, List<MoreFragment.MenuItem> items, OnMoreListFragmentListener listener) {
        mContext = context;
        mValues = items;
        mListener = listener;
    }

    @Override
    public MoreRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever its cell type; viewType is ignored, and type
        // differences are applied in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_more, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTitleView.setText(mValues.get(position).text);

        // Holders are reused, so both optional views are hidden and the title's style is reset
        // first, and only the row type's own view and style are set again.
        holder.mArrowImageView.setVisibility(View.GONE);
        holder.mSwitch.setVisibility(View.GONE);
        holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
        holder.mTitleView.setTypeface(null, Typeface.NORMAL);

        switch (holder.mItem.type) {
            case NORMAL:
                break;
            case MORE:
                holder.mArrowImageView.setVisibility(View.VISIBLE);
                break;
            case SWITCH:
                holder.mSwitch.setVisibility(View.VISIBLE);
                // A reused holder still has the listener of its last switch row.
                holder.mSwitch.setOnCheckedChangeListener(null);
                // The checked state is set while no listener is attached, so binding never reports
                // a change the user did not make.
                holder.mSwitch.setChecked(holder.mItem.enabled);
                holder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Reads holder.mItem when the switch changes, so it reports whichever item
                        // the holder shows at that moment.
                        mListener.onMoreListFragmentSwitch(holder.mItem, isChecked);
                    }
                });
                break;
            case CRITICAL:
                holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                // Bold is applied to the current typeface, which was reset to normal above, so a
                // recycled CRITICAL row never keeps a stale style.
                holder.mTitleView.setTypeface(holder.mTitleView.getTypeface(), Typeface.BOLD);
                break;
            default:
                break;
        }

        // The click listener is replaced on each bind and also reads holder.mItem at tap time, so
        // a recycled holder reports its current item.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener comes from the constructor and may be null, in which case row taps are
                // ignored.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onMoreListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * The first method receives every row tap; the second receives only switch changes, with the
     * new checked state.
     */
    public interface OnMoreListFragmentListener {
        void onMoreListFragmentInteraction(MoreFragment.MenuItem item);
        void onMoreListFragmentSwitch(MoreFragment.MenuItem item, boolean on);
    }

    /**
     * Looks up the row's child views once per holder, so binding a recycled row does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public final ImageView mArrowImageView;
        public final Switch mSwitch;
        public final View mView;
        public MoreFragment.MenuItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.item_number);
            mSwitch = view.findViewById(R.id.switch_view);
            mArrowImageView = view.findViewById(R.id.imageViewArrow);
        }

        @Override
        public String toString() {
            // Appends the row title in quotes to the default description.
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }
}
