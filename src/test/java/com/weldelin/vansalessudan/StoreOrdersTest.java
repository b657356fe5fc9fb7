/*
 * Robolectric tests drive the store user's Orders screen, customer details, and the cart, scan and
 * payment flow that follows adding an order to the cart. They check results both on screen and in
 * the StubServer's data. Each test gets a fresh server and a store1 login, and find reads the
 * server's current JSON, so assertions made after a sale see what it stored. addToCart opens the
 * grouped cart for one order. scanAllAndProceed then walks its cart rows through ScanFragment and
 * proceeds, after which PaymentFragment or SuccessFragment follows depending on the order.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Store.Fragments.CustomerDetailsFragment;
import com.weldelin.vansalessudan.Store.Fragments.OrderfromAdmin;
import com.weldelin.vansalessudan.Van.Fragment.CartFragment;
import com.weldelin.vansalessudan.Van.Fragment.ItemsGroupviewFragment;
import com.weldelin.vansalessudan.Van.Fragment.PaymentFragment;
import com.weldelin.vansalessudan.Van.Fragment.ScanFragment;
import com.weldelin.vansalessudan.Van.Fragment.SuccessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import stubserver.StubServer;

/** Orders from admin, customer details, and the cart flow by the order's payment status. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrdersTest {

    private StubServer server;
    private MainActivity activity;
    /**
     * Captured when the test instance is built, before any test changes it, and restored in
     * tearDown so that a test setting Locale.GERMANY does not leak into others.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        server = StandIn.startServer();
        activity = StandIn.loginAs("store1", "store123");
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
    }

    /**
     * Taps a view of the currently shown fragment, then drains the main looper so the click's
     * effects are visible to the next assertion.
     */
    private void click(int id) {
        StandIn.shown(activity).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The month goes straight to DatePickerDialog.updateDate, which counts months from zero, so
     * 2024, 4, 2 selects 2 May 2024, shown as 05/02/24.
     */
    private void pickDate(int opener, int year, int month, int day) {
        click(opener);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reparses server.dataJson() on every call so it sees the latest state. It returns the first
     * object of the named array whose key reads as value, or null when none does. Every element
     * scanned before a match must have key, or getAsString fails.
     */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : new JsonParser().parse(server.dataJson()).getAsJsonObject().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Opens Orders and taps "add to cart" on the order at pos (ORD1003, ORD1002, ORD1001: newest first). */
    private RecyclerView addToCart(int pos, String orderNo) throws InterruptedException {
        OrderfromAdmin orders = (OrderfromAdmin) StandIn.open(activity, "Orders");
        RecyclerView rv = orders.getView().findViewById(R.id.rvOrder);
        StandIn.rows(rv);
        // Checks that the expected order sits at pos before tapping, so a change in list order
        // fails here rather than later in the cart.
        assertEquals(orderNo, StandIn.text(StandIn.shownRow(rv, pos), R.id.tvArtno));
        StandIn.shownRow(rv, pos).findViewById(R.id.tvAddcart).performClick();
        assertTrue(StandIn.shown(activity) instanceof ItemsGroupviewFragment);
        return StandIn.shown(activity).getView().findViewById(R.id.rv_cart);
    }

    /** From the grouped cart to CartFragment; scans each row with the given barcode; proceeds. */
    private void scanAllAndProceed(RecyclerView grouped, String... barcodes) {
        // The save action sits on the last row of the grouped list and leads to CartFragment.
        StandIn.shownRow(grouped, grouped.getAdapter().getItemCount() - 1).findViewById(R.id.txtSave).performClick();
        for (int i = 0; i < barcodes.length; i++) {
            // Fetched again on each pass because every scan replaces the cart screen with
            // ScanFragment and then returns.
            RecyclerView rv = ((CartFragment) StandIn.shown(activity)).getView().findViewById(R.id.rv_cart);
            // The cart must hold one row per barcode, so callers pass exactly one barcode per cart
            // row, in row order.
            assertEquals(barcodes.length, rv.getAdapter().getItemCount());
            // On the first pass only, proceeding before anything is scanned must be refused with a
            // toast.
            if (i == 0) {
                StandIn.shownRow(rv, barcodes.length - 1).findViewById(R.id.txtSave).performClick();
                assertEquals("Please scan all items", StandIn.waitForToast());
            }
            StandIn.shownRow(rv, i).findViewById(R.id.tvScan).performClick();
            ScanFragment scan = (ScanFragment) StandIn.shown(activity);
            ((EditText) scan.getView().findViewById(R.id.edtCode)).setText(barcodes[i]);
            click(R.id.txtSave);
            // The scanned code is checked asynchronously, so the loop waits until the cart is
            // shown again before the next row.
            StandIn.waitFor("the scan of " + barcodes[i], () -> StandIn.shown(activity) instanceof CartFragment);
        }
        RecyclerView rv = StandIn.shown(activity).getView().findViewById(R.id.rv_cart);
        // With every row scanned, the same save action on the last row now proceeds; what follows
        // depends on the order's payment status.
        StandIn.shownRow(rv, barcodes.length - 1).findViewById(R.id.txtSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersFilterByKeywordAndDatesAndANameOpensTheCustomer() throws Exception {
        OrderfromAdmin orders = (OrderfromAdmin) StandIn.open(activity, "Orders");
        View v = orders.getView();
        RecyclerView rv = v.findViewById(R.id.rvOrder);
        // Three orders, newest first: ORD1003, dated 05/09/2024, is at the top, and the oldest has
        // a quantity of 3.
        assertEquals(3, StandIn.rows(rv));
        assertEquals("ORD1003", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvArtno));
        assertEquals("Amna Yousif", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvName));
        assertEquals("05/09/2024", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvDate));
        assertEquals("3", StandIn.text(StandIn.shownRow(rv, 2), R.id.tvQty));

        ((EditText) v.findViewById(R.id.edtSearch)).setText("fatima");
        // The keyword fatima leaves only ORD1002.
        click(R.id.ivSearch);
        assertEquals(1, StandIn.rows(rv));
        assertEquals("ORD1002", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvArtno));

        ((EditText) v.findViewById(R.id.edtSearch)).setText("");
        // The keyword was cleared first so that the date search is not also narrowed by it. With
        // months from zero these picks give 2 to 6 May 2024, which keeps ORD1002 and ORD1001.
        pickDate(R.id.llfromdate, 2024, 4, 2);
        pickDate(R.id.lltodate, 2024, 4, 6);
        // The picked date shows with a two-digit year, unlike the four-digit dates in the rows.
        assertEquals("05/02/24", StandIn.text(v, R.id.tvfromdate));
        click(R.id.ivSearch);
        assertEquals(2, StandIn.rows(rv));
        assertEquals("ORD1002", StandIn.text(StandIn.shownRow(rv, 0), R.id.tvArtno));
        assertEquals("ORD1001", StandIn.text(StandIn.shownRow(rv, 1), R.id.tvArtno));

        // Tapping the name on ORD1001 opens its customer, whose fields fill after the screen
        // appears, hence the wait on the name.
        StandIn.shownRow(rv, 1).findViewById(R.id.tvName).performClick();
        CustomerDetailsFragment details = (CustomerDetailsFragment) StandIn.shown(activity);
        StandIn.waitFor("the customer", () -> StandIn.text(details.getView(), R.id.txtName).equals("Mohamed Ali"));
        assertEquals("retailer", StandIn.text(details.getView(), R.id.txtType));
        assertEquals("0912345671", StandIn.text(details.getView(), R.id.txtPhone));
        assertEquals("mali@example.sd", StandIn.text(details.getView(), R.id.txtEmail));
        assertEquals("Bahri", StandIn.text(details.getView(), R.id.txtAddress));
        assertEquals("Bahri", StandIn.text(details.getView(), R.id.txtLocation));
        assertEquals("", StandIn.text(details.getView(), R.id.txtCountry));
    }

    @Test
    public void aCustomerLookupThatFailsAfterLeavingChangesNoScreen() throws Exception {
        OrderfromAdmin orders = (OrderfromAdmin) StandIn.open(activity, "Orders");
        RecyclerView rv = orders.getView().findViewById(R.id.rvOrder);
        StandIn.rows(rv);
        // The row's view is taken while the server still answers; the server is then stopped so
        // the lookup fails.
        View name = StandIn.shownRow(rv, 0).findViewById(R.id.tvName);
        server.stop();
        name.performClick();
        // Commits the details screen at once so that the pop below removes it before the failed
        // reply is handled.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The pause and idle let the failure be delivered after leaving; the Orders screen must
        // still be shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandIn.shown(activity) instanceof OrderfromAdmin);
    }

    @Test
    public void immediateOrderFillsTheCartWithHalfPairsAndIsPaidThroughPayment() throws Exception {
        // The device writes decimals with a comma; the total sent to the server keeps its point.
        Locale.setDefault(Locale.GERMANY);
        // ORD1001 is third in the newest-first list.
        RecyclerView grouped = addToCart(2, "ORD1001");
        // Amount and cart count sit outside the fragment, so they are read from the decor view.
        // Adding the order also stores its customer id, 101, in the default preferences.
        assertEquals("4600.0", StandIn.text(activity.getWindow().getDecorView(), R.id.tvAmount));
        assertEquals("6", StandIn.text(activity.getWindow().getDecorView(), R.id.tvCartCount));
        assertEquals("101", PreferenceManager.getDefaultSharedPreferences(activity).getString("customerid", null));
        // The order's six units are grouped into two rows; the second row, L201 with three units,
        // shows the add-more action.
        assertEquals(2, grouped.getAdapter().getItemCount());
        assertEquals("Article:L201", StandIn.text(StandIn.shownRow(grouped, 1), R.id.txtArticle));
        assertEquals("Qty:3", StandIn.text(StandIn.shownRow(grouped, 1), R.id.txtQuantity));
        assertEquals(View.VISIBLE, StandIn.shownRow(grouped, 1).findViewById(R.id.txtAddmore).getVisibility());

        // Six barcodes, one per cart row, are scanned before proceeding to payment.
        scanAllAndProceed(grouped, "89010009", "89010010", "89010011", "89010012", "89010053", "89010054");
        PaymentFragment payment = (PaymentFragment) StandIn.shown(activity);
        // An immediate order hides the credit section and shows the total with two decimals.
        assertEquals(View.GONE, payment.getView().findViewById(R.id.llCredit).getVisibility());
        assertEquals("4600.00", StandIn.text(payment.getView(), R.id.tvTotal));
        click(R.id.llcash);
        click(R.id.txtProceed);
        StandIn.waitFor("the sale", () -> StandIn.shown(activity) instanceof SuccessFragment);

        // After the cash sale the order is no longer pending. The stored sale carries CASH, the
        // Immediate type, customer 101 and one line per scanned unit.
        assertFalse(find("orders", "order_no", "ORD1001").get("pending").getAsBoolean());
        JsonObject sale = find("sales", "order_no", "ORD1001");
        assertEquals("CASH", sale.get("payment_type").getAsString());
        assertEquals("Immediate", sale.get("ordertype").getAsString());
        assertEquals("101", sale.get("customerid").getAsString());
        assertEquals(6, sale.getAsJsonArray("lines").size());
    }

    @Test
    public void creditOrderKeepsItsDaysAndRefusesAnEmptiedPeriod() throws Exception {
        RecyclerView grouped = addToCart(1, "ORD1002");
        scanAllAndProceed(grouped, "89010021", "89010022");
        PaymentFragment payment = (PaymentFragment) StandIn.shown(activity);
        EditText days = payment.getView().findViewById(R.id.edtcredit);
        // A credit order shows the credit-days field prefilled with 30 and hides the payment-type
        // choice.
        assertEquals(View.VISIBLE, payment.getView().findViewById(R.id.llCredit).getVisibility());
        assertEquals(View.GONE, payment.getView().findViewById(R.id.llpaymenttype).getVisibility());
        assertEquals("30", days.getText().toString());

        // An emptied period sets an error on the field, and the payment screen stays shown.
        days.setText("");
        click(R.id.txtProceed);
        assertEquals("Credit period", days.getError().toString());
        assertTrue(StandIn.shown(activity) instanceof PaymentFragment);

        days.setText("45");
        click(R.id.txtProceed);
        StandIn.waitFor("the sale", () -> StandIn.shown(activity) instanceof SuccessFragment);
        assertFalse(find("orders", "order_no", "ORD1002").get("pending").getAsBoolean());
        JsonObject sale = find("sales", "order_no", "ORD1002");
        // The credit bill is linked to the sale by sale_no and keeps the typed 45 days, customer
        // 102 and an unpaid flag.
        JsonObject bill = find("credits", "sale_no", sale.get("sale_no").getAsString());
        assertEquals("45", bill.get("credit_days").getAsString());
        assertEquals("102", bill.get("customerid").getAsString());
        assertFalse(bill.get("paid").getAsBoolean());
    }

    @Test
    public void aSaleSavedAfterLeavingThePaymentScreenChangesNoScreen() throws Exception {
        scanAllAndProceed(addToCart(1, "ORD1002"), "89010021", "89010022");
        // Proceeds and leaves at once; the wait is on the server's data because the screen must
        // not change.
        StandIn.shown(activity).getView().findViewById(R.id.txtProceed).performClick();
        activity.getSupportFragmentManager().popBackStackImmediate();
        StandIn.waitFor("the sale", () -> !find("orders", "order_no", "ORD1002").get("pending").getAsBoolean());
        // The pause lets the late reply be handled; the cart, one step back from payment, must
        // still be shown.
        Thread.sleep(300);
        assertTrue(StandIn.shown(activity) instanceof CartFragment);
    }

    @Test
    public void paymentReceivedOrderIsSavedOnceAllRowsAreScanned() throws Exception {
        RecyclerView grouped = addToCart(0, "ORD1003");
        // ORD1003 hides the add-more action on its grouped row.
        assertEquals(View.GONE, StandIn.shownRow(grouped, 0).findViewById(R.id.txtAddmore).getVisibility());
        scanAllAndProceed(grouped, "89010077", "89010078", "89010079", "89010080");
        // No payment screen comes between: after the scans the sale goes straight to success,
        // stored as Payment Received for customer 104 with a total of 1500.
        StandIn.waitFor("the sale", () -> StandIn.shown(activity) instanceof SuccessFragment);

        assertFalse(find("orders", "order_no", "ORD1003").get("pending").getAsBoolean());
        JsonObject sale = find("sales", "order_no", "ORD1003");
        assertEquals("Payment Received", sale.get("ordertype").getAsString());
        assertEquals("104", sale.get("customerid").getAsString());
        assertEquals(1500, sale.get("total").getAsDouble(), 0.001);
    }
}
