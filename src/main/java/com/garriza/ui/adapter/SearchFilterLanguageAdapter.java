/*
 * Shows language filter entries as chips and lets the user toggle each one on or off. Selection
 * lives only in the isSelected flag of the caller's items, which the adapter holds by reference
 * and changes in place. Binding paints each chip from that flag. The click listener flips the flag
 * and updates the same chip directly, so no notify call is needed for the visible change.
 */
package com.garriza.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garriza.model.AdvancedSearchModule.AdvanceSearchCommonItem;
import com.garriza.rebook.R;

import java.util.List;

public class SearchFilterLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
        /**
         * Held by reference, so the screen that passed it sees every toggle made here.
         */
        private final List<AdvanceSearchCommonItem> advanceSearchItems;
        private final LayoutInflater inflater;
        private final Context context;
        public SearchFilterLanguageAdapter(Context inActivity, List<AdvanceSearchCommonItem> advanceSearchItems) {
            this.advanceSearchItems=advanceSearchItems;
            this.context=inActivity;
            // Resolved once so row creation does not look up the service each time.
            inflater=(LayoutInflater)inActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot stays false; RecyclerView adds the view to the list itself.
            final View view = inflater.inflate(R.layout.advancedsearchitem, viewGroup,false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.names.setText(advanceSearchItems.get(position).getName());
            // Both colour and border are set from the flag on every bind, because holders are
            // reused across items.
            itemHolder.names.setTextColor(context.getResources().getColor(advanceSearchItems.get(position).isSelected() ? com.paytm.pgsdk.R.color.black : R.color.advanced_filter_default_text));
            itemHolder.names.setBackgroundResource(advanceSearchItems.get(position).isSelected() ? R.drawable.rounder_border_selected : R.drawable.rounder_border_unselected);
            // Uses the position captured at bind time; a tap flips that item's flag and restyles
            // the holder immediately.
            itemHolder.names.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!advanceSearchItems.get(position).isSelected()){
                        advanceSearchItems.get(position).setSelected(true);
                        itemHolder.names.setTextColor(context.getResources().getColor(com.paytm.pgsdk.R.color.black));
                        itemHolder.names.setBackgroundResource(R.drawable.rounder_border_selected);
                    }else {
                        advanceSearchItems.get(position).setSelected(false);
                        itemHolder.names.setTextColor(context.getResources().getColor(R.color.advanced_filter_default_text));
                        itemHolder.names.setBackgroundResource(R.drawable.rounder_border_unselected);
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            return advanceSearchItems.size();
        }
        @Override
        public long getItemId(int i) {
            // The id is the position itself.
            return i;
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView names;
            public ViewHolder(View view) {
                super(view);
                names = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }
