/*
 * Base for pager pages whose back-end callbacks do nothing until a subclass overrides them.
 */
package com.renvato.liga1.fragments;

import android.app.Fragment;

import com.renvato.liga1.connectivity.BEResponseCode;

/**
 * A page of a pager: position is its place there. Fragments override the back-end callbacks
 * they need.
 */
public class BaseFragment extends Fragment {

    protected int position;

    public void onResponse(BEResponseCode code) {
    }

    public void onResult(Object result) {
    }
}
