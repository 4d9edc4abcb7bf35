/*
 * Holds the cloud-to-device message permission name as a string constant.
 */
package com.tormemex.card.game.blackjack;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.tormemex.card.game.blackjack.permission.C2D_MESSAGE";
    }
}
