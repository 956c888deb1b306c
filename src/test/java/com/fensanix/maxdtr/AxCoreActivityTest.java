package com.fensanix.maxdtr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.content.Context;

import com.tallanor.axcore.ShadowAxCoreLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AxCoreActivityTest {
    private final List<String> calls = ShadowAxCoreLib.calls;
    private Game game;

    @Before
    public void startTheGame() {
        game = Game.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3000000000L;
        shadowOf((ActivityManager) game.activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Test
    public void theEngineStartsAndStepsOncePerFrame() {
        game.surface(480, 800);
        game.frame();
        game.frame();
        System.out.println("The engine received: " + calls);

        String apk = game.activity.getApplicationInfo().sourceDir;
        String data = game.activity.getApplicationInfo().dataDir;
        assertEquals(asList("init(" + apk + "," + data + ",com/fensanix/maxdtr/AxCoreActivity)",
                "resize(480,800,3000,0)",
                "nativeOnAccelerometer(0.0,0.0,0.0)", "step()",
                "nativeOnAccelerometer(0.0,0.0,0.0)", "step()"), calls);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aScreenOverSevenPointEightInchesIsATablet() {
        game.surface(1280, 800);
        assertEquals("resize(1280,800,3000,1)", calls.get(1));
    }
}
