/*
 * Starts the game, runs the engine's INIT ad request and checks the ad events sent back as
 * AXADEVENT_COMPLETE macros, as well as how the configuration string is filtered and how
 * alternating mode swaps services.
 */
package com.tallanor.axcore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensanix.maxdtr.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxAdManagerTest {
    private static final List<String> scripts = ShadowAxCoreLib.scripts;

    private static String event(int rewarded, String what, int amount) {
        // The second field is 1 for a rewarded ad and 0 for an interstitial, followed by the event
        // name and the reward amount.
        return "RunMacro(AXADEVENT_COMPLETE,0," + rewarded + "," + what + "," + amount + ")";
    }

    /** The game started and the engine's INIT request carried out. */
    private static Game init(String config) {
        Game game = Game.start();
        // Clears the scripts sent while the game started, such as the sign-in state, so only ad
        // events remain.
        scripts.clear();
        game.request(11, "INIT", config, 0f);
        return game;
    }

    private static AxAdManager manager() throws ReflectiveOperationException {
        Field instance = AxAdManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        return (AxAdManager) instance.get(null);
    }

    @Test
    public void admobPreloadsThenShowsARewardedVideo() {
        Game game = init("AD,ADMOB");
        game.request(11, "SHOWREWARDED", "", 0f);
        Game.idle();
        // The first show comes before idle() has delivered any preload, so it reports no
        // inventory; the preloads land in between, and the second show completes with a reward of
        // 1 and then a close.
        game.request(11, "SHOWREWARDED", "", 0f);

        assertEquals(asList(event(1, "NOINVENTORY", 0), event(1, "PRELOADSUCCESS", 0), event(0, "PRELOADSUCCESS", 0),
                event(1, "PRELOADSUCCESS", 0), event(1, "COMPLETED", 1), event(1, "ADCLOSED", 0)), scripts);
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void anAdmobInterstitialWithNoUnitHasNoInventory() {
        Game game = init("AD,ADMOB");
        game.request(11, "SHOWINTERSTITIAL", "", 0f);
        game.request(11, "RELOADINTERSTITIAL", "", 0f);
        Game.idle();

        // Showing with nothing loaded gives NOINVENTORY at once; after the reload, only the
        // rewarded preload succeeds.
        assertEquals(asList(event(0, "NOINVENTORY", 0), event(1, "PRELOADSUCCESS", 0)), scripts);
    }

    @Test
    public void smaatoPreloadsThenShowsARewardedVideo() {
        Game game = init("AD,SMAATO");
        Game.idle();
        game.request(11, "SHOWREWARDED", "", 0f);

        assertEquals(asList(event(1, "PRELOADSUCCESS", 0), event(1, "COMPLETED", 5), event(1, "ADCLOSED", 0)), scripts);
    }

    @Test
    public void theConfigIsFilteredFallsBackAndRotatesInAltMode() throws ReflectiveOperationException {
        init("ADMOB");
        // A list not starting with AD or ALT gets AD put first, and unknown names are dropped.
        assertEquals(asList("AD", "ADMOB"), manager().mAdActiveList);
        init("AD,UNKNOWN,SMAATO");
        assertEquals(asList("AD", "SMAATO"), manager().mAdActiveList);

        init("ALT,ADMOB");
        assertEquals(0, AxAdManager.GetCurrentAdDisplayMode());

        Game game = init("ALT,ADMOB,SMAATO");
        // ALT with one service stays in mode 0 and with two it is mode 1; each REWARDCLOSED swaps
        // services 1 and 2, hence 3 - first.
        assertEquals(1, AxAdManager.GetCurrentAdDisplayMode());
        int first = manager().m_CurrentService;
        assertTrue(first == 1 || first == 2);
        game.request(11, "REWARDCLOSED", "", 0f);
        assertEquals(3 - first, manager().m_CurrentService);
        game.request(11, "REWARDCLOSED", "", 0f);
        assertEquals(first, manager().m_CurrentService);
    }
}
