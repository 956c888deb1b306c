/*
 * Captures soft-keyboard typing through an offscreen EditText and replays it as key input through
 * AxCoreLib. showKeyboard attaches the EditText to the layout, focuses and clears it, then forces
 * the input method open; hideKeyboard reverses those steps. Between those calls, the TextWatcher
 * compares each new text length with mKeyboardAnchor, the last length seen, and sends either the
 * added characters or one backspace per removed character. mCurrentlyShowing stops the EditText
 * from being added or removed twice.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class AxKeyboard {
    RelativeLayout mLayout;


    private FragmentActivity mActivity;
    private Context mContext;
    boolean mCurrentlyShowing = false;


    private static AxKeyboard sInstance = null;

    /**
     * A new instance is built only when the activity changes; later calls with the same activity
     * ignore the new layout.
     */
    public static void initialize(Context context, FragmentActivity activity, RelativeLayout layout) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new AxKeyboard(context, activity, layout);
        }
    }

    private TextWatcher inputTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // For example, with the anchor at 3, text "abcD" sends D wrapped in key 306. Shrinking
        // "abc" to "a" sends two backspaces. An edit that keeps the same length sends nothing.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // forward newly typed characters, or send backspaces for removed ones
            if(s.length() > mKeyboardAnchor){
                for(int x= mKeyboardAnchor; x< s.length(); x++) {
                    char c = s.charAt(x);
                    // Every character that is not lowercase, including digits, spaces and
                    // punctuation, is sent with key 306 held down.
                    if(!Character.isLowerCase(c))
                    {
                        AxCoreLib.enableKeyState(306); // left shift
                        AxCoreLib.keyboardDirect(c);
                        AxCoreLib.disableKeyState(306);
                    }
                    else
                    {
                        AxCoreLib.keyboardDirect(c);
                    }
                    Log.d("AX",(int)c+" character to send"+(int)c);
                }
            }else
            {
                int differenceX = mKeyboardAnchor - s.length();
                for(int x= differenceX; x> 0; x--) {
                    AxCoreLib.keyboardDirect(8); //VK_BACK
                }
            }
            // The new length becomes the baseline that the next change is compared against.
            mKeyboardAnchor = s.length();
        }
    };


    /**
     * The EditText is created invisible and positioned off screen at y -1000. It is attached to
     * mLayout only while the keyboard is showing.
     */
    private AxKeyboard(Context context, FragmentActivity activity,  RelativeLayout layout) {
        mLayout=layout;
        mActivity = activity;
        mContext = context;


        //setup keyboard properties
        mKeyboardAnchor = 0;

        //create view to be inserted into a view
        mKeyboardTarget = null;
        mKeyboardTarget = new EditText(mContext);
        mKeyboardTarget.setY(-1000);
        mKeyboardTarget.setBackgroundColor(Color.TRANSPARENT);
        mKeyboardTarget.addTextChangedListener(inputTextWatcher);
        mKeyboardTarget.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Returning true consumes the delete key event, so the EditText text does not
                // change because of it and the watcher sends no second backspace for it.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    AxCoreLib.keyboardDirect(8); //VK_BACK
                    return true;
                }
                return false;
            }
        });
        mKeyboardTarget.setVisibility(View.INVISIBLE);

    }

    /**
     * Length of the EditText text the last time the watcher ran; it is kept at 0 whenever the
     * field is cleared.
     */
    int mKeyboardAnchor;
    EditText mKeyboardTarget;

    public static void showKeyboard() {
            if(sInstance!= null)
            sInstance.showVirtualKeyboard();

    }

    public static void hideKeyboard() {
        if(sInstance!= null)
            sInstance.hideVirtualKeyboard();

    }

    /**
     * If there is no InputMethodManager, nothing happens and mCurrentlyShowing stays false. The
     * view must be added and focused before showSoftInput, so that the keyboard opens for this
     * field.
     */
    private void showVirtualKeyboard() {
        if(mCurrentlyShowing)
            return;
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {

            mLayout.addView(mKeyboardTarget);
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );

            mKeyboardTarget.setVisibility(View.VISIBLE);
            mKeyboardTarget.requestFocus();

            mKeyboardTarget.setText(""); //good clear the text and reset our count anchor
            mKeyboardAnchor = 0;

            imm.showSoftInput(mKeyboardTarget, InputMethodManager.SHOW_FORCED);
            mCurrentlyShowing = true;

        }
    }

    /**
     * The anchor is reset before the text is cleared, so the watcher sees no drop in length and
     * sends no backspaces. Removing the view lets the next showVirtualKeyboard add it to the
     * layout again.
     */
    private void hideVirtualKeyboard() {

        if(!mCurrentlyShowing)
            return;
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mKeyboardAnchor = 0; //good reset our count anchor and clear the text
            mKeyboardTarget.setText("");

            imm.hideSoftInputFromWindow(mKeyboardTarget.getWindowToken(), 0);

            mKeyboardTarget.setVisibility(View.INVISIBLE);
            mLayout.removeView(mKeyboardTarget);
            mCurrentlyShowing = false;
        }


    }



}
