/*
 * Checks AxGooglePlayGames sign-in through the sign-in screen started for a result, the
 * SOCIAL_SIGNIN macros it sends, and that leaderboards and achievements act only for a signed-in
 * player. Results reach the helper because AxCoreActivity.onActivityResult hands them on.
 */
package com.tallanor.axcore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fensanix.maxdtr.Game;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxGooglePlayGamesTest {
    private static final String NOT_SIGNED_IN = "RunMacro(SOCIAL_SIGNIN,0,NOTSIGNEDIN,,,)";
    /**
     * The photo URL comes back with a plain http scheme and a size query of 64 added; the last
     * field is the player id.
     */
    private static final String SIGNED_IN = "RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES,Ann,http://photos.example/ann?sz=64,42)";
    private final List<String> scripts = ShadowAxCoreLib.scripts;
    private ShadowActivity game;

    @Before
    public void startTheGame() {
        game = shadowOf(Game.start().activity);
    }

    /** The sign-in screen, started for a result, returns the given result to the game. */
    private void signIn(Intent result) {
        AxGooglePlayGames.signIn();
        ShadowActivity.IntentForResult screen = game.getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, screen.intent.getAction());
        // A missing result intent is returned as RESULT_CANCELED with no data, as when the player
        // backs out.
        game.receiveResult(screen.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    private static Intent ann() {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "42").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann")
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "https://photos.example/ann");
    }

    @Test
    public void theGameStartsWithNobodySignedIn() {
        assertEquals(asList(NOT_SIGNED_IN), scripts);
        assertFalse(AxGooglePlayGames.isSignedIn());
    }

    @Test
    public void aPlayerSignsInThroughTheSignInScreen() {
        signIn(null);
        signIn(ann());
        assertTrue(AxGooglePlayGames.isSignedIn());
        assertTrue(AxGooglePlayGames.GetOrRequestSignin());

        // The cancelled attempt repeats NOTSIGNEDIN and the successful one sends SIGNED_IN;
        // GetOrRequestSignin while signed in sends it again and starts no screen.
        assertEquals(asList(NOT_SIGNED_IN, NOT_SIGNED_IN, SIGNED_IN, SIGNED_IN), scripts);
        assertNull(game.getNextStartedActivityForResult());
    }

    @Test
    public void signingOutForgetsThePlayer() {
        signIn(ann());
        AxGooglePlayGames.signOut();
        Game.idle();
        scripts.clear();

        assertFalse(AxGooglePlayGames.isSignedIn());
        // After sign-out, GetOrRequestSignin still returns true, but it sends no macro and starts
        // the sign-in screen instead.
        assertTrue(AxGooglePlayGames.GetOrRequestSignin());
        assertEquals(asList(), scripts);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, game.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void leaderboardsAndAchievementsNeedASignedInPlayer() {
        AxGooglePlayGames.SubmitLeaderboardEvent("signed-out-board", 10);
        AxGooglePlayGames.SubmitAchievementEvent("signed-out-badge", 1f);
        AxGooglePlayGames.ShowLeaderboards("signed-out-board");
        AxGooglePlayGames.ShowAchievements();
        // While signed out, scores and achievements are not recorded and no screen opens.
        assertFalse(Games.Leaderboards.scores.containsKey("signed-out-board"));
        assertFalse(Games.Achievements.unlocked.contains("signed-out-badge"));
        assertNull(game.getNextStartedActivityForResult());

        signIn(ann());
        AxGooglePlayGames.SubmitLeaderboardEvent("board", 1200);
        AxGooglePlayGames.SubmitAchievementEvent("badge", 1f);
        assertEquals(Long.valueOf(1200), Games.Leaderboards.scores.get("board"));
        assertTrue(Games.Achievements.unlocked.contains("badge"));

        AxGooglePlayGames.ShowLeaderboards("board");
        Intent leaderboard = game.getNextStartedActivityForResult().intent;
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, leaderboard.getAction());
        // The leaderboard screen gets its board as a single string extra; the achievements screen
        // gets a list that holds the unlocked badge.
        assertEquals("board", leaderboard.getStringExtra(Games.EXTRA_IDS));
        AxGooglePlayGames.ShowAchievements();
        Intent achievements = game.getNextStartedActivityForResult().intent;
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, achievements.getAction());
        assertTrue(achievements.getStringArrayListExtra(Games.EXTRA_IDS).contains("badge"));
    }
}
