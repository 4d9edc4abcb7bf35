// Stand-in for Amazon GameCircle's achievements: keeps each achievement's progress; the overlay
// is recorded as shown.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseHandle;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    public final Map<String, Float> progress = new HashMap<>();
    public boolean overlayShown;

    public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete) {
        UpdateProgressResponse response = new UpdateProgressResponse(achievementId);
        if (!response.isError()) {
            progress.put(achievementId, percentComplete);
        }
        return new AGResponseHandle<>(response);
    }

    public void showAchievementsOverlay() {
        overlayShown = true;
    }
}
