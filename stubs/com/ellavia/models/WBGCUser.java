// Stand-in for the game-center library's WBGCUser: one player in a leaderboard.
package com.ellavia.models;

public class WBGCUser {

    private final String name;
    private final int points;
    private final int position;

    public WBGCUser(String name, int points, int position) {
        this.name = name;
        this.points = points;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public int getPosition() {
        return position;
    }
}
