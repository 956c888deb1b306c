package com.fensanix.maxdtr;

import android.util.Log;

import com.tallanor.axcore.AxCoreLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Firebase calls onTokenRefresh when the registration token is created or replaced.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "REG_Token";

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Log the token
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        //Call the helper method that hands the token to the script engine, once per refresh
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

        Log.d(TAG, "Refreshed token: " + token);
        // The token goes unquoted into the script text.
        AxCoreLib.postAxScript("Log(Refreshed token) RunMacro(OnHandleGCM,"+token+")");
    }



}
