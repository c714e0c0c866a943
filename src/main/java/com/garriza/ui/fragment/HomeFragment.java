/*
 * Builds the home tab for one store type at a time. The radio group picks type 1 or 2, and each
 * pick fetches the store home again from DataSource and replaces the adapters of the showcase
 * pager, the category row and the book row. Book-name suggestions live in a static adapter that
 * addBookNames can fill before or after any instance exists. A static reference to the live search
 * box lets names that arrive later still reach it. A search starts CatalogActivity with the
 * trimmed text and the current store type, then tells the hosting activity through
 * OnHomeFragmentInteractionListener; the two shortcut buttons report through
 * OnFragmentInteractionListener instead.
 */
package com.garriza.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garriza.manager.DataSource;
import com.garriza.manager.JSONParser;
import com.garriza.model.Book;
import com.garriza.model.Catalog;
import com.garriza.rebook.R;
import com.garriza.ui.CatalogActivity;
import com.garriza.ui.adapter.CategoryCommonViewAdapter;
import com.garriza.ui.adapter.CommonStoreBooksShelfBookAdapter;
import com.garriza.ui.adapter.ShowcaseCommonViewPagerAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The store's first tab: showcases, categories and books of one store type, a search box and
 * shortcuts to the search and My Books tabs.
 */
public class HomeFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and outlives views; onCreateView attaches it to
     * each new box.
     */
    private static ArrayAdapter<String> bookNamesAdapter;
    /**
     * Points at the box of the view created last, or null after that view is destroyed;
     * addBookNames only touches it when it is non-null.
     */
    private static AutoCompleteTextView actvSearchBox;

    /**
     * Starts at 1 and becomes 2 only while rbStoreType2 is checked; loadStore reads it when a
     * request starts and again when the reply arrives.
     */
    private int mStoreType = 1;
    private AutoCompleteTextView actvSearch;
    private ViewPager vpShowcase;
    private RecyclerView rvCategories;
    private RecyclerView rvBooks;

    public HomeFragment() {
    }

    /**
     * Keeps the names for the search box's suggestions, also when the box is not created yet.
     */
    public static void addBookNames(String[] bookNames, Context context) {
        bookNamesAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, bookNames);
        if (actvSearchBox != null)
            actvSearchBox.setAdapter(bookNamesAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        actvSearch = (AutoCompleteTextView) view.findViewById(R.id.actvSearch);
        vpShowcase = (ViewPager) view.findViewById(R.id.vpShowcase);
        rvCategories = (RecyclerView) view.findViewById(R.id.rvCategories);
        rvCategories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvBooks = (RecyclerView) view.findViewById(R.id.rvBooks);
        rvBooks.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Registers this box as the static target, so a later addBookNames call updates the
        // suggestions that are on screen.
        actvSearchBox = actvSearch;
        if (bookNamesAdapter != null)
            actvSearch.setAdapter(bookNamesAdapter);
        actvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        view.findViewById(R.id.btnAdvancedSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 1 stands for the advanced-search shortcut and position 2 (below) for My
                // Books; if the activity does not implement the listener, the tap does nothing.
                if (getActivity() instanceof OnFragmentInteractionListener)
                    ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("HomeFragment", 1);
            }
        });
        view.findViewById(R.id.btnMyBooks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnFragmentInteractionListener)
                    ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("HomeFragment", 2);
            }
        });
        ((RadioGroup) view.findViewById(R.id.rgStoreType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbStoreType2, including -1 when the group is cleared,
                // maps to type 1.
                mStoreType = checkedId == R.id.rbStoreType2 ? 2 : 1;
                loadStore();
            }
        });
        loadStore();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference only if it still holds this fragment's box, so the box of a
        // newer instance that has already replaced it is kept.
        if (actvSearchBox == actvSearch)
            actvSearchBox = null;
    }

    private void loadStore() {
        // Captured so the reply can be matched to the type it was requested for.
        final int storeType = mStoreType;
        new DataSource(getActivity()).getStoreHome(storeType, new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Drops replies for a detached fragment and replies that are out of date: if the
                // user picks type 2 while the type 1 request is pending, the type 1 reply has
                // storeType 1 and mStoreType 2, so it is ignored. A status other than 1 is ignored
                // silently.
                if (getActivity() == null || storeType != mStoreType || response.optInt("status") != 1)
                    return;
                ArrayList<Book> books = new ArrayList<>();
                for (Catalog catalog : JSONParser.parseCatalogs(response.optJSONArray("books")))
                    books.add(catalog.getBook());
                vpShowcase.setAdapter(new ShowcaseCommonViewPagerAdapter(getActivity(),
                        JSONParser.parseShowcases(response.optJSONArray("showcases")), storeType));
                rvCategories.setAdapter(new CategoryCommonViewAdapter(getActivity(),
                        JSONParser.parseStoreCategories(response.optJSONArray("categories")), storeType));
                rvBooks.setAdapter(new CommonStoreBooksShelfBookAdapter(getActivity(), books, storeType));
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures only show a toast, and only while attached; the previous
                // adapters stay in place.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.store_not_reachable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lists the books matching the box's text and tells the activity, which opens the search tab
     * on this store type for a closer search.
     */
    private void search() {
        // Trimmed, so text made only of spaces counts as empty and gets the prompt toast.
        String query = actvSearch.getText().toString().trim();
        if (query.isEmpty()) {
            Toast.makeText(getActivity(), R.string.store_enter_search, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), CatalogActivity.class);
        intent.putExtra("query", query);
        intent.putExtra("action_type", "search");
        intent.putExtra("search_type", 1);
        intent.putExtra("store_type", mStoreType);
        startActivity(intent);
        if (getActivity() instanceof OnHomeFragmentInteractionListener)
            ((OnHomeFragmentInteractionListener) getActivity()).onHomeFragmentInteraction(mStoreType, "HomeFragment", 1);
    }
}
