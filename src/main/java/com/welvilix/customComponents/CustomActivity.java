/*
 * Base activity in which onPause starts UIApplication's activity transition timer and onResume
 * stops it. Subclasses that override these must call super to keep that pairing.
 */
package com.welvilix.customComponents;

import android.app.Activity;
import android.util.Log;

import com.welvilix.UIApplication;

public class CustomActivity extends Activity {

    @Override
    public void onResume() {
        super.onResume();
        Log.e("PUZZLE_LOGIC", "foreground");
        ((UIApplication) this.getApplication()).stopActivityTransitionTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((UIApplication) this.getApplication()).startActivityTransitionTimer();
    }
}
