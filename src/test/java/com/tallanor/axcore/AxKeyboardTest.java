/*
 * Shows and hides AxKeyboard's text field in the game layout and checks the key codes the engine
 * receives as text is typed and deleted.
 */
package com.tallanor.axcore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fensanix.maxdtr.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxKeyboardTest {
    private ViewGroup layout;
    private InputMethodManager inputMethods;

    @Before
    public void startTheGame() {
        Game game = Game.start();
        // The layout is the content view's first child, the RelativeLayout that AxCoreActivity
        // handed to the keyboard.
        layout = (ViewGroup) ((ViewGroup) game.activity.findViewById(android.R.id.content)).getChildAt(0);
        inputMethods = (InputMethodManager) game.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Test
    public void typedAndDeletedCharactersReachTheEngine() {
        AxKeyboard.showKeyboard();
        // showKeyboard adds the field as the layout's last child, focuses it and opens the soft
        // keyboard.
        EditText field = (EditText) layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(inputMethods).isSoftInputVisible());

        field.append("a");
        field.append("B");
        field.append("1");
        field.getText().delete(1, 3);

        // Each added character is sent as its code, 97 for 'a'; 'B' and '1' are each wrapped in
        // enableKeyState and disableKeyState(306), and deleting two characters sends code 8 twice.
        assertEquals(asList("keyboardDirect(97)",
                "enableKeyState(306)", "keyboardDirect(66)", "disableKeyState(306)",
                "enableKeyState(306)", "keyboardDirect(49)", "disableKeyState(306)",
                "keyboardDirect(8)", "keyboardDirect(8)"), ShadowAxCoreLib.calls);
    }

    @Test
    public void hidingTakesTheFieldOutOfTheLayoutOnceAndKeepsWhatWasTyped() {
        int views = layout.getChildCount();
        AxKeyboard.showKeyboard();
        ((EditText) layout.getChildAt(views)).append("a");
        AxKeyboard.hideKeyboard();
        assertEquals(views, layout.getChildCount());
        assertEquals(asList("keyboardDirect(97)"), ShadowAxCoreLib.calls);
        assertFalse(shadowOf(inputMethods).isSoftInputVisible());

        // A second hide removes nothing more and leaves the soft keyboard closed.
        AxKeyboard.hideKeyboard();
        assertEquals(views, layout.getChildCount());
        assertFalse(shadowOf(inputMethods).isSoftInputVisible());
    }
}
