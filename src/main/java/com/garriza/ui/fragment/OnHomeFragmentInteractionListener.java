/*
 * Like OnFragmentInteractionListener, but it also carries the store type.
 */
package com.garriza.ui.fragment;

public interface OnHomeFragmentInteractionListener {
    void onHomeFragmentInteraction(int storeType, String tag, int position);
}
