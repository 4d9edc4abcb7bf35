// Stand-in for Amazon GameCircle's client (no game service here): initialize() makes the client
// ready at once and hands it to the callback.
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient {
    private final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();
    private final AchievementsClient achievementsClient = new AchievementsClient();

    public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        callback.onServiceReady(new AmazonGamesClient());
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return leaderboardsClient;
    }

    public AchievementsClient getAchievementsClient() {
        return achievementsClient;
    }
}
