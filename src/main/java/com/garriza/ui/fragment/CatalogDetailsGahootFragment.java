package com.garriza.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.garriza.model.CatalogMetaData;
import com.garriza.ui.adapter.CatalogMetaDataGahootAdapter;

import java.util.ArrayList;

/**
 * The details of a Gahoot book: as CatalogDetailsFragment, with the Gahoot metadata cards. Its
 * display is the one it inherits.
 */
public class CatalogDetailsGahootFragment extends CatalogDetailsFragment {

    @Override
    protected RecyclerView.Adapter createMetaDataAdapter(final ArrayList<CatalogMetaData> metaData) {
        return new CatalogMetaDataGahootAdapter(metaData, getActivity(), new CatalogMetaDataGahootAdapter.OptionClickListener() {
            @Override
            public void onOptionSelected(int position) {
                openListing(metaData.get(position));
            }
        });
    }
}
