/*
 * Entries are filled goal by goal through the add methods. The three lists are separate, so a goal
 * lands in whichever lists the caller adds it to.
 */
package com.renvato.liga1.model;

import java.util.ArrayList;

/**
 * One line of the scorers table: a player's goals, the penalties among them, and his own goals
 * apart. Ordered by most goals first.
 */
public class ScorerEntry implements Comparable<ScorerEntry> {

    private Player player;
    private ArrayList<Goal> goals = new ArrayList<>();
    private ArrayList<Goal> penaltyGoals = new ArrayList<>();
    private ArrayList<Goal> ownGoals = new ArrayList<>();

    @Override
    public int compareTo(ScorerEntry other) {
        // Descending by goal count: 5 goals against 3 gives -2, so the 5-goal entry sorts first.
        // Only the goals list counts here, not penalties or own goals.
        return other.goals.size() - goals.size();
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public ArrayList<Goal> getGoals() {
        return goals;
    }

    /**
     * Replaces the whole list, so goals added earlier are dropped.
     */
    public void setGoals(ArrayList<Goal> goals) {
        this.goals = goals;
    }

    public void addGoal(Goal goal) {
        goals.add(goal);
    }

    public ArrayList<Goal> getPenaltyGoals() {
        return penaltyGoals;
    }

    public void setPenaltyGoals(ArrayList<Goal> penaltyGoals) {
        this.penaltyGoals = penaltyGoals;
    }

    public void addPenaltyGoal(Goal goal) {
        penaltyGoals.add(goal);
    }

    public ArrayList<Goal> getOwnGoals() {
        return ownGoals;
    }

    public void addOwnGoal(Goal goal) {
        ownGoals.add(goal);
    }
}
