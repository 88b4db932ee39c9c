/*
 * Callers fill each row's tallies with the set and add methods while walking results, then sort
 * rows with compareTo. Ranking reads getTotalPoints, but the points field and getPoints keep only
 * what this table earned. Each setScorer call also grows the scorer list.
 */
package com.renvato.liga1.model;

import java.util.ArrayList;

/**
 * One row of a standings table. carriedPoints are brought in from an earlier phase and count in
 * getTotalPoints. The natural order is the ranking: total points, goal difference, goals for,
 * then team name.
 */
public class TeamInfoHolder implements Comparable<TeamInfoHolder> {

    public Team team;
    public int played;
    public int wins;
    public int draws;
    public int losses;
    public int goalsFor;
    public int goalsAgainst;
    public int points;
    /**
     * Only setCarriedPoints writes this, so setPoints and addPoints never touch it and it reaches
     * ranking only through getTotalPoints.
     */
    private int carriedPoints;
    private ScorerEntry scorer;
    private ArrayList<ScorerEntry> scorers = new ArrayList<>();

    @Override
    public int compareTo(TeamInfoHolder other) {

        // Every step returns other minus this, so the larger value sorts first; with totals 7 here
        // and 4 there, 4 - 7 = -3 puts this row ahead.
        if (getTotalPoints() != other.getTotalPoints()) {
            return other.getTotalPoints() - getTotalPoints();
        }

        // Goal difference decides a tie in total points: a 6-2 row (+4) against a 5-3 row (+2)
        // gives 2 - 4 = -2, so the +4 row comes first.
        if (goalsFor - goalsAgainst != other.goalsFor - other.goalsAgainst) {
            return (other.goalsFor - other.goalsAgainst) - (goalsFor - goalsAgainst);
        }

        if (goalsFor != other.goalsFor) {
            return other.goalsFor - goalsFor;
        }

        // Names compare ascending as the last step, so two rows compare 0 only when their team
        // names are equal.
        return team.getName().compareTo(other.team.getName());
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public int getTotalPoints() {
        return points + carriedPoints;
    }

    public void setCarriedPoints(int carriedPoints) {
        this.carriedPoints = carriedPoints;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void addPoints(int points) {
        this.points += points;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public void addPlayed(int played) {
        this.played += played;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public void addWins(int wins) {
        this.wins += wins;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public void addDraws(int draws) {
        this.draws += draws;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public void addLosses(int losses) {
        this.losses += losses;
    }

    public void setGoalsFor(int goalsFor) {
        this.goalsFor = goalsFor;
    }

    public void addGoalsFor(int goalsFor) {
        this.goalsFor += goalsFor;
    }

    public void setGoalsAgainst(int goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public void addGoalsAgainst(int goalsAgainst) {
        this.goalsAgainst += goalsAgainst;
    }

    public ScorerEntry getScorer() {
        return scorer;
    }

    /**
     * Keeps the entry as the team's scorer and adds it to the team's scorer list.
     */
    public void setScorer(ScorerEntry scorer) {
        // scorer holds only the latest entry, while the list keeps the entry of every call in call
        // order.
        this.scorer = scorer;
        scorers.add(scorer);
    }

    public ArrayList<ScorerEntry> getScorers() {
        return scorers;
    }
}
