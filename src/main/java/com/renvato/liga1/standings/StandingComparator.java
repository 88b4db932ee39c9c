/*
 * Orders a head-to-head table by each row's own points, leaving out carried points and the name
 * tie-break of the natural order, so rows level on all three steps compare 0 and a stable sort
 * keeps their input order.
 */
package com.renvato.liga1.standings;

import com.renvato.liga1.model.TeamInfoHolder;

import java.util.Comparator;

/**
 * Ranks a head-to-head mini table: points, then goal difference, then goals for, all descending.
 */
public class StandingComparator implements Comparator<TeamInfoHolder> {

    @Override
    public int compare(TeamInfoHolder tih0, TeamInfoHolder tih1) {

        if (tih0.points != tih1.points) {
            return tih1.points - tih0.points;
        }

        if (tih0.goalsFor - tih0.goalsAgainst != tih1.goalsFor - tih1.goalsAgainst) {
            return (tih1.goalsFor - tih1.goalsAgainst) - (tih0.goalsFor - tih0.goalsAgainst);
        }

        return tih1.goalsFor - tih0.goalsFor;
    }
}
