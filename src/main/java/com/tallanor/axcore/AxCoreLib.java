package com.tallanor.axcore;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

//
// These are all the Ax Script native build in functions we know about.
// Developers can add new ones using the native interface
//

public class AxCoreLib
{

	public AxCoreLib()
	{
	}

	static {
		// Runs when the class is first used. Every native method below needs this library loaded,
		// or it throws UnsatisfiedLinkError.
		System.loadLibrary("AxCore");
	}

	public static native void init
	(
		String apkFilePath, String cacheFilePath, String classPath //Init AxGod with the paths we know about
	);

	public static native void resetActiveInputChannels();
	public static native void setActiveInputChannels( int channels );
	public static native void nativeOnTouch( int x, int y, int pointerId );
	public static native void nativeOnTouchMove( int x, int y, int pointerId );
	public static native void nativeOnTouchRelease( int x, int y, int pointerId );
	public static native void keyboardDirect( int keycode );
	public static native void enableKeyState( int keycode );
	public static native void disableKeyState( int keycode );
	public static native void nativeOnAccelerometer( float x, float y, float z );
	
	public static native void resize( int width, int height, int totalMemory, int tablet );
	public static native void step(); //Simulate the GOD
	public static native void postAxScript( String szstring ); // push a command into the script system queue
	
	public static native void processInteruptScripts(); //get the interrupt scripts out of the buffer to run
	public static native void processInteruptEndScripts();
	
	public static native String GetGlobalValue(String name);
	public static native void SetGlobalValue(String name, String value);

	/**
	 * Set to 1 to log every resource lookup with its value.
	 */
	private static int axDebugMode = 0;
	// GetPackageResourceByName
	// loads the value from the
	//strings.xml in the res/values directory, 
	//and returns null if it cant be found there
    public static String GetPackageResourceByName(Activity activity, String identifier){

    	String key_id = null;
    	String packageName = activity.getPackageName();
    	try{
    		Resources resources = activity.getResources();
    		// getIdentifier returns 0 for an unknown name, and getString(0) then throws. The catch
    		// turns that into a null result.
    		int resource = resources.getIdentifier(identifier, "string", packageName);
    		// The debug log also calls getString, so a missing name throws here first and lands in
    		// the same catch.
    		if (axDebugMode == 1)
    	    	Log.d("AX" , "GetPackageResourceByName:"+identifier + " Value:"+activity.getString(resource));
    		key_id = activity.getString(resource);
    	}
    	catch(Exception e)
    	{
    		Log.e("AX","MISSING "+ identifier + " in strings!!");
    		key_id = null;
    	}
    	
		return key_id;
	}
	
    /**
     * Returns -1 when the name is missing or its text is not an integer. A stored value of -1
     * looks the same.
     */
    public static int GetPackageResourceByNameInt(Activity activity, String identifier){
    	//return number..
    	int key_id = -1;
    	String packageName = activity.getPackageName();
    	try{
    		int resource = activity.getResources().getIdentifier(identifier, "string", packageName);
    		if (axDebugMode == 1)
    	    	Log.d("AX" , "GetPackageResourceByName:"+identifier + " Value:"+activity.getString(resource));
    		key_id = Integer.parseInt(activity.getString(resource));
    	}
    	catch(Exception e)
    	{
    		Log.e("AX","MISSING "+ identifier + " in strings!!");
    	}
		return key_id;
	}
    
    /**
     * True only for "true" in any case or exactly "1". Any other text, or a missing name, gives
     * false.
     */
    public static boolean GetPackageResourceByNameBool(Activity activity, String identifier){
    	
    	String packageName = activity.getPackageName();
    	try{
    		int resource = activity.getResources().getIdentifier(identifier, "string", packageName);
    		if (axDebugMode == 1)
    	    	Log.d("AX" , "GetPackageResourceByName:"+identifier + " Value:"+activity.getString(resource));
    		if ( activity.getString(resource).compareToIgnoreCase("true") == 0)
    		{
    			return true;
    		}
    		if ( activity.getString(resource).compareTo("1") == 0)
    		{
    			return true;
    		}
    	}
    	catch(Exception e)
    	{
    		Log.e("AX","MISSING "+ identifier + " in strings!!");
    	}
		return false;
	}
    
    public static native int QueGetThisType(); //0 == no que message waiting
    public static native String QueGetThisStr1();
    public static native String QueGetThisStr2();
    public static native String QueGetThisStr3();
    public static native float 	QueGetThisFloat1();
    public static native float 	QueGetThisFloat2();
    public static native void QueThisDone();
}
