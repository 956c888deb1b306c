// Stand-in for the native AxCore engine (libAxCore, not rebuilt): a Robolectric shadow of
// AxCoreLib that records what the Java side hands the engine and holds the engine's request
// queue, which the engine's side (a test or a run) fills. Its state is static and Robolectric does
// not reset it: reset() it before each run.
package com.tallanor.axcore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Implements(AxCoreLib.class)
public class ShadowAxCoreLib {
    /** Each call of the Java side, in order, written as name(arg,arg,...). */
    public static final List<String> calls = new ArrayList<String>();
    /** The scripts posted with postAxScript, in order. */
    public static final List<String> scripts = new ArrayList<String>();
    public static final Map<String, String> globals = new HashMap<String, String>();
    private static final LinkedList<Object[]> requests = new LinkedList<Object[]>();

    public static void reset() {
        calls.clear();
        scripts.clear();
        globals.clear();
        requests.clear();
    }

    /** The engine queues a request for the Java side, which takes one each frame. */
    public static void queueRequest(int type, String str1, String str2, String str3, float float1, float float2) {
        requests.add(new Object[] {type, str1, str2, str3, float1, float2});
    }

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ",").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    private static Object head(int field, Object empty) {
        return requests.isEmpty() ? empty : requests.getFirst()[field];
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static void init(String apkFilePath, String cacheFilePath, String classPath) {
        record("init", apkFilePath, cacheFilePath, classPath);
    }

    @Implementation
    protected static void resetActiveInputChannels() {
        record("resetActiveInputChannels");
    }

    @Implementation
    protected static void setActiveInputChannels(int channels) {
        record("setActiveInputChannels", channels);
    }

    @Implementation
    protected static void nativeOnTouch(int x, int y, int pointerId) {
        record("nativeOnTouch", x, y, pointerId);
    }

    @Implementation
    protected static void nativeOnTouchMove(int x, int y, int pointerId) {
        record("nativeOnTouchMove", x, y, pointerId);
    }

    @Implementation
    protected static void nativeOnTouchRelease(int x, int y, int pointerId) {
        record("nativeOnTouchRelease", x, y, pointerId);
    }

    @Implementation
    protected static void keyboardDirect(int keycode) {
        record("keyboardDirect", keycode);
    }

    @Implementation
    protected static void enableKeyState(int keycode) {
        record("enableKeyState", keycode);
    }

    @Implementation
    protected static void disableKeyState(int keycode) {
        record("disableKeyState", keycode);
    }

    @Implementation
    protected static void nativeOnAccelerometer(float x, float y, float z) {
        record("nativeOnAccelerometer", x, y, z);
    }

    @Implementation
    protected static void resize(int width, int height, int totalMemory, int tablet) {
        record("resize", width, height, totalMemory, tablet);
    }

    @Implementation
    protected static void step() {
        record("step");
    }

    @Implementation
    protected static void postAxScript(String script) {
        scripts.add(script);
    }

    @Implementation
    protected static String GetGlobalValue(String name) {
        return globals.containsKey(name) ? globals.get(name) : "";
    }

    @Implementation
    protected static void SetGlobalValue(String name, String value) {
        globals.put(name, value);
    }

    @Implementation
    protected static int QueGetThisType() {
        return (Integer) head(0, 0);
    }

    @Implementation
    protected static String QueGetThisStr1() {
        return (String) head(1, "");
    }

    @Implementation
    protected static String QueGetThisStr2() {
        return (String) head(2, "");
    }

    @Implementation
    protected static String QueGetThisStr3() {
        return (String) head(3, "");
    }

    @Implementation
    protected static float QueGetThisFloat1() {
        return (Float) head(4, 0f);
    }

    @Implementation
    protected static float QueGetThisFloat2() {
        return (Float) head(5, 0f);
    }

    @Implementation
    protected static void QueThisDone() {
        if (!requests.isEmpty()) {
            requests.removeFirst();
        }
    }
}
