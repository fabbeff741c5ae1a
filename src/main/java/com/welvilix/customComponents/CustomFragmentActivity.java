/*
 * Same pairing as CustomActivity, but on the support FragmentActivity, for screens that host
 * support-library fragments: onPause starts UIApplication's transition timer and onResume stops
 * it.
 */
package com.welvilix.customComponents;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.welvilix.UIApplication;

public class CustomFragmentActivity extends FragmentActivity {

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
