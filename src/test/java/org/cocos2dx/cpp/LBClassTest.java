/*
 * Drives LBClass.checkSignInOrNot through Robolectric's account manager and connectivity. With a
 * Google account present, it signs in, submits the stored total_chips as a whole number and opens
 * that board. Once signed in, a later call skips sign-in. Without an account nothing opens, and a
 * later successful sign-in submits 5000 when no chips value was stored. With no active network, it
 * shows a "No Network Available" toast and opens nothing. Each test clears the singleton by
 * reflection before building a fresh AppActivity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LBClassTest {
    private static final String BOARD = "LEADERBOARD_ID_PLACEHOLDER";
    private AppActivity activity;
    private final Account player = new Account("player@example.com", "com.google");

    @Before
    public void startWithAFreshSingleton() throws Exception {
        // The singleton outlives a test; the app builds it once for its one activity.
        Field instance = LBClass.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the owner argument is null. The activity built next rebuilds the
        // singleton, because onCreate calls LBClass.getInstance().initVariables.
        instance.set(null, null);
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    private long submittedScoreAndOpenedBoard() {
        // getNextStartedActivityForResult takes the intent off the queue, so each call sees the
        // next board opening, or null when there is none.
        Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BOARD, board.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
        // remove both reads and clears the score, so the next submission is not mistaken for this
        // one.
        return Games.Leaderboards.scores.remove(BOARD);
    }

    @Test
    public void signsInThenSubmitsTheStoredWholeChipsAndOpensTheBoardThenAtOnce() {
        // 7250.9 must arrive as 7250: the fraction is dropped, not rounded up.
        Cocos2dxHelper.setDoubleForKey("total_chips", 7250.9);
        shadowOf(AccountManager.get(activity)).addAccount(player);
        LBClass.getInstance().checkSignInOrNot();
        assertEquals(7250, submittedScoreAndOpenedBoard());

        // Signed in: no second sign-in, which would now fail without the account.
        shadowOf(AccountManager.get(activity)).removeAllAccounts();
        Cocos2dxHelper.setDoubleForKey("total_chips", 8000);
        LBClass.getInstance().checkSignInOrNot();
        assertEquals(8000, submittedScoreAndOpenedBoard());
    }

    @Test
    public void failedSignInOpensNothingAndALaterOneSubmitsTheDefault5000() {
        // No account has been added, so sign-in fails and no board opens.
        LBClass.getInstance().checkSignInOrNot();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(AccountManager.get(activity)).addAccount(player);
        LBClass.getInstance().checkSignInOrNot();
        assertEquals(5000, submittedScoreAndOpenedBoard());
    }

    @Test
    public void offlineShowsNoNetworkToast() {
        // A null active network is what makes the device count as offline here.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LBClass.getInstance().checkSignInOrNot();
        assertEquals("No Network Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
