package com.garriza.ui;

import androidx.fragment.app.Fragment;

import com.garriza.ui.fragment.CatalogDetailsGahootFragment;

/**
 * The details screen of a Gahoot book (is_gahoot 1).
 */
public class CatalogDetailsGahootActivity extends CatalogDetailsActivity {

    @Override
    protected Fragment createFragment() {
        return new CatalogDetailsGahootFragment();
    }
}
