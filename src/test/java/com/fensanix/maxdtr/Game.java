/*
 * Resets shared state, builds AxCoreActivity through Robolectric and keeps the renderer AxCoreView
 * installed, so a test can create the surface, draw frames and queue engine requests by hand.
 * start() is the entry point, and the ad, keyboard, billing and Play Games singletons that tests
 * share with the activity are all cleared before the activity is built.
 */
package com.fensanix.maxdtr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.android.billingclient.api.Store;
import com.google.android.gms.auth.api.Auth;
import com.tallanor.axcore.AxAdManager;
import com.tallanor.axcore.AxFirebaseAds;
import com.tallanor.axcore.AxGoogleBilling;
import com.tallanor.axcore.AxGooglePlayGames;
import com.tallanor.axcore.AxKeyboard;
import com.tallanor.axcore.AxSmaatoAds;
import com.tallanor.axcore.ShadowAxCoreLib;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

/**
 * The game started as Android starts it, with the engine stand-in fresh and what the start posted
 * delivered. The test plays the GL thread, which never runs under Robolectric, and the engine's
 * side of the request queue.
 */
public final class Game {
    public final ActivityController<AxCoreActivity> controller;
    public final AxCoreActivity activity;
    private final GLSurfaceView.Renderer renderer;

    private Game() throws ReflectiveOperationException {
        // The helpers are singletons whose state would outlive a test in the same sandbox.
        for (Class<?> helper : new Class<?>[] {AxAdManager.class, AxFirebaseAds.class, AxSmaatoAds.class,
                AxKeyboard.class, AxGoogleBilling.class, AxGooglePlayGames.class}) {
            // Nulling each helper's static sInstance before the activity starts means the helpers
            // it initializes belong to this test's activity.
            field(helper, "sInstance").set(null, null);
        }
        ShadowAxCoreLib.reset();
        Store.reset();
        Auth.GoogleSignInApi.signOut(null);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before the activity is built, so the accelerometer is already registered when
        // AxCoreView starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        // setup() takes the activity through create, start and resume; idle() then delivers what
        // those steps posted to the main looper.
        controller = Robolectric.buildActivity(AxCoreActivity.class).setup();
        activity = controller.get();
        idle();
        // GLSurfaceView keeps its renderer in a private field, and reading it lets the test make
        // the calls the GL thread would.
        renderer = (GLSurfaceView.Renderer) field(GLSurfaceView.class, "mRenderer").get(activity.m_axView);
    }

    public static Game start() {
        try {
            return new Game();
        } catch (ReflectiveOperationException e) {
            // A reflection failure means a helper or GLSurfaceView field name no longer matches,
            // and fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public void surface(int width, int height) {
        // Created before changed, the order GLSurfaceView follows; null is passed for the GL
        // objects.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    public void frame() {
        renderer.onDrawFrame(null);
    }

    /** The engine queues one request, which the next frame carries out. */
    public void request(int type, String str1, String str2, float float1) {
        ShadowAxCoreLib.queueRequest(type, str1, str2, "", float1, 0f);
        frame();
    }

    /** Lets what the stand-ins post for later reach its listeners. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
