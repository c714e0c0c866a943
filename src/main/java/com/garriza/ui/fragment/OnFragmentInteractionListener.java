/*
 * The activity receives a source tag and a position from fragment buttons.
 */
package com.garriza.ui.fragment;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(String tag, int position);
}
