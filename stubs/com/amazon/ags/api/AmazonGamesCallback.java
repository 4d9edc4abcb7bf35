// Stand-in for Amazon GameCircle: told whether the game service is ready.
package com.amazon.ags.api;

public interface AmazonGamesCallback {
    void onServiceNotReady(AmazonGamesStatus status);

    void onServiceReady(AmazonGamesClient amazonGamesClient);
}
