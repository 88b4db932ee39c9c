/*
 * A goal is read from JSON with the ids of its player and team, and travels between screens as a
 * Parcel of five ints. The Team and Player links are not written to the Parcel; the Parcel
 * constructor finds them again in LeagueStandings, so a rebuilt goal points at whatever
 * LeagueStandings holds at that moment. Goals sort by minute.
 */
package com.renvato.liga1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvato.liga1.standings.LeagueStandings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goal of a match. Its team and player are linked by LeagueStandings.linkGoalData, and found
 * again by id when the goal comes out of a Parcel.
 */
public class Goal implements Parcelable, Comparable<Goal> {

    private int playerId;
    private int teamId;
    private int minute;
    private boolean ownGoal;
    private boolean penalty;
    private Team team;
    private Player player;

    public Goal(JSONObject json) throws JSONException {

        playerId = json.getInt("playerId");
        teamId = json.getInt("teamId");
        minute = json.getInt("minute");
        // ownGoal and penalty fall back to false when absent; the other three keys are required.
        ownGoal = json.optBoolean("ownGoal");
        penalty = json.optBoolean("penalty");
    }

    private Goal(Parcel in) {

        playerId = in.readInt();
        teamId = in.readInt();
        minute = in.readInt();
        // Booleans travel as ints, with 1 for true, and must be read in the same order
        // writeToParcel writes them.
        ownGoal = in.readInt() == 1;
        penalty = in.readInt() == 1;
        team = LeagueStandings.getInstance().findTeam(teamId);
        player = LeagueStandings.getInstance().findPlayer(playerId);
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {

        @Override
        public Goal createFromParcel(Parcel in) {
            return new Goal(in);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The field order here must match the Parcel constructor exactly.
        dest.writeInt(playerId);
        dest.writeInt(teamId);
        dest.writeInt(minute);
        dest.writeInt(ownGoal ? 1 : 0);
        dest.writeInt(penalty ? 1 : 0);
    }

    @Override
    public int compareTo(Goal other) {
        // Earlier minute first: 12 against 80 gives -68.
        return minute - other.minute;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getTeamId() {
        return teamId;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isOwnGoal() {
        return ownGoal;
    }

    public boolean isPenalty() {
        return penalty;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
