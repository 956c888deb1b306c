/*
 * Runs a native engine inside a GLSurfaceView through AxCoreLib. The constructor sets up an OpenGL
 * ES 3 context, a renderer and a gravity or accelerometer listener. On the GL thread, each frame
 * handles at most one queued native request (browser, music, volume, ad, quit), sends the latest
 * tilt and then steps the engine. Tilt values are written by the sensor callback and read per
 * frame in UpdateSensor. onPauseMinor and onResumeMinor work as a pair: pause records in a native
 * global whether music was playing and stops sensor events, and resume restarts the music and
 * sensor from that record.
 */
package com.fensanix.maxdtr;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.tallanor.axcore.AxCoreLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AxCoreView extends GLSurfaceView {
    private static final String TAG = "AX";
    private static final boolean DEBUG = true;
    float[] mAccelerometer;
    float[] mMagnetic;
    AxCoreActivity m_axCoreRef;
    MediaPlayer m_mediaPlayer;
    private Context m_contextRef;
    int m_curDisplayOrientation;
    private Sensor m_accSensor;
    Display m_Display;
    /**
     * When true, every music method below returns before touching the player.
     */
    boolean m_disableSound=false;
    /**
     * The listener writes only X and Y; Z is passed to the engine as it stands.
     */
    float m_sensorX;
    float m_sensorY;
    float m_sensorZ;
    private SensorManager m_sensorManager;
      /**
       * Turns device axes into screen axes for the current display rotation and scales them by
       * 0.1. Example: at ROTATION_0 with values {2.0, 5.0, ...} it gives m_sensorX = -0.5 and
       * m_sensorY = -0.2.
       */
      private final SensorEventListener mySensorListener = new SensorEventListener() {
          @Override
          public void onSensorChanged(SensorEvent event)
          {
              // Rotation is read on each event, so a screen turn takes effect with the next
              // reading.
              int orientation = m_Display.getRotation();

              // Sometimes, you may have to negate the values of X and Y axis, or even swap them
              // as the rotation occurs. The following switch statement should manage that.
              switch(orientation) {
                  case Surface.ROTATION_0:
                      m_sensorX = event.values[1]*0.1f * -1;
                      m_sensorY = event.values[0]*0.1f * -1;
                      break;
                  case Surface.ROTATION_90:
                      m_sensorX = event.values[0]*0.1f;
                      m_sensorY = event.values[1]*0.1f * -1;
                      break;
                  case Surface.ROTATION_180:
                      m_sensorX = event.values[1]*0.1f;
                      m_sensorY = event.values[0]*0.1f;
                      break;
                  case Surface.ROTATION_270:
                      m_sensorX = event.values[0]*0.1f * -1;
                      m_sensorY = event.values[1]*0.1f;
                      break;
              }

          }

          @Override
          public void onAccuracyChanged(Sensor sensor, int accuracy) {

          }
      };

    /**
     * Called once per frame from onDrawFrame, so only the newest reading reaches the engine and
     * readings in between are overwritten.
     */
    public void UpdateSensor(){
        AxCoreLib.nativeOnAccelerometer(m_sensorX, m_sensorY, m_sensorZ);
    }

    public AxCoreView(Context context, AxCoreActivity axactivity) {
        super(context);
        m_axCoreRef=axactivity;

        mAccelerometer=null;
        mMagnetic=null;


        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();

        if(DEBUG)Log.d(TAG, "OPENGLES VERSION FROM STUB: "+info.reqGlEsVersion);

        m_mediaPlayer =null;



        m_contextRef = context;

        // The client version and config chooser have to be set before setRenderer, which
        // GLSurfaceView requires.
        setEGLContextClientVersion(3);

        // Tries RGB565 with no depth first; if that call throws it tries RGB888, and then RGB888
        // with a 16-bit depth buffer.
        try {
            setEGLConfigChooser(5, 6, 5, 0, 0, 0);
        } catch (Exception e){
            try {
            setEGLConfigChooser(8, 8, 8, 0, 0, 0);
            } catch (Exception e1){
                setEGLConfigChooser(8, 8, 8, 0, 16, 0);
            }
        }
        // Asks to keep the EGL context while paused, so onSurfaceCreated and native init need not
        // rerun after every resume.
        setPreserveEGLContextOnPause(true);

        setRenderer(new Renderer(context, this));
        m_Display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        m_curDisplayOrientation=m_Display.getRotation();


        m_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);


        // Prefer the gravity sensor, fall back to the accelerometer
        if (m_sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null){
            // Kept so onResumeMinor re-registers the same sensor that was chosen here.
            m_accSensor=m_sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            m_sensorManager.registerListener(mySensorListener, m_sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
            Log.e(TAG,"GRAVITY REGISTERED AS SENSOR");
        } else{
            m_accSensor=m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            m_sensorManager.registerListener(mySensorListener, m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            Log.e(TAG,"ACCELEROMETER REGISTERED AS SENSOR");
        }


    }



    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void onPauseMinor() {
        Log.d(TAG, "GL onPauseMinor");

        // Cleared first so the flag reads TRUE only if music was actually playing when paused.
        AxCoreLib.SetGlobalValue("STARTPLAYBACKONRESUME", "FALSE");
        try {

            if (m_mediaPlayer != null && m_mediaPlayer.isPlaying()) {
                Log.d(TAG, "Pausing music 2");
                m_mediaPlayer.pause();
                AxCoreLib.SetGlobalValue("STARTPLAYBACKONRESUME", "TRUE");

            }
        } catch (IllegalStateException e) {

            Log.d(TAG, "Pausing music 2 exception:" + e.toString());
        }

        // No sensor events arrive while paused; onResumeMinor registers the listener again.
        m_sensorManager.unregisterListener(mySensorListener);
    }

    public void onResumeMinor() {
        Log.d(TAG, "GL onResumeMinor");

        try {
            // compareToIgnoreCase accepts any letter case. A null player or null global value
            // throws, and the catch below logs it.
            if (AxCoreLib.GetGlobalValue("STARTPLAYBACKONRESUME").compareToIgnoreCase("TRUE") == 0) {
                Log.d(TAG, "starting music 2");
                m_mediaPlayer.start();
            }
        } catch (Exception e) {
            Log.d(TAG, "starting music 2 exception:" + e.toString());
        }

        m_sensorManager.registerListener(mySensorListener, m_accSensor, SensorManager.SENSOR_DELAY_GAME);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // A MOVE event bundles every active pointer, while down and up events refer to the single
        // pointer at the action index.
        final int pointerNumber=event.getPointerCount();
        final int actionIndex=event.getActionIndex();

        // Set on every touch event and reset only when the last finger lifts.
        AxCoreLib.setActiveInputChannels(3);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:   // first finger down only
            case MotionEvent.ACTION_POINTER_DOWN:   // second and subsequent fingers down
            case MotionEvent.ACTION_POINTER_2_DOWN:
                AxCoreLib.nativeOnTouch((int)event.getX(actionIndex), (int)event.getY(actionIndex), event.getPointerId(actionIndex));

                break;
            case MotionEvent.ACTION_MOVE:   // first and subsequent fingers move
                // Each pointer is reported with its stable id, so the engine can follow fingers
                // even when their indices shift.
                for (int q=0;q<pointerNumber;q++) {
                    int pointerID=event.getPointerId(q);
                    AxCoreLib.nativeOnTouchMove((int) event.getX(q), (int) event.getY(q), pointerID);
                }

                break;
            case MotionEvent.ACTION_UP:     // first finger up only
            case MotionEvent.ACTION_POINTER_UP:     // second and subsequent fingers up
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_CANCEL: // terminate all fingers
                AxCoreLib.nativeOnTouchRelease((int)event.getX(actionIndex), (int)event.getY(actionIndex), event.getPointerId(actionIndex));
                // The count still includes the lifting pointer. With two fingers, POINTER_UP has a
                // count of 2 and no reset; the final ACTION_UP has 1 and resets.
                if (pointerNumber == 1) {
                    AxCoreLib.resetActiveInputChannels();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    void AxCallBrowser(String strParam) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(strParam));
        // The flag lets startActivity run from a context that need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_contextRef.startActivity(intent);
    }
    public void AxStreamMusicFile(String strFilename, boolean bLoop){
        if (m_disableSound) return;
        // Looks up res/raw by name, so the name is given without an extension; 0 means no such
        // resource.
        int resID=m_contextRef.getResources().getIdentifier(strFilename, "raw", m_contextRef.getPackageName());
        if (resID==0){
            Log.e(TAG, "AxStreamMusicFile failed to load resource "+strFilename);
            return;
        }

        // Any earlier player is stopped and released before a new one is created, so only one
        // exists at a time.
        if (m_mediaPlayer != null) {
            if (m_mediaPlayer.isPlaying()) {
                m_mediaPlayer.stop();
            }
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
        m_mediaPlayer = MediaPlayer.create(m_contextRef, resID);
        // Starts silent; an audible level comes later through SetMusicVolume, queue type 7.
        m_mediaPlayer.setVolume(0f, 0f);
        m_mediaPlayer.setLooping(bLoop);
        m_mediaPlayer.start();
    }
    public void SetMusicVolume(float fVolume){
        if (m_disableSound) return;
        if (m_mediaPlayer != null) {
            m_mediaPlayer.setVolume(fVolume, fVolume);
        }
    }
    public void AxStopMusic(){
        if (m_disableSound) return;
        if (m_mediaPlayer != null) {
            m_mediaPlayer.stop();
            m_mediaPlayer.release();
            // Nulled so later stop, volume and resume calls see that no player exists.
            m_mediaPlayer = null;
        }
    }



    /**
     * Static, so it reaches the view only through m_axViewRef; its callbacks run on the GL thread.
     */
    private static class Renderer implements GLSurfaceView.Renderer {


        /**
         * Filled in the constructor and handed to native init whenever a surface is created.
         */
        private String m_apkFilePath = "";
        private String m_cacheFilePath = "";
        private String m_classPath = "";

        private Context context;
        private AxCoreView m_axViewRef;
        public Renderer(Context cont, AxCoreView axCoreView) {
            context=cont;
            m_axViewRef=axCoreView;



            // need to keep this information for later
            PackageManager pm = this.context.getPackageManager();
            // If the app cannot find its own package info, this is turned into a RuntimeException
            // and the view cannot be built.
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("Unable to locate assets, aborting...");
            }

            // e.g. package com.fensanix.maxdtr gives
            // com/fensanix/maxdtr/AxCoreActivity.
            m_classPath=(context.getPackageName() + "/" + "AxCoreActivity").replace(".", "/");
            m_apkFilePath = ai.sourceDir;
            m_cacheFilePath = ai.dataDir;
        }

        /**
         * Every branch, including default, calls QueThisDone, so each item is acknowledged whether
         * or not it is handled. The tilt is sent before step, so the engine sees this frame's
         * reading.
         */
        public void onDrawFrame(GL10 gl) {
            // Handle one queued request from the native side per frame
            switch (AxCoreLib.QueGetThisType()) {
                case 1:
                    if (m_axViewRef.DEBUG) Log.e(TAG, "Browser Call");
                    m_axViewRef.AxCallBrowser(AxCoreLib.QueGetThisStr1());
                    AxCoreLib.QueThisDone();
                    break;
                case 5:
                    if (m_axViewRef.DEBUG) Log.e(TAG, "Stop Music Call");
                    m_axViewRef.AxStopMusic();
                    AxCoreLib.QueThisDone();
                    break;

                case 6:
                    if (m_axViewRef.DEBUG) Log.e(TAG, "Play Music Call");

                    // A zero float plays once, and any other value loops; for example 1.0 loops.
                    if (AxCoreLib.QueGetThisFloat1() == 0) {
                        m_axViewRef.AxStreamMusicFile(AxCoreLib.QueGetThisStr1(), false);
                    } else {
                        m_axViewRef.AxStreamMusicFile(AxCoreLib.QueGetThisStr1(), true);
                    }
                    AxCoreLib.QueThisDone();
                    break;
                case 7:
                    if (m_axViewRef.DEBUG) Log.e(TAG, "Music Volume Call");
                    m_axViewRef.SetMusicVolume(AxCoreLib.QueGetThisFloat1());
                    AxCoreLib.QueThisDone();
                    break;
                case 11:
                    if (m_axViewRef.DEBUG) Log.e(TAG, "Advertisement Call");
                    m_axViewRef.m_axCoreRef.AdControlQue(AxCoreLib.QueGetThisStr1(), AxCoreLib.QueGetThisStr2(), AxCoreLib.QueGetThisStr3());
                    AxCoreLib.QueThisDone();

                    break;
                // Asks the activity to quit; the item is still acknowledged afterwards.
                case 49:
                    m_axViewRef.m_axCoreRef.FcQuitNow();
                    AxCoreLib.QueThisDone();

                    break;


                default:
                    AxCoreLib.QueThisDone();

                    break;
            }

            m_axViewRef.UpdateSensor();
            AxCoreLib.step();

        }


        public void onSurfaceChanged(GL10 gl, int w, int h) {
            long totalMemory;
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memInfo);
                // Total memory in decimal megabytes: 3,000,000,000 bytes gives 3000. If the query
                // throws, 2048 is used.
                totalMemory = memInfo.totalMem / 1000000L;
            } catch (Exception e){
                totalMemory=2048;
            }

            // The last argument is 1 when the activity's cs_screensize is over 7.8 and 0
            // otherwise.
            AxCoreLib.resize(w,h,(int)totalMemory, m_axViewRef.m_axCoreRef.cs_screensize>7.8 ? 1 : 0);
        }


        /**
         * Runs on each new GL surface and context, which then reinitialises the native engine with
         * the APK path, data directory and class path.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            AxCoreLib.init(m_apkFilePath, m_cacheFilePath, m_classPath);
        }
    }




}
