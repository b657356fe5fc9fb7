/*
 * Drives the van user's list and profile screens through MainActivity under Robolectric, logged in
 * as van1 against a StubServer that each test starts and tearDown stops. Each test opens a screen
 * through StandIn and waits for its RecyclerView to fill. It then reads rows by creating and
 * binding view holders straight from the adapter instead of looking at laid-out children. Date
 * filters are set through the screen's own DatePickerDialog, and the toast from tapping search is
 * captured. Server-side effects are checked by parsing the server's data JSON, and cart effects by
 * querying Realm's default instance.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.CustomerSale;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Van.Fragment.HomeFragmentVan;
import com.weldelin.vansalessudan.Van.Fragment.SalesDetailsFragment;
import com.weldelin.vansalessudan.Van.Fragment.TransferDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import stubserver.StubServer;

/** The van user's stock, current stock, transfers, sales and profile screens. */
@RunWith(RobolectricTestRunner.class)
public class VanListsTest {

    /**
     * Several tests replace this with the server that StandIn.failNextPageThenRetry returns, so
     * later data() calls and tearDown use that one.
     */
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The server is started before loginAs so the login runs with it up.
        server = StandIn.startServer();
        activity = StandIn.loginAs("van1", "van123");
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds at the end, which may be the one
        // failNextPageThenRetry returned rather than the one setUp started.
        server.stop();
    }

    /** Waits for the list to show count rows (a fresh adapter after a search) and returns it. */
    private static RecyclerView.Adapter<?> rows(RecyclerView rv, int count) {
        // The adapter is read on every poll rather than held, because a search or reload installs
        // a new adapter. The check is exact equality, so a list with more rows than count never
        // satisfies the wait.
        StandIn.waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv.getAdapter();
    }

    /** The row view the list's adapter builds for a position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A fresh holder of the position's view type is created and bound, so any position can be
        // read without scrolling. The returned view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Scrolls to the end of the list until it holds count rows; the scroll is repeated because a
     * screen's second first-page load may replace the adapter meanwhile.
     */
    private static void scrollTo(RecyclerView rv, int count) {
        StandIn.waitFor(count + " rows after scrolling", () -> {
            // A very large scroll reaches the end whatever the row height, which asks for the next
            // page. Repeating it on each poll covers an adapter swapped in after the previous
            // scroll.
            rv.scrollBy(0, 100000);
            return rv.getAdapter().getItemCount() == count;
        });
    }

    /** Picks a date with the screen's date picker (month 1-12). */
    private static void pickDate(Fragment f, int layoutId, int year, int month, int day) {
        f.getView().findViewById(layoutId).performClick();
        // The click on the date layout is expected to open the picker at once, so the latest
        // dialog is that picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, so a call with month 3 passes 2 here.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's callback, so the fragment holds the
        // date before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps search; returns the toast it shows, or null. */
    private static String search(Fragment f) {
        // Reset first so a toast left by an earlier step is not taken for this tap's; null then
        // means no validation message was shown.
        ShadowToast.reset();
        f.getView().findViewById(R.id.ivSearch).performClick();

        return ShadowToast.getTextOfLatestToast();
    }

    private JsonObject data() {
        // Parsed afresh on each call, so it reflects deletions and sales made earlier in the same
        // test.
        return new JsonParser().parse(server.dataJson()).getAsJsonObject();
    }

    private String unitHolder(String barcode) {
        // Linear scan returning the first matching unit's holder, or null when no unit has the
        // barcode.
        for (com.google.gson.JsonElement e : data().getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("barcode").getAsString().equals(barcode)) return u.get("holder").getAsString();
        }
        return null;
    }

    private static void addCartRow(Realm realm, int id, String artNo) {
        // Realm needs a write transaction around createObject, and the id argument is the primary
        // key value, so each row in one Realm needs its own id.
        realm.beginTransaction();
        realm.createObject(ProductListRealm.class, id).setArtNo(artNo);
        realm.commitTransaction();
    }

    @Test
    public void stockListsPagesOfTheTypeAndDeletesAnArticle() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // Two cart rows are seeded so the delete below can be shown to remove only the deleted
        // article's row and leave G101's.
        addCartRow(realm, 1, "G101");
        addCartRow(realm, 2, "L201");
        Fragment f = StandIn.open(activity, "Stock");
        RecyclerView rv = f.getView().findViewById(R.id.rvstock);
        rows(rv, 10);
        assertEquals("Art No:G101", StandIn.text(row(rv, 0), R.id.tvArtno));
        assertEquals("Color:Black", StandIn.text(row(rv, 0), R.id.tvcolor));
        assertEquals("Qty:2", StandIn.text(row(rv, 0), R.id.tvquantyity));
        // The field is reassigned so data() and tearDown use the server returned here.
        server = StandIn.failNextPageThenRetry(server, rv);
        // The first page gave 10 rows, and the next page adds 3 more, the last being G112.
        scrollTo(rv, 13);
        assertEquals("Art No:G112", StandIn.text(row(rv, 12), R.id.tvArtno));

        ((Spinner) f.getView().findViewById(R.id.spinneritem)).setSelection(1);
        // Waits for the first row to become L201 so the count check that follows reads the Ladies
        // list and not the Gents one still shown.
        StandIn.waitFor("Ladies rows", () -> rv.getAdapter() != null && StandIn.text(row(rv, 0), R.id.tvArtno).equals("Art No:L201"));
        rows(rv, 4);
        assertEquals("Type:Ladies", StandIn.text(row(rv, 0), R.id.tvtype));

        // Deleting L201 after YES: gone on the server, from the list and from the cart.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        // The delete tap opens a confirmation AlertDialog, and YES is its positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 4 rows minus the deleted one leaves 3 once the server has answered.
        StandIn.waitFor("the row to go", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Art No:L202", StandIn.text(row(rv, 0), R.id.tvArtno));
        // On the server the deleted article's unit now has holder removed, while another unit
        // keeps holder 2.
        assertEquals("removed", unitHolder("89020029"));
        assertEquals("2", unitHolder("89020031"));
        // L201's cart row is gone from Realm while G101's is untouched.
        assertEquals(0, realm.where(ProductListRealm.class).equalTo("artNo", "L201").findAll().size());
        assertEquals(1, realm.where(ProductListRealm.class).equalTo("artNo", "G101").findAll().size());
    }

    @Test
    public void stockDateRangeNeedsBothDatesInOrderAndFilters() {
        Fragment f = StandIn.open(activity, "Stock");
        RecyclerView rv = f.getView().findViewById(R.id.rvstock);
        // Picked dates apply only when search is tapped, and until then the list keeps its first
        // page of 10.
        rows(rv, 10);
        pickDate(f, R.id.llfromdate, 2024, 3, 1);
        // A from date alone is refused.
        assertEquals("Select To Date", search(f));
        pickDate(f, R.id.lltodate, 2024, 2, 11);
        // 1 Mar 2024 is after 11 Feb 2024, so the range is refused and the list keeps its 10 rows.
        assertEquals("From date can not be greater than to date", search(f));
        assertEquals(10, rv.getAdapter().getItemCount());
        pickDate(f, R.id.llfromdate, 2024, 2, 1);
        // Moving the from date to 1 Feb 2024 makes the range valid. There is no toast, and the
        // filtered list has 3 rows.
        assertNull(search(f));
        rows(rv, 3);
        assertEquals("Art No:G102", StandIn.text(row(rv, 2), R.id.tvArtno));
    }

    @Test
    public void currentStockListsTheVansStockByArticle() {
        Fragment f = StandIn.open(activity, "Current stock");
        RecyclerView rv = f.getView().findViewById(R.id.rvCurrentstock);
        // All 21 articles arrive in one list, so no paging is exercised on this screen.
        rows(rv, 21);
        View first = row(rv, 0);
        assertEquals("1", StandIn.text(first, R.id.tvSerial));
        assertEquals("G101", StandIn.text(first, R.id.tvArtno));
        assertEquals("Gents", StandIn.text(first, R.id.tvType));
        assertEquals("Black", StandIn.text(first, R.id.tvColor));
        assertEquals("2", StandIn.text(first, R.id.tvQty));
        // The llTop block is visible on the first row and gone on the last, so its visibility
        // depends on the position.
        assertEquals(View.VISIBLE, first.findViewById(R.id.llTop).getVisibility());
        View last = row(rv, 20);
        assertEquals("K304", StandIn.text(last, R.id.tvArtno));
        assertEquals("Red", StandIn.text(last, R.id.tvColor));
        assertEquals(View.GONE, last.findViewById(R.id.llTop).getVisibility());
    }

    @Test
    public void transfersPageFilterAndOpenTheirLines() throws Exception {
        Fragment f = StandIn.open(activity, "Transfers");
        RecyclerView rv = f.getView().findViewById(R.id.rvstock);
        rows(rv, 10);
        assertEquals("TR1025", StandIn.text(row(rv, 0), R.id.tvCode));
        // The next page fails once before being served again, and the field takes the returned
        // server.
        server = StandIn.failNextPageThenRetry(server, rv);
        // After the retried page and any later pages, the list holds 21 transfers.
        scrollTo(rv, 21);

        // Only a to date is set, so search asks for the from date.
        pickDate(f, R.id.lltodate, 2024, 2, 16);
        assertEquals("Select From Date", search(f));
        pickDate(f, R.id.llfromdate, 2024, 2, 1);
        assertNull(search(f));
        // 1 to 16 Feb 2024 leaves 4 transfers, and the first is TR1008 dated 16 Feb.
        rows(rv, 4);
        View first = row(rv, 0);
        assertEquals("TR1008", StandIn.text(first, R.id.tvCode));
        assertEquals("02/16/2024", StandIn.text(first, R.id.tvDate));
        assertEquals("Khartoum Central Store", StandIn.text(first, R.id.tvName));
        assertEquals("4", StandIn.text(first, R.id.tvCount));

        // Tapping the row container opens TransferDetailsFragment for that transfer. Its line list
        // has 4 rows, matching the count column.
        first.findViewById(R.id.llContainer).performClick();
        Fragment details = StandIn.shown(activity);
        assertTrue(details instanceof TransferDetailsFragment);
        assertEquals("TR1008", StandIn.text(details.getView(), R.id.tvMasternumber));
        assertEquals("Ahmed Van 1", StandIn.text(details.getView(), R.id.tvtocompany));
        RecyclerView lines = details.getView().findViewById(R.id.rvList);
        assertEquals(4, lines.getAdapter().getItemCount());
        assertEquals("G103/Tan/39-44/Gents", StandIn.text(row(lines, 0), R.id.tvItem));
        assertEquals("IC20009", StandIn.text(row(lines, 0), R.id.tvBarcode));
    }

    @Test
    public void oneScrollAfterTheReloadAsksOnlyTheCurrentListForTheNextPage() throws InterruptedException {
        // The screen loads its first page twice, so a second adapter replaces the first.
        RecyclerView rv = StandIn.open(activity, "Transfers").getView().findViewById(R.id.rvstock);
        // Only one scroll is made here, with no retry loop, so exactly one more page of 10 must
        // arrive.
        assertEquals(10, StandIn.rows(rv));
        rv.scrollBy(0, 100000);
        assertEquals(20, StandIn.rows(rv));
        // Codes run from TR1025 down to TR1006 in order, so the two pages have no duplicates or
        // gaps.
        for (int i = 0; i < 20; i++) {
            assertEquals("TR" + (1025 - i), StandIn.text(row(rv, i), R.id.tvCode));
        }
    }

    /** Saves a one-item sale the way PaymentFragment sends it (a normal sale paid in cash). */
    private void sell(String barcode, String artNo, String type, String color, String size, String price) throws Exception {
        // Builds a single '~'-separated record from the arguments. The price appears twice and the
        // quantity field is .5.
        String data = barcode + "~" + artNo + "~" + type + "~" + color + "~" + price + "~" + price + "~.5~" + size + "~CASH~Paid at shop";
        // execute() runs the call synchronously, so the sale is stored on the server before the
        // caller goes on.
        CustomerSale sale = ApiClient.getClient().create(APIinterface.class)
                .SaveCustomerSale(data, "2", "101", "retailer", price, "Normal").execute().body();
        assertEquals("Success", sale.getStatus().get(0).getStatus());
    }

    @Test
    public void salesShowNewSalesPageFilterAndOpenTheirDetails() throws Exception {
        // Saves seven sales, one for each barcode from 89020039 to 89020045. The list then totals
        // 11 rows, newest first, with SL1012 on top.
        for (int i = 39; i <= 42; i++) sell("890200" + i, "K301", "Kids", "Blue", "28-33", "400.00");
        sell("89020043", "K302", "Kids", "Pink", "26-31", "350.00");
        sell("89020044", "K302", "Kids", "Pink", "26-31", "350.00");
        sell("89020045", "K303", "Kids", "White", "28-34", "375.00");
        Fragment f = StandIn.open(activity, "Sales");
        RecyclerView rv = f.getView().findViewById(R.id.rvstock);
        rows(rv, 10);
        View first = row(rv, 0);
        assertEquals("SL1012", StandIn.text(first, R.id.tvCode));
        assertEquals("Ahmed Van 1", StandIn.text(first, R.id.tvName));
        // Each of these sales holds one unit, so the count is 1.
        assertEquals("1", StandIn.text(first, R.id.tvCount));
        // As in the other list tests, the next page fails once, and the field takes the returned
        // server.
        server = StandIn.failNextPageThenRetry(server, rv);
        scrollTo(rv, 11);

        // Opens SalesDetailsFragment for SL1012, the last sale saved, whose single line is the
        // K303 unit at 375.00 paid in cash.
        first.findViewById(R.id.llContainer).performClick();
        Fragment details = StandIn.shown(activity);
        assertTrue(details instanceof SalesDetailsFragment);
        assertEquals("SL1012", StandIn.text(details.getView(), R.id.tvMasternumber));
        assertEquals("Mohamed Ali (Ali Footwear)", StandIn.text(details.getView(), R.id.tvtocompany));
        RecyclerView lines = details.getView().findViewById(R.id.rvList);
        View line = row(lines, 0);
        assertEquals("K303/White/28-34/Kids", StandIn.text(line, R.id.tvItem));
        assertEquals("IC20045", StandIn.text(line, R.id.tvBarcode));
        assertEquals("CASH", StandIn.text(line, R.id.tvPaymenttype));
        assertEquals("Paid at shop", StandIn.text(line, R.id.tvRemark));
        assertTrue(StandIn.text(line, R.id.tvGrandTotal).endsWith("375.00"));

        // Going back shows the Sales screen again, so its fragment and RecyclerView are looked up
        // afresh and waited for.
        activity.getSupportFragmentManager().popBackStackImmediate();
        Fragment sales = StandIn.shown(activity);
        RecyclerView rv2 = sales.getView().findViewById(R.id.rvstock);
        StandIn.waitFor("the list again", () -> rv2.getAdapter() != null);
        // 6 May comes after 1 Apr and is refused. Then 1 Apr to 5 May 2024 leaves two sales,
        // SL1003 and SL1002.
        pickDate(sales, R.id.llfromdate, 2024, 5, 6);
        pickDate(sales, R.id.lltodate, 2024, 4, 1);
        assertEquals("From date can not be greater than to date", search(sales));
        pickDate(sales, R.id.llfromdate, 2024, 4, 1);
        pickDate(sales, R.id.lltodate, 2024, 5, 5);
        assertNull(search(sales));
        rows(rv2, 2);
        assertEquals("SL1003", StandIn.text(row(rv2, 0), R.id.tvCode));
        assertEquals("SL1002", StandIn.text(row(rv2, 1), R.id.tvCode));
    }

    @Test
    public void profileShowsChecksAndSavesTheUpdate() {
        Fragment f = StandIn.open(activity, "Profile");
        View v = f.getView();
        assertEquals("Ahmed Van 1", StandIn.text(v, R.id.txtName));
        assertEquals("Van", StandIn.text(v, R.id.txtType));
        assertEquals("Sudan", StandIn.text(v, R.id.txtCountry));
        assertEquals("van1@weldelin.sd", StandIn.text(v, R.id.txtEmail));
        // The edit icon reveals the llEdit form.
        v.findViewById(R.id.ivEdit).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.llEdit).getVisibility());

        EditText email = v.findViewById(R.id.edtEmail);
        // An address without '@' fails validation: the error is set on the field and the profile
        // stays shown.
        email.setText("ahmed.weldelin.sd");
        v.findViewById(R.id.txtUpdate).performClick();
        assertEquals("Enter valid email", email.getError().toString());
        assertEquals(f, StandIn.shown(activity));

        ((EditText) v.findViewById(R.id.edtName)).setText("Ahmed Hassan");
        email.setText("ahmed@weldelin.sd");
        ((EditText) v.findViewById(R.id.edtPhone)).setText("");
        ((EditText) v.findViewById(R.id.edtLocation)).setText("Omdurman");
        // The phone field is left blank, yet the stored mobile stays 0912000002, as checked below.
        v.findViewById(R.id.txtUpdate).performClick();
        // A successful update returns to HomeFragmentVan and writes the new values into the
        // default SharedPreferences.
        StandIn.waitFor("Home", () -> StandIn.shown(activity) instanceof HomeFragmentVan);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Ahmed Hassan", pref.getString("username", null));
        assertEquals("ahmed@weldelin.sd", pref.getString("email", null));
        assertEquals("0912000002", pref.getString("mobile", null));
        assertEquals("Omdurman", pref.getString("location", null));

        // Clearing the preferences and logging in again shows that the update was saved on the
        // server, not only in the preferences.
        pref.edit().clear().commit();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Home's camera permission request
        }
        // The name, mobile and location read after this login come from the server again.
        activity = StandIn.loginAs("van1", "van123");
        assertEquals("Ahmed Hassan", pref.getString("username", null));
        assertEquals("0912000002", pref.getString("mobile", null));
        assertEquals("Omdurman", StandIn.text(StandIn.open(activity, "Profile").getView(), R.id.txtLocation));
    }

    @Test
    public void repliesThatComeAfterLeavingAScreenChangeNoScreen() throws Exception {
        View v = StandIn.open(activity, "Profile").getView();
        v.findViewById(R.id.ivEdit).performClick();
        ((EditText) v.findViewById(R.id.edtName)).setText("Ahmed Hassan");
        // The update is sent and the profile is left before the reply arrives. The reply must
        // still reach the preferences without touching the closed screen.
        v.findViewById(R.id.txtUpdate).performClick();
        activity.getSupportFragmentManager().popBackStackImmediate();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        StandIn.waitFor("the update", () -> "Ahmed Hassan".equals(pref.getString("username", null)));

        // With the server stopped, each list screen's request fails after the screen has been
        // left, and none of those failures may bring a screen back.
        server.stop();
        for (String screen : new String[]{"Stock", "Transfers", "Sales"}) {
            StandIn.openAndLeave(activity, screen);
        }
        // Home is still shown after all three failed replies.
        assertTrue(StandIn.shown(activity) instanceof HomeFragmentVan);
    }
}
