// Stand-in for Amazon GameCircle: why the game service is not ready.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
    CANNOT_INITIALIZE
}
