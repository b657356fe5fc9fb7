/*
 * Robolectric tests check the store user's paged stock lists, which load ten rows a page up to 21
 * rows. One list is the stock of a van picked in a dialog, and the other is the store's own stock.
 * A third test checks that leaving store screens while the server is down keeps the home screen
 * shown. setUp starts the StubServer and each test logs in itself. scrollAll loads every page and
 * text reads one bound row, so assertions can reach any position.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Store.Fragments.ShopVanStockDetails;
import com.weldelin.vansalessudan.Store.Fragments.StoreStockFragment;
import com.weldelin.vansalessudan.Van.Fragment.HomeFragmentVan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A van's stock seen by the store and the store's own stock, both paged by ten. */
@RunWith(RobolectricTestRunner.class)
public class StoreStockTest {

    /**
     * Reassigned by the paging tests so that tearDown stops the server in use at the end.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the first page, then scrolls to the end until no more rows come; checks the pages. */
    private static RecyclerView scrollAll(RecyclerView rv, int rows) {
        // The first page must hold at least ten rows before scrolling starts.
        StandIn.waitFor("first page", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 10);
        // Each poll scrolls to the end again so that the next page is requested, until the count
        // equals rows exactly; 21 rows take three pages of 10, 10 and 1.
        StandIn.waitFor(rows + " rows", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() == rows;
        });
        return rv;
    }

    private static String text(RecyclerView rv, int position, int id) {
        // Scrolling first and waiting for the holder makes a position that was off screen
        // readable; the view with id must be a TextView.
        rv.scrollToPosition(position);
        StandIn.waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void vanStockListsThePickedVansStockTenAPage() throws Exception {
        MainActivity activity = StandIn.loginAs("store1", "store123");
        Fragment f = StandIn.open(activity, "Van stock");
        assertTrue(f instanceof ShopVanStockDetails);
        // The van is picked in the dialog under the "retailer" tag, which closes after the tap and
        // puts the van's name on the opener.
        f.getView().findViewById(R.id.tvShopvan).performClick();
        StandIn.waitFor("the van dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("retailer") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("retailer");
        RecyclerView vans = dialog.getView().findViewById(R.id.rvShopvan);
        assertEquals(3, vans.getAdapter().getItemCount());
        StandIn.waitFor("van rows", () -> vans.findViewHolderForAdapterPosition(0) != null);
        vans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llContainer).performClick();
        StandIn.waitFor("dialog closed", () -> activity.getSupportFragmentManager().findFragmentByTag("retailer") == null);
        assertEquals("Ahmed Van 1", ((TextView) f.getView().findViewById(R.id.tvShopvan)).getText().toString());

        RecyclerView rv = f.getView().findViewById(R.id.rvShopvanstock);
        // Set up before scrolling so that a page load fails and is retried; the list must still
        // reach 21 rows.
        server = StandIn.failNextPageThenRetry(server, rv);
        scrollAll(rv, 21);
        assertEquals("G101", text(rv, 0, R.id.tvArtno));
        assertEquals("2", text(rv, 0, R.id.tvQty));
        assertEquals("G102", text(rv, 2, R.id.tvArtno));
        assertEquals("4", text(rv, 2, R.id.tvQty));
        assertEquals("K304", text(rv, 20, R.id.tvArtno));
        // Row 20 is the 21st row and carries serial 21.
        assertEquals("21", text(rv, 20, R.id.tvSerial));
    }

    @Test
    public void storeStockListsTheStoresOwnStockTenAPage() throws Exception {
        MainActivity activity = StandIn.loginAs("store1", "store123");
        Fragment f = StandIn.open(activity, "Store stock");
        assertTrue(f instanceof StoreStockFragment);
        RecyclerView rv = f.getView().findViewById(R.id.rvCurrentstock);
        server = StandIn.failNextPageThenRetry(server, rv);
        scrollAll(rv, 21);
        assertEquals("G101", text(rv, 0, R.id.tvArtno));
        assertEquals("Black", text(rv, 0, R.id.tvColor));
        assertEquals("4", text(rv, 0, R.id.tvQty));
        assertEquals("Brown", text(rv, 1, R.id.tvColor));
        assertEquals("K304", text(rv, 20, R.id.tvArtno));
        assertEquals("Kids", text(rv, 20, R.id.tvType));
    }

    @Test
    public void repliesThatComeAfterLeavingAStoreScreenChangeNoScreen() throws Exception {
        MainActivity activity = StandIn.loginAs("store1", "store123");
        // Stopped right after login so that every screen's request fails, with the reply arriving
        // after the screen is left.
        server.stop();
        for (String screen : new String[]{"Store stock", "Transfer to van/shop", "Transfers", "Customers", "Orders", "Credits"}) {
            StandIn.openAndLeave(activity, screen);
        }
        // Home is still shown after each of the six screens has been opened and left.
        assertTrue(StandIn.shown(activity) instanceof HomeFragmentVan);
    }
}
