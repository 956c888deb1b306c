/*
 * Checks AxCoreLib's by-name settings readers for the activity: a missing name gives null as text,
 * -1 as an integer and false as a boolean, a value that is not a number reads as -1, and one that
 * is not boolean text reads as false.
 */
package com.tallanor.axcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fensanix.maxdtr.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxCoreLibTest {
    @Test
    public void settingsAreReadByNameWithTheirFallbacks() {
        Activity game = Game.start().activity;

        assertEquals("AD,ADMOB", AxCoreLib.GetPackageResourceByName(game, "ADDEFAULT"));
        assertNull(AxCoreLib.GetPackageResourceByName(game, "NO_SUCH_SETTING"));

        // SMAATO_PUBLISHERID parses as an int; ADDEFAULT's "AD,ADMOB" does not, so it reads as -1.
        assertEquals(1100000000, AxCoreLib.GetPackageResourceByNameInt(game, "SMAATO_PUBLISHERID"));
        assertEquals(-1, AxCoreLib.GetPackageResourceByNameInt(game, "ADDEFAULT"));
        assertEquals(-1, AxCoreLib.GetPackageResourceByNameInt(game, "NO_SUCH_SETTING"));

        assertTrue(AxCoreLib.GetPackageResourceByNameBool(game, "TEST_TRUE"));
        assertTrue(AxCoreLib.GetPackageResourceByNameBool(game, "TEST_ONE"));
        assertFalse(AxCoreLib.GetPackageResourceByNameBool(game, "ADDEFAULT"));
        assertFalse(AxCoreLib.GetPackageResourceByNameBool(game, "NO_SUCH_SETTING"));
    }
}
