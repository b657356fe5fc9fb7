/*
 * Drives the credits screens, logged in as store1, against a server started fresh for each test.
 * The first test adds nine credit sales straight through the API, then checks the first page,
 * loading of a later page after a failed request, and the name and date filters. The second pays
 * the first pending bill and checks that it leaves the list. The helpers find views in whichever
 * fragment fl_container shows and idle the main looper after each tap so posted work and replies
 * run.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Store.Fragments.CreditsFragment;
import com.weldelin.vansalessudan.Van.Fragment.CreditPaymentFragment;
import com.weldelin.vansalessudan.Van.Fragment.HomeFragmentVan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Pending credit bills (CreditsFragment) and paying one (CreditPaymentFragment). */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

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

    private RecyclerView openCredits() throws InterruptedException {
        RecyclerView rv = ((CreditsFragment) StandIn.open(activity, "Credits")).getView().findViewById(R.id.rvCredits);
        StandIn.rows(rv);
        return rv;
    }

    private View click(int id) {
        View v = StandIn.shown(activity).getView();
        v.findViewById(id).performClick();
        // Idling runs what the tap posted to the main looper, such as a fragment change, before
        // the caller looks again.
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    private void pickDate(int opener, int year, int month, int day) {
        click(opener);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void creditSalesOfTheVansArePendingBillsPagedAndFiltered() throws Exception {
        // Nine one-shoe credit sales by van1, sent the way PaymentFragment sends a credit sale.
        APIinterface api = ApiClient.getClient().create(APIinterface.class);
        for (int i = 1; i <= 9; i++) {
            // i picks the article: 1 to 4 give G101, 5 to 8 give G102 and 9 gives G103; the
            // barcode ends in i.
            String art = i <= 4 ? "G101" : i <= 8 ? "G102" : "G103";
            String data = "8902000" + i + "~" + art + "~Gents~Black~750.00~750.00~.5~7~~";
            // The sixth argument, 10 + i, is what the list later shows as credit days: the last
            // sale, i = 9, is the first row with "Credit Days:19".
            assertEquals("Success", api.SaveCustomerSale(data, "2", "101", "retailer", null, "" + (10 + i), "750.00", "Credit")
                    .execute().body().getStatus().get(0).getStatus());
        }
        RecyclerView rv = openCredits();
        assertEquals("CB1011", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvCode));
        assertEquals("Mohamed Ali", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvName));
        assertEquals("0912345671", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvMobile));
        assertEquals("Credit Days:19", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvCount));
        assertEquals("750.00", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvAmount));
        // The old server is stopped inside the call; keeping the one it returns lets tearDown stop
        // the server that is running.
        server = StandIn.failNextPageThenRetry(server, rv);
        StandIn.shownRow(rv, rv.getAdapter().getItemCount() - 1);
        // Eleven rows: the two bills a fresh server holds, as the second test finds, plus the nine
        // sales above.
        assertEquals(11, StandIn.rows(rv));
        assertEquals("CB1002", StandIn.text(StandIn.shownRow(rv, 10), R.id.tvCode));

        View v = StandIn.shown(activity).getView();
        ((EditText) v.findViewById(R.id.etSearch)).setText("ibrahim");
        click(R.id.ivSearch);
        assertEquals(1, StandIn.rows(rv));
        assertEquals("CB1002", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvCode));

        ((EditText) v.findViewById(R.id.etSearch)).setText("");
        // Months start at 0 in DatePickerDialog, so this range is 15 to 30 April 2024; the one
        // bill in it is dated 04/20/2024.
        pickDate(R.id.llfromdate, 2024, 3, 15);
        pickDate(R.id.lltodate, 2024, 3, 30);
        click(R.id.ivSearch);
        assertEquals(1, StandIn.rows(rv));
        assertEquals("CB1001", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvCode));
        assertEquals("04/20/2024", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvDate));
    }

    @Test
    public void payingABillNeedsAPaymentTypeAndSettlesIt() throws Exception {
        RecyclerView rv = openCredits();
        assertEquals(2, rv.getAdapter().getItemCount());
        StandIn.shownRow(rv, 0).findViewById(R.id.llContainer).performClick();
        CreditPaymentFragment pay = (CreditPaymentFragment) StandIn.shown(activity);
        EditText days = pay.getView().findViewById(R.id.edtcredit);
        assertEquals("3200.00", StandIn.text(pay.getView(), R.id.tvTotal));
        assertEquals("30", days.getText().toString());
        assertFalse(days.isEnabled());

        click(R.id.txtProceed);
        assertEquals("Select payment type", ShadowToast.getTextOfLatestToast());
        // Clearing the first toast makes waitForToast below wait for the reply's toast instead of
        // returning this one at once.
        ShadowToast.reset();
        click(R.id.llcheck);
        click(R.id.txtProceed);
        assertEquals("Payment of 3200.00 saved for bill CB1001. Bill settled", StandIn.waitForToast());
        assertTrue(StandIn.shown(activity) instanceof HomeFragmentVan);

        // Reopening loads the list again from the server, where CB1001 is now settled, leaving
        // only CB1002.
        rv = openCredits();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("CB1002", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvCode));
    }
}
