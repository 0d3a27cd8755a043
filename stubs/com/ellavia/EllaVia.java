// Stand-in for the game-center library's EllaVia client together with its server: the players and
// their best score per discipline live in SharedPreferences of its own, and every answer arrives
// later on the main looper, like a network reply, to the listener set by then.
package com.ellavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ellavia.models.WBGCUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class EllaVia {

    private static final String PREFS_NAME = "ellavia";
    private static final String USER_NAME = "userName";
    /** JSON object: player name -> (identityID + "/" + disciplineID -> best points). */
    private static final String PLAYERS = "players";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EllaViaInterface listener;

    public EllaVia(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(EllaViaInterface listener) {
        this.listener = listener;
    }

    /**
     * The current player's name, or null before one has registered.
     */
    public String getUserName() {
        return prefs().getString(USER_NAME, null);
    }

    /**
     * Registers a new player under a name no other player has, and makes it the current player.
     */
    public void registerGuest(String identityID, String name) {
        handler.post(() -> {
            boolean success = false;
            JSONObject players = players();
            if (!takenByOther(players, name)) {
                if (!players.has(name))
                    put(players, name, new JSONObject());
                savePlayers(players, name);
                success = true;
            }
            if (listener != null)
                listener.onRegisterFinish(success);
        });
    }

    /**
     * Renames the current player, scores and all, to a name no other player has.
     */
    public void changeUserName(String name) {
        handler.post(() -> {
            boolean success = false;
            String userName = getUserName();
            JSONObject players = players();
            if (userName != null && !takenByOther(players, name)) {
                put(players, name, players.remove(userName));
                savePlayers(players, name);
                success = true;
            }
            if (listener != null)
                listener.onChangeUsernameFinish(success);
        });
    }

    /**
     * Keeps the better of the stored and the new points (the new ones when keepBest is false) and
     * answers the rank: 1 + the players with more points. With no current player: false and "-1".
     */
    public void submitScoreWithRank(String disciplineID, String points, boolean keepBest, String identityID) {
        handler.post(() -> {
            String userName = getUserName();
            boolean success = false;
            String rank = "-1";
            if (userName != null) {
                String key = identityID + "/" + disciplineID;
                JSONObject players = players();
                JSONObject scores = players.optJSONObject(userName);
                int newPoints = Integer.parseInt(points);
                if (keepBest && scores.has(key))
                    newPoints = Math.max(newPoints, scores.optInt(key));
                put(scores, key, newPoints);
                savePlayers(players);
                success = true;
                rank = String.valueOf(1 + countAbove(players, key, newPoints));
            }
            if (listener != null)
                listener.onSubmitScoreFinish(success, rank);
        });
    }

    /**
     * Answers the players with a score in the discipline, best first, each with its position.
     */
    public void getScore(String disciplineID, String identityID) {
        handler.post(() -> {
            String key = identityID + "/" + disciplineID;
            JSONObject players = players();
            ArrayList<WBGCUser> users = new ArrayList<>();
            Iterator<String> names = players.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject scores = players.optJSONObject(name);
                if (scores.has(key)) {
                    int points = scores.optInt(key);
                    users.add(new WBGCUser(name, points, 1 + countAbove(players, key, points)));
                }
            }
            users.sort((a, b) -> Integer.compare(b.getPoints(), a.getPoints()));
            if (listener != null)
                listener.onGetScoreFinish(true, users);
        });
    }

    private boolean takenByOther(JSONObject players, String name) {
        return players.has(name) && !name.equals(getUserName());
    }

    private static int countAbove(JSONObject players, String key, int points) {
        int count = 0;
        Iterator<String> names = players.keys();
        while (names.hasNext()) {
            JSONObject scores = players.optJSONObject(names.next());
            if (scores.has(key) && scores.optInt(key) > points)
                count++;
        }
        return count;
    }

    private JSONObject players() {
        try {
            return new JSONObject(prefs().getString(PLAYERS, "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void savePlayers(JSONObject players) {
        prefs().edit().putString(PLAYERS, players.toString()).apply();
    }

    private void savePlayers(JSONObject players, String userName) {
        prefs().edit().putString(PLAYERS, players.toString()).putString(USER_NAME, userName).apply();
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public interface EllaViaInterface {

        void onRegisterFinish(boolean success);

        void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users);

        void onSubmitScoreFinish(boolean success, String rank);

        void onChangeUsernameFinish(boolean success);
    }
}
