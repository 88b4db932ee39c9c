/*
 * Pager pages are framework Fragments that subclasses supply through getItem. instantiateItem
 * looks a page up by a tag made from the container id and the position, and adds it only if it is
 * absent. All adds of one update pass go into a single transaction, which finishUpdate commits and
 * runs at once.
 */
package com.renvato.liga1.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages are framework Fragments. Each page's fragment is added once and
 * kept; the pending transaction is committed in finishUpdate.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    public BasePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // One transaction is shared by every instantiateItem call of an update pass, until
        // finishUpdate commits it and clears the field.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        // For container id 5 and position 2 the tag is "page:5:2", so a fragment added earlier is
        // found again instead of being added twice.
        String tag = "page:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }

        return fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
