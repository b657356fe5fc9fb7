package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Activity.LoginActivity;
import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Interface.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import io.realm.Realm;
import stubserver.StubServer;

/**
 * Shared test helper: starts the server stand-in on a free port, points ApiClient at it, logs in
 * through the real LoginActivity and waits for Retrofit's callbacks on the main looper.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Starts a fresh server (its own copy of the data) and points the app at it; empties the cart store. */
    public static StubServer startServer() {
        // Port 0 lets the system pick a free port, so servers from different tests never clash.
        StubServer server = StubServer.start(0);
        // This is set before any screen is built, so the app's calls go to this server.
        ApiClient.BASE_URL = server.getBaseUrl();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Realm accepts writes only inside a transaction. This clears cart and scan rows left by
        // an earlier test.
        realm.deleteAll();
        realm.commitTransaction();
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets replies already queued be handled before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep lets Retrofit's network thread deliver its reply before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a toast is shown and returns its text. */
    public static String waitForToast() {
        waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the credentials into LoginActivity and taps login; returns the login screen. */
    public static LoginActivity typeLogin(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The click only sends the call. Callers wait for its reply.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in through LoginActivity and starts the MainActivity it opens. */
    public static MainActivity loginAs(String username, String password) {
        LoginActivity login = typeLogin(username, password);
        waitFor("MainActivity to open", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // MainActivity is built from the very intent login started, extras included.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Picks MainActivity's options menu item with this title. */
    private static void select(MainActivity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        // The menu is filled off-screen so an item can be picked by title. Every item with that
        // title is selected, and none if no item has it.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                activity.onOptionsItemSelected(menu.getItem(i));
            }
        }
    }

    /** Opens the screen of MainActivity's options menu item with this title; returns the fragment shown. */
    public static Fragment open(MainActivity activity, String title) {
        select(activity, title);
        return shown(activity);
    }

    /**
     * Opens the screen with this menu title and goes back from it at once, before any reply it asked
     * for has been handled; then lets those replies come.
     */
    public static void openAndLeave(MainActivity activity, String title) throws InterruptedException {
        select(activity, title);
        // The open transaction runs now, so the pop removes the screen while its calls are still
        // out.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The sleep lets the replies arrive, then idling delivers them after the screen has gone.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the server down, scrolls to the end of the list: the next page fails and the network
     * toast shows. Then starts the server again on its port and scrolls, which asks for that page
     * again. Returns the server started again.
     */
    public static StubServer failNextPageThenRetry(StubServer server, RecyclerView rv) throws InterruptedException {
        rows(rv);
        // The port is kept so the restarted server has the same URL the app already uses.
        int port = server.getPort();
        server.stop();
        // The reset makes sure the toast awaited is this failure, not an older one.
        ShadowToast.reset();
        waitFor("the failed page", () -> {
            // Scrolls each round until the load of the next page fails and toasts.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return ShadowToast.getLatestToast() != null;
        });
        assertEquals("There is some problem.Check Internet Connection", ShadowToast.getTextOfLatestToast());
        StubServer again = server.startAgain(port);
        // Scrolling up and then far down fires a new scroll event, which asks for the failed page
        // again.
        rv.scrollBy(0, -50);
        rv.scrollBy(0, 100000);
        return again;
    }

    /** The text of the TextView with this id inside parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The item view the list shows at this position, scrolled into place once a late reply has settled. */
    public static View shownRow(RecyclerView rv, int position) {
        waitFor("row " + position, () -> {
            // Scrolls again each round, since a late reply can change the list under it.
            rv.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the list and for any load-more to end (no loading row left); returns the row count. */
    public static int rows(RecyclerView rv) throws InterruptedException {
        waitFor("the list", () -> rv.getAdapter() != null);
        // The sleep gives the first page's reply time to arrive before checking for a loading row.
        Thread.sleep(300);
        // View type 0 is the loading row. Any other type in the last row means load-more has
        // ended.
        waitFor("load-more to end", () -> rv.getAdapter().getItemViewType(rv.getAdapter().getItemCount() - 1) != 0);
        return rv.getAdapter().getItemCount();
    }

    /** The fragment shown in fl_container once pending transactions have run. */
    public static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Pending transactions run first, so fl_container holds the newest fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertNotNull(fragment);
        return fragment;
    }
}
