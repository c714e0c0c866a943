/*
 * Hosts the fragment returned by createFragment, filling the window's content area and passing it
 * the activity's extras as arguments. Subclasses change the screen by overriding createFragment
 * alone.
 */
package com.garriza.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garriza.ui.fragment.CatalogDetailsFragment;

/**
 * Shows one store book (extra book_id, a long) in its details fragment.
 */
public class CatalogDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, the fragment manager restores the fragment it already has. Adding
        // another would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            // The fragment reads book_id from these arguments, so the launching intent must carry
            // that extra.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    protected Fragment createFragment() {
        return new CatalogDetailsFragment();
    }
}
