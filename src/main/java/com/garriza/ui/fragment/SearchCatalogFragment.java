/*
 * Builds the search tab from two independent fetches. The five filter lists are loaded once for
 * each view, and the showcases and categories are loaded for the static store_type. The store part
 * reloads only when store_type differs from the type last loaded, checked on resume and whenever
 * the tab becomes visible. A search collects the selected ids of each filter group into
 * comma-separated extras and starts CatalogActivity. Only the text or at least one selected filter
 * is needed. Book-name suggestions use the same static adapter and box pattern as HomeFragment,
 * kept separately for this tab.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garriza.manager.DataSource;
import com.garriza.manager.JSONParser;
import com.garriza.model.AdvancedSearchModule.AdvanceSearchCommonItem;
import com.garriza.rebook.R;
import com.garriza.ui.CatalogActivity;
import com.garriza.ui.adapter.CategoryViewAdapter;
import com.garriza.ui.adapter.SearchFilterBookTypesAdapter;
import com.garriza.ui.adapter.SearchFilterClassAdapter;
import com.garriza.ui.adapter.SearchFilterLanguageAdapter;
import com.garriza.ui.adapter.SearchFilterPublishersAdapter;
import com.garriza.ui.adapter.SearchFilterSubjectAdapter;
import com.garriza.ui.adapter.ShowcaseViewPagerAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The search tab: a search box, the advanced filters and the showcases and categories of the
 * store type in store_type. A search opens CatalogActivity with the text and the chosen filters.
 */
public class SearchCatalogFragment extends Fragment {

    /**
     * Set by the activity before it shows this tab, e.g. from a search on the home tab.
     */
    public static int store_type = 1;
    /**
     * Static and shared by every instance, so names given to addBookNames before the tab exists
     * are applied in onCreateView.
     */
    private static ArrayAdapter<String> bookNamesAdapter;
    /**
     * The current view's box, or null after that view is destroyed.
     */
    private static AutoCompleteTextView actvSearchBox;

    /**
     * The filters in the order of the intent keys below; the adapters flip the items' selected flag.
     */
    private static final String[] FILTER_KEYS = {"class", "subject", "language", "publisher", "book_type"};
    /**
     * Index i here, in FILTER_KEYS, in rvFilters, in the view ids in onCreateView and in mFilters
     * must name the same filter: index 2 reads the languages array and writes the language extra.
     */
    private static final String[] FILTER_JSON_KEYS = {"classes", "subjects", "languages", "publishers", "book_types"};
    /**
     * Empty until loadFilters succeeds, so a search before that carries no filter extras.
     */
    private final ArrayList<ArrayList<AdvanceSearchCommonItem>> mFilters = new ArrayList<>();
    /**
     * One list per filter, in the same order as the key arrays.
     */
    private final RecyclerView[] rvFilters = new RecyclerView[5];

    /**
     * -1 means nothing is loaded, which forces the next loadStore to fetch.
     */
    private int mLoadedStoreType = -1;
    private AutoCompleteTextView actvSearch;
    private ViewPager vpShowcase;
    private RecyclerView rvCategories;

    public SearchCatalogFragment() {
    }

    public static void addBookNames(String[] bookNames, Context context) {
        bookNamesAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, bookNames);
        if (actvSearchBox != null)
            actvSearchBox.setAdapter(bookNamesAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_catalog, container, false);
        actvSearch = (AutoCompleteTextView) view.findViewById(R.id.actvSearch);
        vpShowcase = (ViewPager) view.findViewById(R.id.vpShowcase);
        rvCategories = (RecyclerView) view.findViewById(R.id.rvCategories);
        rvCategories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Must follow the order of FILTER_KEYS, since each list is later given the adapter and
        // items for the same index.
        int[] filterIds = {R.id.rvClasses, R.id.rvSubjects, R.id.rvLanguages, R.id.rvPublishers, R.id.rvBookTypes};
        for (int i = 0; i < filterIds.length; i++) {
            rvFilters[i] = (RecyclerView) view.findViewById(filterIds[i]);
            rvFilters[i].setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }

        actvSearchBox = actvSearch;
        if (bookNamesAdapter != null)
            actvSearch.setAdapter(bookNamesAdapter);
        actvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
        final View llFilters = view.findViewById(R.id.llFilters);
        view.findViewById(R.id.btnFilters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the filter panel between shown and gone.
                llFilters.setVisibility(llFilters.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Filters load once per view; the store part loads from onResume instead, so it can follow
        // later changes to store_type.
        loadFilters();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStore();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager tab can be resumed before it is shown, so store_type set by the activity
        // afterwards is only seen here; the getView check skips hints that arrive before the view
        // exists.
        if (isVisibleToUser && getView() != null)
            loadStore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (actvSearchBox == actvSearch)
            actvSearchBox = null;
        // Reset so a newly created view loads its showcases and categories again.
        mLoadedStoreType = -1;
    }

    private void loadFilters() {
        new DataSource(getActivity()).getSearchFilters(new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A detached fragment or a status other than 1 leaves the filter lists as they
                // were.
                if (getActivity() == null || response.optInt("status") != 1)
                    return;
                // Filled in FILTER_JSON_KEYS order, so mFilters.get(i) matches rvFilters[i] and
                // FILTER_KEYS[i].
                mFilters.clear();
                for (String key : FILTER_JSON_KEYS)
                    mFilters.add(JSONParser.parseSearchItems(response.optJSONArray(key)));
                rvFilters[0].setAdapter(new SearchFilterClassAdapter(getActivity(), mFilters.get(0)));
                rvFilters[1].setAdapter(new SearchFilterSubjectAdapter(getActivity(), mFilters.get(1)));
                rvFilters[2].setAdapter(new SearchFilterLanguageAdapter(getActivity(), mFilters.get(2)));
                rvFilters[3].setAdapter(new SearchFilterPublishersAdapter(getActivity(), mFilters.get(3)));
                rvFilters[4].setAdapter(new SearchFilterBookTypesAdapter(getActivity(), mFilters.get(4)));
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.store_not_reachable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the showcases and categories once per store type.
     */
    private void loadStore() {
        // Example: store_type becomes 2 after a home search while type 1 is loaded, so 2 differs
        // from 1 and the store is fetched again.
        if (mLoadedStoreType == store_type)
            return;
        final int storeType = store_type;
        // Marked before the reply arrives, so repeated resume and visibility calls do not send the
        // same request twice.
        mLoadedStoreType = storeType;
        new DataSource(getActivity()).getStoreHome(storeType, new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A reply is ignored if onDestroyView reset the mark or a request for another type
                // started after it.
                if (getActivity() == null || storeType != mLoadedStoreType || response.optInt("status") != 1)
                    return;
                // An empty ar_nonar lists a showcase's or category's AR and non-AR books alike.
                String arNonar = "";
                vpShowcase.setAdapter(new ShowcaseViewPagerAdapter(getActivity(),
                        JSONParser.parseShowcases(response.optJSONArray("showcases")), arNonar));
                rvCategories.setAdapter(new CategoryViewAdapter(getActivity(),
                        JSONParser.parseStoreCategories(response.optJSONArray("categories")), arNonar));
            }

            @Override
            public void onFailure(Throwable t) {
                // Clearing the mark lets the next resume or visibility change try again; no
                // message is shown.
                mLoadedStoreType = -1;
            }
        });
    }

    private void search() {
        String query = actvSearch.getText().toString().trim();
        Intent intent = new Intent(getActivity(), CatalogActivity.class);
        boolean hasFilter = false;
        // Example: if subjects 3 and 7 are selected, the subject extra becomes "3,7"; a group with
        // no selection adds no extra at all.
        for (int i = 0; i < mFilters.size(); i++) {
            StringBuilder ids = new StringBuilder();
            for (AdvanceSearchCommonItem item : mFilters.get(i)) {
                if (item.isSelected())
                    ids.append(ids.length() > 0 ? "," : "").append(item.getId());
            }
            if (ids.length() > 0) {
                intent.putExtra(FILTER_KEYS[i], ids.toString());
                hasFilter = true;
            }
        }
        // Empty text is allowed when some filter is set, so a search can be made with filters
        // only.
        if (query.isEmpty() && !hasFilter) {
            Toast.makeText(getActivity(), R.string.store_enter_search, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("query", query);
        intent.putExtra("action_type", "search");
        intent.putExtra("search_type", 1);
        // Uses the static store_type, the same type the showcases and categories were loaded for.
        intent.putExtra("store_type", store_type);
        startActivity(intent);
    }
}
