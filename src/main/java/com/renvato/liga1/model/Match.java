/*
 * A match is read from JSON with ids for its teams and stage and an optional goals list, and it
 * passes between screens as a Parcel. The Parcel holds only the ids, the time, status, scores and
 * goals. The constructor that reads it looks up the team and stage objects in LeagueStandings,
 * just as each Goal does for its own team and player. Matches sort by kick-off time.
 */
package com.renvato.liga1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvato.liga1.standings.LeagueStandings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A match of a season. date is the kick-off time in ms. status: 0 not started, 1 live,
 * 2 finished, 3 postponed. Its teams and stage are linked by LeagueStandings.linkMatches, and
 * found again by id when the match comes out of a Parcel.
 */
public class Match implements Parcelable, Comparable<Match> {

    /**
     * Public, unlike the other fields, so other classes may read the ids without the getters.
     */
    public int homeTeamId;
    public int awayTeamId;
    private int stageId;
    private long date;
    private int status;
    private int homeScore;
    private int awayScore;
    private ArrayList<Goal> goals = new ArrayList<>();
    private Team homeTeam;
    private Team awayTeam;
    private Stage stage;

    public Match(JSONObject json) throws JSONException {

        stageId = json.getInt("stageId");
        homeTeamId = json.getInt("homeTeamId");
        awayTeamId = json.getInt("awayTeamId");
        date = json.getLong("date");
        status = json.getInt("status");
        // Scores fall back to 0 when absent; the other five fields are required.
        homeScore = json.optInt("homeScore");
        awayScore = json.optInt("awayScore");

        // A missing goals key, or one that is not an array, gives null here, so the loop stops at
        // once and the goals list stays empty.
        JSONArray goalsJSON = json.optJSONArray("goals");

        for (int i = 0; goalsJSON != null && i < goalsJSON.length(); i++) {
            goals.add(new Goal(goalsJSON.getJSONObject(i)));
        }
    }

    private Match(Parcel in) {

        stageId = in.readInt();
        homeTeamId = in.readInt();
        awayTeamId = in.readInt();
        date = in.readLong();
        status = in.readInt();
        homeScore = in.readInt();
        awayScore = in.readInt();
        // Reads into the list the field initializer already made; goals come back through
        // Goal.CREATOR in the order they were written.
        in.readTypedList(goals, Goal.CREATOR);
        homeTeam = LeagueStandings.getInstance().findTeam(homeTeamId);
        awayTeam = LeagueStandings.getInstance().findTeam(awayTeamId);
        // Looked up by stageId through findRound, so the stage object is the one LeagueStandings
        // holds at that moment.
        stage = LeagueStandings.getInstance().findRound(stageId);
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {

        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must match the Parcel constructor's read order field for field; goals go last as a typed
        // list.
        dest.writeInt(stageId);
        dest.writeInt(homeTeamId);
        dest.writeInt(awayTeamId);
        dest.writeLong(date);
        dest.writeInt(status);
        dest.writeInt(homeScore);
        dest.writeInt(awayScore);
        dest.writeTypedList(goals);
    }

    @Override
    public int compareTo(Match other) {
        // Earlier kick-off first; Long.compare gives the sign without subtracting two long values.
        return Long.compare(date, other.date);
    }

    public int getStageId() {
        return stageId;
    }

    public int getHomeTeamId() {
        return homeTeamId;
    }

    public int getAwayTeamId() {
        return awayTeamId;
    }

    public long getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public ArrayList<Goal> getGoals() {
        return goals;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }
}
