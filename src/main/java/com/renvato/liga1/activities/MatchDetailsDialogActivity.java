/*
 * Reads a Match parcel from its intent and fills a fixed layout from it once, in onCreate. The
 * team and player objects it shows are the ones the parcel constructors looked up in
 * LeagueStandings, so that data must already be loaded.
 */
package com.renvato.liga1.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvato.liga1.model.Goal;
import com.renvato.liga1.model.Match;

import free.football.country.league.mexico.R;

/**
 * Dialog with the "selected_match" extra: both teams, the score (or the date, or postponed) and
 * the goals in order with minute, player and the own goal and penalty marks.
 */
public class MatchDetailsDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_details_dialog);

        // getParcelableExtra rebuilds the match through Match.CREATOR, which looks up its teams
        // and stage by id.
        Match match = getIntent().getParcelableExtra("selected_match");

        ((TextView) findViewById(R.id.homeTeamName)).setText(match.getHomeTeam().getName());
        ((TextView) findViewById(R.id.awayTeamName)).setText(match.getAwayTeam().getName());

        TextView scoreView = (TextView) findViewById(R.id.matchScore);
        // Status 0 shows the kick-off date and time, status 3 the postponed text, and any other
        // status the score, such as "2 - 1".
        if (match.getStatus() == 0) {
            scoreView.setText(DateUtils.formatDateTime(this, match.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        } else if (match.getStatus() == 3) {
            scoreView.setText(R.string.match_postponed);
        } else {
            scoreView.setText(match.getHomeScore() + " - " + match.getAwayScore());
        }

        LinearLayout goalsLayout = (LinearLayout) findViewById(R.id.goalsLayout);
        // Goals appear in list order, one text line each. A goal with no linked player shows only
        // the minute and its marks.
        for (Goal goal : match.getGoals()) {
            TextView goalView = new TextView(this);
            goalView.setText(goal.getMinute() + "' " + (goal.getPlayer() != null ? goal.getPlayer().getName() : "")
                    + (goal.isOwnGoal() ? getString(R.string.own_goal_mark) : "")
                    + (goal.isPenalty() ? getString(R.string.penalty_mark) : ""));
            goalsLayout.addView(goalView);
        }
    }
}
