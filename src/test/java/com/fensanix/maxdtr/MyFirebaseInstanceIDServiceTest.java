/*
 * Checks that the manifest routes the instance-ID refresh action to MyFirebaseInstanceIDService,
 * and that one started command sends the engine exactly one script: a log line and an OnHandleGCM
 * macro carrying the current token.
 */
package com.fensanix.maxdtr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tallanor.axcore.ShadowAxCoreLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {
    @Test
    public void aRefreshedTokenReachesTheEngineOnce() {
        ShadowAxCoreLib.reset();
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage("com.fensanix.maxdtr");
        ResolveInfo registered = RuntimeEnvironment.getApplication().getPackageManager().resolveService(refresh, 0);
        assertEquals(MyFirebaseInstanceIDService.class.getName(), registered.serviceInfo.name);

        // create() and then a single startCommand; the expected list has one entry, so a refresh
        // must not send the token twice.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(asList("Log(Refreshed token) RunMacro(OnHandleGCM," + token + ")"), ShadowAxCoreLib.scripts);
    }
}
