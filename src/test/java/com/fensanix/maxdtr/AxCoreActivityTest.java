/*
 * Drives AxCoreActivity and AxCoreView through the Game harness and checks, through the calls
 * ShadowAxCoreLib records, what the engine is told. The tests cover startup and per-frame
 * stepping, tablet detection, touches with their finger ids, tilt adjusted for rotation and pause,
 * music playback, helpers following a recreated activity, and the browser, quit and unknown
 * requests. Every test starts from a fresh Game whose device reports 3,000,000,000 bytes of total
 * memory.
 */
package com.fensanix.maxdtr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.EditText;

import com.tallanor.axcore.AxFirebaseAds;
import com.tallanor.axcore.AxGooglePlayGames;
import com.tallanor.axcore.AxKeyboard;
import com.tallanor.axcore.ShadowAxCoreLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxCoreActivityTest {
    /**
     * ShadowAxCoreLib.reset in Game.start runs before the activity is built, so this list holds
     * only what this test's game sent.
     */
    private final List<String> calls = ShadowAxCoreLib.calls;
    private Game game;

    @Before
    public void startTheGame() {
        game = Game.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3000000000L;
        // The 3000 in the expected resize calls reflects these 3,000,000,000 bytes, so the memory
        // has to be set before surface() is called.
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
        // init gets the APK path, the data directory and the activity's class name written with
        // slashes; resize gets the size, the memory figure and 0 for not a tablet. Each frame
        // pushes the current tilt, all zero while there is no reading, before step().
        assertEquals(asList("init(" + apk + "," + data + ",com/fensanix/maxdtr/AxCoreActivity)",
                "resize(480,800,3000,0)",
                "nativeOnAccelerometer(0.0,0.0,0.0)", "step()",
                "nativeOnAccelerometer(0.0,0.0,0.0)", "step()"), calls);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aScreenOverSevenPointEightInchesIsATablet() {
        game.surface(1280, 800);
        // Under these qualifiers the diagonal worked out in AxCoreActivity.onCreate passes 7.8
        // inches, so the last resize argument becomes 1.
        assertEquals("resize(1280,800,3000,1)", calls.get(1));
    }

    /** One event with the given fingers down, each an id and its x; y is x + 1. */
    private static MotionEvent touch(int action, int... idAndX) {
        // Arguments come in pairs, so an odd trailing value is ignored; two pairs make a
        // two-finger event whose pointer indexes 0 and 1 follow argument order.
        int count = idAndX.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = idAndX[2 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idAndX[2 * i + 1];
            coords[i].y = idAndX[2 * i + 1] + 1;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private List<String> touchCalls() {
        List<String> touches = new ArrayList<String>();
        for (String call : calls) {
            // Drops the setActiveInputChannels call that comes before every touch report, so
            // multi-finger expectations read finger by finger.
            if (!call.startsWith("setActiveInputChannels")) {
                touches.add(call);
            }
        }
        return touches;
    }

    @Test
    public void aTouchReachesTheEngineAndItsLiftResetsTheChannels() {
        AxCoreView view = game.activity.m_axView;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 15));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 15));

        // Each report is x, y and finger id, with y one more than x as touch() builds it; lifting
        // the last finger also resets the input channels.
        assertEquals(asList("setActiveInputChannels(3)", "nativeOnTouch(10,11,0)",
                "setActiveInputChannels(3)", "nativeOnTouchMove(15,16,0)",
                "setActiveInputChannels(3)", "nativeOnTouchRelease(15,16,0)", "resetActiveInputChannels()"), calls);
    }

    @Test
    public void eachFingerKeepsItsIdWhateverTheOrderItLiftsIn() {
        AxCoreView view = game.activity.m_axView;
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointer2 = 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, 0, 10, 1, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | pointer2, 0, 10, 1, 20, 2, 30));
        // No index bits means pointer index 0, so finger 0 lifts at (10,11) while the other two
        // stay down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 10, 1, 20, 2, 30));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 25, 2, 35));
        // Pointer index 1 of an event whose fingers are ids 1 and 2 is id 2, so id 2 lifts first
        // at (35,36); the CANCEL then releases id 1 and resets the channels.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | pointer1, 1, 25, 2, 35));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 1, 25));

        assertEquals(asList("nativeOnTouch(10,11,0)", "nativeOnTouch(20,21,1)", "nativeOnTouch(30,31,2)",
                "nativeOnTouchRelease(10,11,0)",
                "nativeOnTouchMove(25,26,1)", "nativeOnTouchMove(35,36,2)",
                "nativeOnTouchRelease(35,36,2)", "nativeOnTouchRelease(25,26,1)", "resetActiveInputChannels()"),
                touchCalls());
    }

    @Test
    public void tiltReachesTheEngineOnTheNextFrameWhileTheGameRuns() {
        SensorManager sensors = (SensorManager) game.activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float[] reading = {10f, 20f, 9f};
        // The engine sees a reading only on the next frame, sent just before step().
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, reading).build());
        game.frame();
        shadowOf(((WindowManager) game.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
                .setRotation(Surface.ROTATION_90);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, reading).build());
        game.frame();
        game.controller.pause();
        float[] later = {30f, 10f, 9f};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, later).build());
        game.frame();
        game.controller.resume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, later).build());
        game.frame();

        // The reading is divided by ten and z sent as 0: at rotation 0, (10,20) gives (-20/10,
        // -10/10) = (-2,-1); at rotation 90 it gives (10/10, -20/10) = (1,-2). The reading sent
        // while paused is not taken, so the third frame repeats (1,-2), and after resume (30,10)
        // gives (3,-1).
        assertEquals(asList("nativeOnAccelerometer(-2.0,-1.0,0.0)", "step()",
                "nativeOnAccelerometer(1.0,-2.0,0.0)", "step()",
                "nativeOnAccelerometer(1.0,-2.0,0.0)", "step()",
                "nativeOnAccelerometer(3.0,-1.0,0.0)", "step()"), calls);
    }

    @Test
    public void musicPlaysOnceOrLoopedTakesItsVolumeStopsAndOutlastsAPause() {
        String packageName = game.activity.getPackageName();
        int music = game.activity.getResources().getIdentifier("music", "raw", packageName);
        // Registers the raw music resource with Robolectric's media player as a 1000 ms track that
        // prepares at once, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + packageName + "/" + music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AxCoreView view = game.activity.m_axView;

        // Request 6 plays the raw resource named by the first string, its float choosing play-once
        // for 0 and loop for 1; request 7 sets the volume from its float.
        game.request(6, "music", "", 0f);
        MediaPlayer once = view.m_mediaPlayer;
        assertTrue(once.isPlaying());
        assertFalse(once.isLooping());
        assertEquals(0f, shadowOf(once).getLeftVolume(), 0f);
        game.request(7, "", "", 0.5f);
        assertEquals(0.5f, shadowOf(once).getRightVolume(), 0f);

        game.request(6, "music", "", 1f);
        MediaPlayer looped = view.m_mediaPlayer;
        assertTrue(looped.isLooping());
        assertFalse(once.isPlaying());
        game.controller.pause();
        assertFalse(looped.isPlaying());
        game.controller.resume();
        assertTrue(looped.isPlaying());

        game.controller.pause();
        // A request while paused still releases the old player, leaving it in the END state, and a
        // new player becomes m_mediaPlayer.
        game.request(6, "music", "", 1f);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(looped).getState());
        MediaPlayer next = view.m_mediaPlayer;
        game.controller.resume();

        // Request 5 releases the current player and sets the field to null.
        game.request(5, "", "", 0f);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(next).getState());
        assertNull(view.m_mediaPlayer);
    }

    @Test
    public void aRecreatedScreenTakesOverTheHelpers() throws ReflectiveOperationException {
        // The second INIT runs on the recreated activity; afterwards the ad, keyboard and Play
        // Games helpers must all refer to the new activity, not the destroyed one.
        game.activity.AdControlQue("INIT", "AD,ADMOB", "");
        game.controller.recreate();
        AxCoreActivity screen = game.controller.get();
        screen.AdControlQue("INIT", "AD,ADMOB", "");
        Object admob = Game.field(AxFirebaseAds.class, "sInstance").get(null);
        assertSame(screen, Game.field(AxFirebaseAds.class, "mActivity").get(admob));

        AxKeyboard.showKeyboard();
        assertTrue(screen.m_layout.getChildAt(screen.m_layout.getChildCount() - 1) instanceof EditText);
        AxGooglePlayGames.signIn();
        assertNotNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void aBrowserRequestOpensItsUrl() {
        // Request 1 opens its first string through an ACTION_VIEW intent.
        game.request(1, "https://example.com/news", "", 0f);

        Intent browser = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());
    }

    @Test
    public void aQuitRequestClosesTheGame() {
        game.request(49, "", "", 0f);

        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void anUnknownRequestIsDroppedAndTheQueueMovesOn() {
        // Queued without a frame, so request 99 is first in the queue and 49 second.
        ShadowAxCoreLib.queueRequest(99, "", "", "", 0f, 0f);
        game.request(49, "", "", 0f);
        // One request is carried out per frame: the frame inside game.request took 99, which is
        // dropped, so 49 waits for the next frame.
        assertFalse(game.activity.isFinishing());
        game.frame();

        assertTrue(game.activity.isFinishing());
    }
}
