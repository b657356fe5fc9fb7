/*
 * Robolectric tests drive the store user's transfer to a van: picking the van, scanning units by
 * typing or through the zxing camera result, reviewing the scanned list and sending it. They also
 * cover the transfer report and the list of received transfers, with their date checks. Scanned
 * units are kept in the default Realm until sent, which scans counts. The StubServer's JSON shows
 * where each unit ended up, which holderOf reads. The rows and text helpers wait and scroll so
 * that paged lists and rows that were off screen can be read.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.RealmPojo.ProductScanListRealm;
import com.weldelin.vansalessudan.Store.Fragments.ScanResultFragment;
import com.weldelin.vansalessudan.Store.Fragments.ShopVanFragment;
import com.weldelin.vansalessudan.Store.Fragments.StoreTransferReport;
import com.weldelin.vansalessudan.Store.Fragments.StoreTransferScanFragment;
import com.weldelin.vansalessudan.Store.Fragments.StorefulllstockFragment;
import com.weldelin.vansalessudan.Store.Fragments.TransferSuccessFragment;
import com.weldelin.vansalessudan.Van.Fragment.TransferDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import stubserver.StubServer;

/**
 * The store user's transfer to a van (pick the van, scan units, review, send), the transfer report
 * and the store's received transfers.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTransferTest {

    /**
     * Reassigned in the report test so that tearDown stops the server in use at the end.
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

    /**
     * The holder at position must already be bound, or findViewHolderForAdapterPosition returns
     * null and this throws; text and rows wait for that first.
     */
    private static View row(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Waits until the list shows exactly rows rows, scrolling to its end so that later pages load. */
    private static RecyclerView rows(Fragment f, int id, int rows) {
        RecyclerView rv = f.getView().findViewById(id);
        StandIn.waitFor(rows + " rows", () -> {
            if (rv.getAdapter() == null) return false;
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() == rows;
        });
        return rv;
    }

    private static String text(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        StandIn.waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) row(rv, position, id)).getText().toString();
    }

    /**
     * Months here count from one: 2024, 2, 1 becomes updateDate(2024, 1, 1), which is 1 February
     * and shows as 02/01/24.
     */
    private static void pickDate(Fragment f, int id, int year, int month, int day) {
        f.getView().findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.shown(f.requireActivity());
    }

    /**
     * Clears old toasts first so that one from an earlier action is not taken for this search's;
     * null means the search raised no toast.
     */
    private static String search(Fragment f) {
        ShadowToast.reset();
        f.getView().findViewById(R.id.ivSearch).performClick();
        StandIn.shown(f.requireActivity());
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Types a barcode and taps save without waiting; callers wait for the toast or screen that
     * follows.
     */
    private static void type(Fragment f, String barcode) {
        ((EditText) f.getView().findViewById(R.id.etBarcode)).setText(barcode);
        ShadowToast.reset();
        f.getView().findViewById(R.id.btnSave).performClick();
    }

    /**
     * Counts the scanned units held locally; the count rises with each accepted scan and returns
     * to zero once the list is sent.
     */
    private static long scans() {
        return Realm.getDefaultInstance().where(ProductScanListRealm.class).findAll().size();
    }

    /**
     * Returns the holder of the unit with this barcode in the server's current units array, or
     * null when no unit matches.
     */
    private String holderOf(String barcode) {
        for (JsonElement e : new JsonParser().parse(server.dataJson()).getAsJsonObject().getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject();
            if (barcode.equals(u.get("barcode").getAsString())) return u.get("holder").getAsString();
        }
        return null;
    }

    @Test
    public void scanUnitsReviewAndSendMovesThemToTheVan() {
        MainActivity activity = StandIn.loginAs("store1", "store123");
        Fragment vans = StandIn.open(activity, "Transfer to van/shop");
        assertTrue(vans instanceof ShopVanFragment);
        // Three vans are listed; the first, Ahmed Van 1, is picked.
        RecyclerView rv = rows(vans, R.id.rvShopvan, 3);
        assertEquals("Ahmed Van 1", text(rv, 0, R.id.tvShopname));
        row(rv, 0, R.id.llContainer).performClick();
        Fragment scan = StandIn.shown(activity);
        assertTrue(scan instanceof StoreTransferScanFragment);
        // The scanned-items view stays invisible until a unit has been scanned.
        assertEquals(View.INVISIBLE, scan.getView().findViewById(R.id.tvScanneditems).getVisibility());

        // empty field: error, no call; unknown barcode: the server's message
        type(scan, "");
        // An empty field only sets an error; the unknown barcode gets the server's message, and
        // nothing is stored.
        assertEquals("QR Code", ((EditText) scan.getView().findViewById(R.id.etBarcode)).getError().toString());
        type(scan, "99999999");
        assertEquals("Invalid barcode 99999999", StandIn.waitForToast());
        assertEquals(0, scans());

        // a unit of the store's stock is stored and the review list opens; "No" goes back
        type(scan, "89010001");
        // An accepted unit is stored locally and opens the review list.
        StandIn.waitFor("scan result", () -> StandIn.shown(activity) instanceof ScanResultFragment);
        assertEquals(1, scans());
        StandIn.shown(activity).getView().findViewById(R.id.tvNo).performClick();
        scan = StandIn.shown(activity);
        assertTrue(scan instanceof StoreTransferScanFragment);
        // Back on the scan screen, the scanned-items view now shows, and scanning the same unit
        // again is refused.
        assertEquals(View.VISIBLE, scan.getView().findViewById(R.id.tvScanneditems).getVisibility());
        type(scan, "89010001");
        assertEquals("Already scanned", StandIn.waitForToast());

        // the camera path: zxing's result goes through onActivityResult
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera permission granted, the scan button starts the zxing SCAN intent; its
        // result is then fed straight to onActivityResult.
        scan.getView().findViewById(R.id.ivScan).performClick();
        assertEquals("com.google.zxing.client.android.SCAN",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowToast.reset();
        scan.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "89010001"));
        assertEquals("Already scanned", StandIn.waitForToast());
        // A new unit arriving by the camera path is accepted like a typed one and opens the
        // review.
        scan.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "89010005"));
        StandIn.waitFor("scan result", () -> StandIn.shown(activity) instanceof ScanResultFragment);
        StandIn.shown(activity).getView().findViewById(R.id.tvNo).performClick();
        // A third unit, typed, makes three rows in the review.
        type(StandIn.shown(activity), "89010009");
        StandIn.waitFor("scan result", () -> StandIn.shown(activity) instanceof ScanResultFragment);

        // review: three rows, one deleted, the rest sent to van1
        Fragment result = StandIn.shown(activity);
        rv = rows(result, R.id.rvResult, 3);
        // Rows follow scan order, so row 1 is 89010005 and row 0, deleted next, is 89010001.
        assertTrue(text(rv, 1, R.id.tvProduct).startsWith("89010005 / G101 / Brown / "));
        row(rv, 0, R.id.ivDelete).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        // Sending empties the local list and moves the two remaining units to holder 2, while the
        // deleted unit keeps holder 1; a new transfer, TR1029, is recorded.
        result.getView().findViewById(R.id.tvYes).performClick();
        StandIn.waitFor("transfer success", () -> StandIn.shown(activity) instanceof TransferSuccessFragment);
        assertEquals(0, scans());
        assertEquals("1", holderOf("89010001"));
        assertEquals("2", holderOf("89010005"));
        assertEquals("2", holderOf("89010009"));
        assertTrue(server.dataJson().contains("TR1029"));
        // OK on the success screen goes back to the review list.
        StandIn.shown(activity).getView().findViewById(R.id.btnOk).performClick();
        assertTrue(StandIn.shown(activity) instanceof ScanResultFragment);
    }

    @Test
    public void transferReportFiltersByDatesAndVanAndOpensDetails() throws Exception {
        MainActivity activity = StandIn.loginAs("store1", "store123");
        Fragment f = StandIn.open(activity, "Transfer report");
        assertTrue(f instanceof StoreTransferReport);
        // Prepared before any page loads so that a page request fails and is retried.
        server = StandIn.failNextPageThenRetry(server, f.getView().findViewById(R.id.rvTransferd));
        // a date picked without a search leaves the pages still to come as they were
        pickDate(f, R.id.llfromdate, 2024, 4, 1);
        RecyclerView rv = rows(f, R.id.rvTransferd, 24);
        assertEquals("TR1025", text(rv, 0, R.id.tvCode));
        assertEquals("05/11/2024", text(rv, 0, R.id.tvDate));
        assertEquals("TR1005", text(rv, 23, R.id.tvCode));

        // the date checks as written
        pickDate(f, R.id.llfromdate, 2024, 2, 1);
        assertEquals("02/01/24", ((TextView) f.getView().findViewById(R.id.tvfromdate)).getText().toString());
        // Searching with only a from-date is refused.
        assertEquals("Select To Date", search(f));
        pickDate(f, R.id.lltodate, 2024, 1, 31);
        assertEquals("From date can not be greater than to date", search(f));
        // 29 February is valid in the leap year 2024, so this search raises no toast and yields
        // eight transfers.
        pickDate(f, R.id.lltodate, 2024, 2, 29);
        assertEquals(null, search(f));
        rv = rows(f, R.id.rvTransferd, 8);
        assertEquals("TR1010", text(rv, 0, R.id.tvCode));

        // a van picked in the dialog narrows the next search only
        f.getView().findViewById(R.id.tvShopvan).performClick();
        StandIn.waitFor("the van dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("retailer") != null);
        RecyclerView vans = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("retailer")).getView().findViewById(R.id.rvShopvan);
        StandIn.waitFor("van rows", () -> vans.findViewHolderForAdapterPosition(1) != null);
        row(vans, 1, R.id.llContainer).performClick();
        assertEquals("Osman Van 2", ((TextView) f.getView().findViewById(R.id.tvShopvan)).getText().toString());
        // Picking the van does not reload the list: it keeps its 8 rows until the next search,
        // which then finds only TR1026.
        assertEquals(8, rv.getAdapter().getItemCount());
        search(f);
        rv = rows(f, R.id.rvTransferd, 1);
        assertEquals("TR1026", text(rv, 0, R.id.tvCode));
        // Opening TR1026 shows its details, with the picked van as the destination.
        row(rv, 0, R.id.llContainer).performClick();
        Fragment details = StandIn.shown(activity);
        assertTrue(details instanceof TransferDetailsFragment);
        assertEquals("TR1026", ((TextView) details.getView().findViewById(R.id.tvMasternumber)).getText().toString());
        assertEquals("Osman Van 2", ((TextView) details.getView().findViewById(R.id.tvtocompany)).getText().toString());

        // a to-date alone is refused
        f = StandIn.open(activity, "Transfer report");
        pickDate(f, R.id.lltodate, 2024, 2, 29);
        assertEquals("Select From Date", search(f));
    }

    @Test
    public void storeTransfersListReceivedTransfersByDateAndOpenDetails() {
        MainActivity activity = StandIn.loginAs("store1", "store123");
        Fragment f = StandIn.open(activity, "Transfers");
        assertTrue(f instanceof StorefulllstockFragment);
        // Three received transfers are listed before any filter, TR1003 first.
        RecyclerView rv = rows(f, R.id.rvstock, 3);
        assertEquals("TR1003", text(rv, 0, R.id.tvCode));
        // 10 January after 9 January is refused; the range 10 to 31 January then leaves two
        // transfers, TR1002 second.
        pickDate(f, R.id.llfromdate, 2024, 1, 10);
        pickDate(f, R.id.lltodate, 2024, 1, 9);
        assertEquals("From date can not be greater than to date", search(f));
        pickDate(f, R.id.lltodate, 2024, 1, 31);
        search(f);
        rv = rows(f, R.id.rvstock, 2);
        assertEquals("TR1002", text(rv, 1, R.id.tvCode));
        row(rv, 1, R.id.llContainer).performClick();
        Fragment details = StandIn.shown(activity);
        assertTrue(details instanceof TransferDetailsFragment);
        assertEquals("TR1002", ((TextView) details.getView().findViewById(R.id.tvMasternumber)).getText().toString());
        // The details of TR1002 list 44 rows.
        assertEquals(44, ((RecyclerView) details.getView().findViewById(R.id.rvList)).getAdapter().getItemCount());
    }

    @Test
    public void repliesThatComeAfterLeavingTheTransferScreensChangeNoScreen() {
        MainActivity activity = StandIn.loginAs("store1", "store123");
        Fragment vans = StandIn.open(activity, "Transfer to van/shop");
        // The scan is sent and the screen left at once; the late reply must still store the unit
        // locally.
        row(rows(vans, R.id.rvShopvan, 3), 0, R.id.llContainer).performClick();
        type(StandIn.shown(activity), "89010001");
        activity.getSupportFragmentManager().popBackStackImmediate();
        StandIn.waitFor("the scan", () -> scans() == 1);

        // Leaving went back to the van list, so the first van is picked again from the shown
        // screen.
        StandIn.shownRow(rows(StandIn.shown(activity), R.id.rvShopvan, 3), 0).findViewById(R.id.llContainer).performClick();
        type(StandIn.shown(activity), "89010005");
        StandIn.waitFor("scan result", () -> StandIn.shown(activity) instanceof ScanResultFragment);
        // Sending and leaving at once: the local list still empties and the unit moves to holder
        // 2, while the scan screen reached by the pop stays shown.
        StandIn.shown(activity).getView().findViewById(R.id.tvYes).performClick();
        activity.getSupportFragmentManager().popBackStackImmediate();
        StandIn.waitFor("the transfer", () -> scans() == 0);
        assertEquals("2", holderOf("89010005"));
        assertTrue(StandIn.shown(activity) instanceof StoreTransferScanFragment);
    }
}
