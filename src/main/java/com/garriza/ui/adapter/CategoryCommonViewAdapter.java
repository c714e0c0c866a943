/*
 * Shows store categories as tappable names. A tap stores the category id as the query in the
 * DataHolder singleton, then opens CatalogActivity with the id, the name and this adapter's store
 * type as extras. Each holder keeps the category from its last bind, so a click always acts on the
 * item the holder currently shows.
 */
package com.garriza.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garriza.manager.DataHolder;
import com.garriza.model.StoreCategory;
import com.garriza.rebook.R;
import com.garriza.ui.CatalogActivity;

import java.util.ArrayList;

public class CategoryCommonViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<StoreCategory> storeCategories;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Value of the search_from extra for every search started from this adapter.
     */
    private static final String search_from = "store_search";
    /**
     * Passed unchanged to CatalogActivity as the store_type extra.
     */
    private final int storeType;


    public CategoryCommonViewAdapter(Context context, ArrayList<StoreCategory> storeCategories, int storeType) {
        // The list is kept as given, not copied, so the count and rows follow the caller's list.
        this.storeCategories = storeCategories;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.storeType = storeType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_common_view_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.bindData(storeCategories.get(position));
        // The holder stores the whole category for its click handler and shows only the name.
        viewHolder.tVCategoryViewCategory.setText(storeCategories.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return storeCategories.size();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        StoreCategory category;
        TextView tVCategoryViewCategory;
        View parentView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            tVCategoryViewCategory = (TextView) itemView.findViewById(R.id.tVCategoryViewCategory);
            parentView = itemView.findViewById(R.id.llCategoryViewParent);
            // The listener reads the category field when the tap happens, so it follows rebinding
            // without being set again.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performSearch(category);
                }
            });
        }

        void bindData(StoreCategory category) {
            this.category = category;
        }
    }

    private void performSearch(StoreCategory category) {
        // The id is set both in the DataHolder singleton and as the query extra.
        DataHolder.getInstance().setQuery(category.getId());

        Intent intent = new Intent(context, CatalogActivity.class);
        intent.putExtra("query", category.getId());
        intent.putExtra("action_type", "category");
        intent.putExtra("catalog_title", category.getName());
        // search_type 2 and action_type "category" are the same for every category tap.
        intent.putExtra("search_type", 2);
        intent.putExtra("search_from", search_from);
        intent.putExtra("store_type", storeType);
        context.startActivity(intent);
    }

}
