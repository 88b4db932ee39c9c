/*
 * Shows one team's screen: a toolbar with the team's name and logo and an optional rank and points
 * header, above a ViewPager with four tabs (two match views, a match list and scorers). The team
 * ID, position and points arrive as intent extras, and the team is looked up in LeagueStandings
 * and kept in teamStore. onCreate reads the extras before setupToolbar because the toolbar depends
 * on teamId and intentExtras, and only then builds the pager. The pager adapter creates the
 * fragments and records them in the activity's fields, and the page-change listener uses those
 * fields to refresh the first three tabs whenever one of them is selected.
 */
package com.renvato.liga1.activities;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.fragments.TeamMatchesFragment;
import com.renvato.liga1.fragments.TeamMatchesFragment2;
import com.renvato.liga1.fragments.TeamMatchesListFragment;
import com.renvato.liga1.fragments.TeamScorersFragment;
import com.renvato.liga1.model.Team;
import com.renvato.liga1.model.TeamInfoHolder;
import com.renvato.liga1.standings.LeagueStandings;
import com.renvato.liga1.ui.SlidingTabLayout;

import free.football.country.league.mexico.R;

public class TeamMatchesActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    private TeamPagerAdapter pagerAdapter;

    private TeamMatchesFragment2 firstFragment;
    private TeamMatchesListFragment secondFragment;
    private TeamMatchesFragment thirdFragment;
    private TeamScorersFragment fourthFragment;

    NetworkImageView teamIconView;
    TextView teamNameView;

    /**
     * Set to -1 when the extras lack a team ID, which makes setupToolbar skip the team lookup.
     */
    private int teamId;

    private Toolbar toolbar;
    private Bundle intentExtras;
    /**
     * Created fresh for each activity and filled in setupToolbar with the looked-up team, which
     * may be null.
     */
    TeamInfoHolder teamStore;

    TextView teamPositionView;
    TextView pointsView;
    TextView rankView;
    TextView pointsLabelView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_matches_layout);
        teamStore = new TeamInfoHolder();
        currentActivity = this;
        rankView = (TextView) findViewById(R.id.rankText);
        pointsLabelView = (TextView) findViewById(R.id.ptsText);
        // The rank and points labels start hidden; setupToolbar shows them only when a team is
        // found and its position is nonzero.
        rankView.setVisibility(View.INVISIBLE);
        pointsLabelView.setVisibility(View.INVISIBLE);


        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            teamId = intentExtras.getInt("extra_team_id", -1);
            // A position of 0, which is also the default when the key is missing, means there is
            // no rank, so the whole header is hidden. Example: position 3 with 25 points shows "3"
            // and "25".
            if(intentExtras.getInt("extra_team_position", 0) == 0){
                LinearLayout header = (LinearLayout) findViewById(R.id.teamScoreHeaderLayout);
                header.setVisibility(View.GONE);
            }
            else{
                TextView teamPosView = (TextView) findViewById(R.id.teamPositon);
                teamPosView.setText(String.valueOf(intentExtras.getInt("extra_team_position", 0)));
                TextView ptsView =     (TextView) findViewById(R.id.teamNrPoints);
                ptsView.setText(String.valueOf(intentExtras.getInt("extra_team_points", 0)));
            }
        }

        // setupToolbar needs teamStore and teamId, so it must run after the lines above.
        setupToolbar();
        initBaseActivity();
        setupViewPager();
        createFragments();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null){
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            teamIconView = (NetworkImageView) toolbar.findViewById(R.id.teamIcon);
            teamNameView = (TextView) toolbar.findViewById(R.id.teamName);
            teamPositionView = (TextView) findViewById(R.id.teamPositon);
            pointsView = (TextView) findViewById(R.id.teamNrPoints);

            // Without a valid ID, or when the team is not found, the name and logo views keep
            // their layout defaults.
            if(teamId != -1){
                Team team = LeagueStandings.getInstance().findTeam(teamId);
                teamStore.setTeam(team);
                if(team != null){
                    teamNameView.setText(team.getName());
                    teamIconView.setImageUrl(team.getLogoUrl(), imageLoader);
                    if(intentExtras.getInt("extra_team_position", 0) != 0) {
                        rankView.setVisibility(View.VISIBLE);
                        pointsLabelView.setVisibility(View.VISIBLE);
                        teamPositionView.setText(String.valueOf(intentExtras.getInt("extra_team_position", 0)));
                        pointsView.setText(String.valueOf(intentExtras.getInt("extra_team_points", 0)));
                    }
                    else{
                        // With no rank to show, the toolbar is shrunk to the smaller height from
                        // resources.
                        toolbar.getLayoutParams().height = (int) getResources().getDimension(R.dimen.toolbar_team_height_no_rank);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setupViewPager() {
        // Uses the framework FragmentManager because the tab fragments are android.app.Fragment
        // instances.
        pagerAdapter = new TeamPagerAdapter(getFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(pager);
        // Converts 4 dp to pixels using the display density. Example: at density 2.0 this gives an
        // 8 px gap between pages.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setCurrentItem(0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("onClick onPageSelected " + position);
                if (position == 0) {
                    if (firstFragment != null) {
                        firstFragment.refresh();
                    }
                } else if (position == 1) {
                    if (secondFragment != null) {
                        secondFragment.refresh();
                    }
                } else if (position == 2) {
                    if (thirdFragment != null) {
                        thirdFragment.refresh();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Pre-creates all four fragments so that the listener has targets. getItem later replaces a
     * field with the instance it actually hands to the pager.
     */
    public void createFragments() {
        firstFragment = TeamMatchesFragment2.newInstance(0);
        secondFragment = TeamMatchesListFragment.newInstance(1);
        thirdFragment = TeamMatchesFragment.newInstance(2);
        fourthFragment = TeamScorersFragment.newInstance(3);
    }

    public class TeamPagerAdapter extends BasePagerAdapter {

        /**
         * Four titles, and their count sets the number of pages, so a new page needs both a title
         * here and a branch in getItem. The fourth tab reuses a main-screen title string.
         */
        private final String[] tabTitles = { getResources().getString(R.string.team_screen_tab1_title),
                getResources().getString(R.string.team_screen_tab2_title),
                getResources().getString(R.string.team_screen_tab3_title),
                getResources().getString(R.string.main_screen_tab3_title)};

        public TeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position == 0) {
                firstFragment = TeamMatchesFragment2.newInstance(position);
                return firstFragment;
            } else if (position == 1) {
                secondFragment = TeamMatchesListFragment.newInstance(position);
                return secondFragment;
            } else if (position == 2) {
                thirdFragment = TeamMatchesFragment.newInstance(position);
                return thirdFragment;
            } else {
                fourthFragment = TeamScorersFragment.newInstance(position);
                return fourthFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment for this page, either one the FragmentManager already
            // holds or a new one from getItem. The matching field is filled only if it is still
            // null, and the pager uses the returned fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            if (position == 0) {
                if (firstFragment == null) {
                    firstFragment = TeamMatchesFragment2.newInstance(position);
                }
            } else if (position == 1) {
                if (secondFragment == null) {
                    secondFragment = TeamMatchesListFragment.newInstance(position);
                }
            } else if (position == 2) {
                if (thirdFragment == null) {
                    thirdFragment = TeamMatchesFragment.newInstance(position);
                }
            } else {
                if (fourthFragment == null) {
                    fourthFragment = TeamScorersFragment.newInstance(position);
                }
            }
            return fragment;
        }
    }

}
