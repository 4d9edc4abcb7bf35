// Stand-in for Amazon GameCircle's leaderboards: keeps each leaderboard's last score; the overlay
// is recorded as shown.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponseHandle;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public final Map<String, Long> scores = new HashMap<>();
    public boolean overlayShown;

    public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
        SubmitScoreResponse response = new SubmitScoreResponse(leaderboardId);
        if (!response.isError()) {
            scores.put(leaderboardId, score);
        }
        return new AGResponseHandle<>(response);
    }

    public void showLeaderboardsOverlay() {
        overlayShown = true;
    }
}
