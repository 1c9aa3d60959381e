/*
 * Callback a host activity implements to receive an id string.
 */
package com.allerix.mabsent.fragment;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(String id);
}
