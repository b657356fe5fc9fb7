/*
 * Runs LoginActivity against a server started fresh for each test and checks the three outcomes of
 * the form: a right password saves the user in the default preferences and opens MainActivity, a
 * wrong one shows the server's message and stays, and an empty field is stopped on the screen. It
 * also checks that a stored userid skips the form, and that userDetails, sent with no fields,
 * still gets a reply.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.weldelin.vansalessudan.Activity.LoginActivity;
import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.loginPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import stubserver.StubServer;

/**
 * Robolectric gives each test a new application, so the default preferences start empty and a
 * userid from one test does not leak into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensMain() {
        LoginActivity login = StandIn.typeLogin("van1", "van123");
        // The login reply comes back on Retrofit's callback through the main looper, so the test
        // loops until an activity start is recorded; peek leaves it for getNextStartedActivity
        // below.
        StandIn.waitFor("MainActivity to open", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("2", pref.getString("userid", null));
        assertEquals("Van", pref.getString("usertype", null));
        assertEquals("1", pref.getString("store_id", null));
        assertEquals("Ahmed Van 1", pref.getString("username", null));
        assertEquals("van1@weldelin.sd", pref.getString("email", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = StandIn.typeLogin("van1", "wrong");
        assertEquals("Invalid username or password", StandIn.waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(PreferenceManager.getDefaultSharedPreferences(login).getString("userid", null));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() throws Exception {
        LoginActivity login = StandIn.typeLogin("van1", "");
        // Waits and idles so that a request, had one been sent, would have had time to answer;
        // only then do the null toast and activity checks show nothing was called.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedUserSkipsTheForm() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userid", "2").commit();
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No tap is made: with a userid stored, setup alone starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userDetailsReachesTheServerWithoutFields() throws Exception {
        Response<loginPojo> reply = ApiClient.getClient().create(APIinterface.class).userDetails().execute();
        assertTrue(reply.isSuccessful());
        assertEquals("Enter username and password", reply.body().getMessage());
    }
}
