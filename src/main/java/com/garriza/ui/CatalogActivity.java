/*
 * Builds the store search parameters from the intent extras, sets the title, and asks
 * DataSource.searchBooks for matching books. The response's "books" array is parsed into catalogs,
 * and each catalog's book goes into a two-column grid. A message replaces the grid when nothing is
 * found or the store cannot be reached. The progress view is hidden on either outcome.
 */
package com.garriza.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garriza.manager.DataSource;
import com.garriza.manager.JSONParser;
import com.garriza.model.Book;
import com.garriza.model.Catalog;
import com.garriza.rebook.R;
import com.garriza.ui.adapter.CommonStoreBooksShelfBookAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the store's books for a search, a showcase, a category or a metadata value. action_type
 * names what query holds: "search" a text, otherwise the search parameter of that name (showcase,
 * category, class, ...).
 */
public class CatalogActivity extends BaseActivity {

    /**
     * These extras are copied to the request under their own names whenever the intent carries
     * them, in addition to any query.
     */
    private static final String[] FILTER_KEYS = {"class", "subject", "language", "publisher", "book_type"};

    private RecyclerView rvCatalog;
    private TextView tVMessage;
    private View pbCatalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);
        rvCatalog = (RecyclerView) findViewById(R.id.rvCatalog);
        rvCatalog.setLayoutManager(new GridLayoutManager(this, 2));
        tVMessage = (TextView) findViewById(R.id.tVMessage);
        pbCatalog = findViewById(R.id.pbCatalog);

        // For example, action_type "category" with query "12" sends category=12, and action_type
        // "search" with query "maths" sends query=maths. A null or empty query sends no query
        // parameter at all.
        String query = getIntent().getStringExtra("query");
        String actionType = getIntent().getStringExtra("action_type");
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty())
            params.put("search".equals(actionType) ? "query" : actionType, query);
        for (String key : FILTER_KEYS) {
            if (getIntent().hasExtra(key))
                params.put(key, getIntent().getStringExtra(key));
        }
        // storeType defaults to 0 when the extra is absent. It is also handed to the adapter, so
        // the grid knows the store type either way.
        final int storeType = getIntent().getIntExtra("store_type", 0);
        // store_type takes priority. ar_nonar is sent only when the intent has no store_type
        // extra.
        if (getIntent().hasExtra("store_type"))
            params.put("store_type", String.valueOf(storeType));
        else if (getIntent().hasExtra("ar_nonar"))
            params.put("ar_nonar", getIntent().getStringExtra("ar_nonar"));

        // search_type defaults to 2. Only 1, together with a non-empty query, gives a "results
        // for" title. Otherwise catalog_title is used when present, and if neither applies the
        // activity keeps its default title.
        if (getIntent().getIntExtra("search_type", 2) == 1 && query != null && !query.isEmpty())
            setTitle(getString(R.string.store_results_for, query));
        else if (getIntent().getStringExtra("catalog_title") != null)
            setTitle(getIntent().getStringExtra("catalog_title"));

        new DataSource(this).searchBooks(params, new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                pbCatalog.setVisibility(View.GONE);
                ArrayList<Book> books = new ArrayList<>();
                // Each parsed catalog contributes only its Book. The grid shows books in the order
                // the server returned them.
                for (Catalog catalog : JSONParser.parseCatalogs(response.optJSONArray("books")))
                    books.add(catalog.getBook());
                // The adapter is set even when the list is empty, so the grid replaces any earlier
                // contents before the message appears.
                rvCatalog.setAdapter(new CommonStoreBooksShelfBookAdapter(CatalogActivity.this, books, storeType));
                if (books.isEmpty())
                    showMessage(R.string.store_no_books_found);
            }

            @Override
            public void onFailure(Throwable t) {
                pbCatalog.setVisibility(View.GONE);
                showMessage(R.string.store_not_reachable);
            }
        });
    }

    /**
     * The message view is made visible here, so it stays hidden unless a callback calls this.
     */
    private void showMessage(int resId) {
        tVMessage.setText(resId);
        tVMessage.setVisibility(View.VISIBLE);
    }
}
