/*
 * Robolectric tests drive the store user's Customers and Sales screens against a StubServer. Each
 * test starts a fresh server and logs in as store1 in setUp, and tearDown stops the server. The
 * pick helper opens the van/shop dialog found under the "retailer" tag, taps one of its rows and
 * drains the main looper. Because of that drain, both tests can assert on the narrowed list right
 * after a pick.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Store.Fragments.CustomerFragment;
import com.weldelin.vansalessudan.Van.Fragment.SalesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The store's Customers, and its Sales after a van/shop is picked in ShopVanDialog. */
@RunWith(RobolectricTestRunner.class)
public class StoreCustomersTest {

    /**
     * Reassigned in the first test so that tearDown stops whichever server is live at the end.
     */
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = StandIn.startServer();
        activity = StandIn.loginAs("store1", "store123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks the n-th van/shop of store_getvan.aspx in the ShopVanDialog the tap opens. */
    private void pick(View opener, int n) {
        opener.performClick();
        // The dialog may not be committed yet when the click returns, so the test waits for its
        // "retailer" tag before casting it.
        StandIn.waitFor("ShopVanDialog", () -> activity.getSupportFragmentManager().findFragmentByTag("retailer") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("retailer");
        StandIn.shownRow((RecyclerView) dialog.getDialog().findViewById(R.id.rvShopvan), n).findViewById(R.id.llContainer).performClick();
        // Draining the main looper lets the screen refresh from the pick before the caller asserts
        // on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customersComeTenAPageAndAPickedVanListsOnlyItsOwn() throws Exception {
        APIinterface api = ApiClient.getClient().create(APIinterface.class);
        // Eight more customers are registered through the API client first, so together with the
        // seeded ones the list needs a second page: 12 rows are expected.
        for (int i = 0; i < 8; i++) {
            api.getRegistration("1", "Extra " + i, "Shop " + i, "099000000" + i, "", "", "retailer").execute();
        }
        CustomerFragment customers = (CustomerFragment) StandIn.open(activity, "Customers");
        RecyclerView rv = customers.getView().findViewById(R.id.rvList);
        StandIn.rows(rv);
        assertEquals("Mohamed Ali", StandIn.text(StandIn.shownRow(rv, 0), R.id.txtName));
        assertEquals("Retailer/Ahmed Van 1", StandIn.text(StandIn.shownRow(rv, 0), R.id.txtType));
        // The returned server replaces the field so tearDown stops that one; the list must still
        // grow to 12 rows afterwards.
        server = StandIn.failNextPageThenRetry(server, rv);
        // Reaching the last row makes the list load the next page; the final row is Extra 7, the
        // last customer registered.
        StandIn.shownRow(rv, rv.getAdapter().getItemCount() - 1);
        assertEquals(12, StandIn.rows(rv));
        assertEquals("Extra 7", StandIn.text(StandIn.shownRow(rv, 11), R.id.txtName));

        // Van 0 narrows the list to its one customer, and the van's name replaces the shop label;
        // van 2 then narrows it to a different single customer.
        pick(customers.getView().findViewById(R.id.txtShop), 0);
        assertEquals(1, StandIn.rows(rv));
        assertEquals("Ahmed Van 1", StandIn.text(customers.getView(), R.id.txtShop));
        assertEquals("Mohamed Ali", StandIn.text(StandIn.shownRow(rv, 0), R.id.txtName));
        pick(customers.getView().findViewById(R.id.txtShop), 2);
        assertEquals(1, StandIn.rows(rv));
        assertEquals("Amna Yousif", StandIn.text(StandIn.shownRow(rv, 0), R.id.txtName));
    }

    @Test
    public void storeSalesWaitForAPickedVanThenListItsSales() throws Exception {
        SalesFragment sales = (SalesFragment) StandIn.open(activity, "Sales");
        View v = sales.getView();
        // The sleep and idle give any reply time to arrive and be delivered, so a null adapter
        // shows that the screen waits for a pick rather than loading late.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = v.findViewById(R.id.rvstock);
        assertEquals(View.VISIBLE, v.findViewById(R.id.llShop).getVisibility());
        assertNull(rv.getAdapter());
        assertEquals(View.GONE, v.findViewById(R.id.rlNodata).getVisibility());

        // Picking van 0 fills the list with its four sales, SL1003 first; van 2 has one sale.
        pick(v.findViewById(R.id.llShop), 0);
        assertEquals(4, StandIn.rows(rv));
        assertEquals("Ahmed Van 1", StandIn.text(v, R.id.txtShop));
        assertEquals("SL1003", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvCode));
        pick(v.findViewById(R.id.llShop), 2);
        assertEquals(1, StandIn.rows(rv));
        assertEquals("SL1005", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvCode));
    }
}
