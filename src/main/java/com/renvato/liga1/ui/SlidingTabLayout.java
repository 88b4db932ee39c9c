/*
 * Builds one TextView tab per adapter page inside a horizontal strip, makes each tab's click
 * select its page, and restyles the tabs when the pager reports a new page. setViewPager reads the
 * adapter's count at call time, so the adapter must be set first, and distributeEvenly is read
 * only while tabs are built, so setDistributeEvenly must come before it.
 */
package com.renvato.liga1.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page title of a ViewPager's adapter. A tap on a tab selects its page,
 * and the tab of the selected page is marked.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the strip to the view's full width when the tabs are narrower
        // than it, which the weighted layout below needs.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(final ViewPager viewPager) {

        tabStrip.removeAllViews();
        // Converts 12 dp to pixels; at density 2.0 that gives 24 px of padding on every side of
        // each tab.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {

            // A final copy of the loop index, so each tab's listener selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });

            if (distributeEvenly) {
                // Width 0 with weight 1 gives every tab an equal share of the strip; otherwise
                // each tab is only as wide as its text plus padding.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            } else {
                tabStrip.addView(tab);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // The listener fires only on later page changes, so the page current now is marked once
        // here.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {

        for (int i = 0; i < tabStrip.getChildCount(); i++) {

            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // The selected tab gets a darker background, the others are faded
            tab.setBackgroundColor(i == position ? 0x33000000 : Color.TRANSPARENT);
            tab.setAlpha(i == position ? 1f : 0.7f);
        }
    }
}
