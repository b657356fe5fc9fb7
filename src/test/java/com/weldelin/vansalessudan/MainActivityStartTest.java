/*
 * Checks that MainActivity, started with a van user's userid, usertype and store_id already in the
 * default preferences, shows HomeFragmentVan in fl_container once setup has run, with no login
 * screen and no server started.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Van.Fragment.HomeFragmentVan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsOnHomeWithStoredUser() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("userid", "V1").putString("usertype", "Van").putString("store_id", "S1").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() takes the activity through create, start and resume, so the first fragment
        // transaction has run before this lookup.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof HomeFragmentVan);
    }
}
