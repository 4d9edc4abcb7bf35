// Stand-in for Amazon GameCircle: the answer to an achievement's progress.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.RequestResponse;

public class UpdateProgressResponse extends RequestResponse {
    public UpdateProgressResponse(String achievementId) {
        super(achievementId);
    }
}
