// Stand-in for Play Games services (not rebuilt): keeps the submitted scores and the unlocked
// achievements; the intents that would show them carry the ids. A client without Games.API is refused.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.stand_in.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.stand_in.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_IDS = "ids";

    public static final Api<Void> API = new Api<Void>();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    private static void check(GoogleApiClient client) {
        if (!client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected with Games.API");
        }
    }

    public static final class LeaderboardsApi {
        /** The last score submitted to each leaderboard. */
        public final Map<String, Long> scores = new HashMap<String, Long>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            check(client);
            // Play Games keeps the player's best score on a leaderboard, but this stub keeps only
            // the last score submitted, so a lower score replaces a higher one.
            scores.put(leaderboardId, score);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            check(client);
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_IDS, leaderboardId);
        }
    }

    public static final class AchievementsApi {
        public final Set<String> unlocked = new LinkedHashSet<String>();

        public void unlock(GoogleApiClient client, String achievementId) {
            check(client);
            unlocked.add(achievementId);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            check(client);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_IDS, new ArrayList<String>(unlocked));
        }
    }
}
