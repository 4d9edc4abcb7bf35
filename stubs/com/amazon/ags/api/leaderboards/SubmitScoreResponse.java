// Stand-in for Amazon GameCircle: the answer to a submitted score.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

public class SubmitScoreResponse extends RequestResponse {
    public SubmitScoreResponse(String leaderboardId) {
        super(leaderboardId);
    }
}
