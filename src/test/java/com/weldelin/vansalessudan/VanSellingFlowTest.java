/*
 * Walks a van user's sale through MainActivity under Robolectric. The flow covers choosing or
 * registering a customer from a home-screen row, paging products, filling the Realm cart through
 * the quantity dialog, grouping and scanning cart rows, paying, and claiming a gift. setUp starts
 * a StubServer, grants the camera permission and logs in as van1, and tearDown stops the server.
 * The helpers chain the screens in order: pickCustomer, then quantity, then the grouped and
 * per-row carts, scanTyped and payment. Each waits on whatever StandIn reports as shown before the
 * next tap. Results are checked in three places: the views on screen, the cart rows in Realm's
 * default instance, and the server's data JSON, parsed afresh for each check.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Van.Fragment.CartFragment;
import com.weldelin.vansalessudan.Van.Fragment.FootwearFragment;
import com.weldelin.vansalessudan.Van.Fragment.HomeFragmentVan;
import com.weldelin.vansalessudan.Van.Fragment.ItemsGroupviewFragment;
import com.weldelin.vansalessudan.Van.Fragment.PaymentFragment;
import com.weldelin.vansalessudan.Van.Fragment.ScanFragment;
import com.weldelin.vansalessudan.Van.Fragment.SuccessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import io.realm.RealmResults;
import stubserver.StubServer;

/** A van user's sale from the home screen to the gift claim, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VanSellingFlowTest {

    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = StandIn.startServer();
        // Camera permission is granted up front so scan screens can open the scanner, and the
        // denial test withdraws it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = StandIn.loginAs("van1", "van123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeSearchPicksACustomerOfTheStoreAndOpensProducts() {
        // The home rows hold 13 Gents, 4 Ladies and 4 Kids articles.
        RecyclerView gents = homeRow(R.id.rvGents);
        assertEquals(13, gents.getAdapter().getItemCount());
        assertEquals(4, homeRow(R.id.rvLadies).getAdapter().getItemCount());
        assertEquals(4, homeRow(R.id.rvKids).getAdapter().getItemCount());
        assertEquals("G101", ((TextView) row(gents, 0).findViewById(R.id.tvArticleno)).getText().toString());

        search(gents, "Khalid"); // a customer of another store
        // The answer comes as a toast, not as an empty customer list.
        assertEquals("Invalid Customer", StandIn.waitForToast());

        // A planted cart row shows that picking a customer empties the cart.
        cartRow("G999");
        search(gents, "Amna");
        RecyclerView list = customers();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Amna Yousif", ((TextView) row(list, 0).findViewById(R.id.txtName)).getText().toString());
        // Picking Amna opens FootwearFragment for the tapped row's type and stores her id and type
        // in preferences.
        row(list, 0).findViewById(R.id.llCustomer).performClick();
        assertEquals("Gents", ((FootwearFragment) StandIn.shown(activity)).getArguments().getString("type"));
        assertEquals("104", pref("customerid"));
        assertEquals("retailer", pref("customertype"));
        assertEquals(0, cart().size());
    }

    @Test
    public void newCustomerIsCheckedRegisteredOnTheServerAndSelected() {
        // Tapping a Kids article opens the customer popup, and its New link opens the registration
        // form.
        row(homeRow(R.id.rvKids), 0).findViewById(R.id.ll_row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNew).performClick();
        View form = StandIn.shown(activity).getView();
        EditText name = form.findViewById(R.id.edt_customerName), shop = form.findViewById(R.id.edtshopName);
        EditText phone = form.findViewById(R.id.edtPhone), email = form.findViewById(R.id.edtEmail);
        View save = form.findViewById(R.id.txtSave);
        // Each save stops at the first failing check in this order: name, shop, phone, email and
        // customer type, and after them the server's duplicate-mobile check.
        save.performClick();
        assertEquals("Enter customer name", name.getError().toString());
        name.setText("Sara Adam");
        save.performClick();
        assertEquals("Enter shop name", shop.getError().toString());
        shop.setText("Sara Shoes");
        // Nine digits fail the phone check.
        phone.setText("091234567");
        save.performClick();
        assertEquals("Please enter valid phone number", phone.getError().toString());
        phone.setText("0912345671"); // Mohamed Ali's number
        email.setText("sara@shop");
        save.performClick();
        assertEquals("Enter valid email", email.getError().toString());
        // An empty email passes, and only a malformed one is refused.
        email.setText("");
        save.performClick();
        assertEquals("Please select customer type", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.SpType)).setSelection(3);
        // Spinner position 3 is the wholesaler type, as the saved record shows.
        ShadowToast.reset();
        save.performClick();
        // The server refuses a mobile already registered to another customer, and the toast names
        // the number.
        assertEquals("A customer with mobile 0912345671 is already registered", StandIn.waitForToast());

        // Another planted cart row shows that selecting the new customer clears the cart.
        cartRow("G999");
        phone.setText("0912999888");
        // The customer is accepted with id 106, store 1 and the wholesaler type, becomes the
        // selected customer and opens the Kids products.
        save.performClick();
        StandIn.waitFor("products", () -> StandIn.shown(activity) instanceof FootwearFragment);
        assertEquals("Kids", StandIn.shown(activity).getArguments().getString("type"));
        assertEquals("106", pref("customerid"));
        assertEquals("wholesaler", pref("customertype"));
        assertEquals(0, cart().size());
        JsonObject added = customer("106");
        assertEquals("Sara Adam", added.get("name").getAsString());
        assertEquals("1", added.get("store_id").getAsString());
        assertEquals("wholesaler", added.get("type").getAsString());
    }

    @Test
    public void productsPageByArrowAndCategoryAndTheQuantityDialogFillsTheCart() {
        FootwearFragment products = pickCustomer("Mohamed");
        View v = products.getView();
        View left = v.findViewById(R.id.iv_left_arrow), right = v.findViewById(R.id.iv_right_arrow);
        // The left arrow is hidden on the first product. One right tap shows G101 again in Brown,
        // so neighbouring products can share an article.
        assertEquals(View.INVISIBLE, left.getVisibility());
        right.performClick();
        showing(v, "G101", "Color - Brown, Size - 40-45");
        assertEquals(View.VISIBLE, left.getVisibility());
        v.findViewById(R.id.iv_menu).performClick();
        // Switching the category to Kids restarts at its first product, which hides the left arrow
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.llKids).performClick();
        showing(v, "K301", "Color - Blue, Size - 28-33");
        // The screen shows the pair price, while each cart row below carries half of it, 400.
        assertEquals("800", ((TextView) v.findViewById(R.id.txt_price)).getText().toString());
        assertEquals(View.INVISIBLE, left.getVisibility());
        for (String art : new String[]{"K302", "K303", "K304"}) {
            right.performClick();
            showing(v, art, null);
        }
        // K304 is the last Kids product, so the right arrow hides.
        assertEquals(View.INVISIBLE, right.getVisibility());
        for (String art : new String[]{"K303", "K302", "K301"}) {
            left.performClick();
            showing(v, art, null);
        }

        // K301: 4 shoes in the van = 2 pairs; each cart row is half a pair at half the price
        quantity(v, 2, 0);
        // Two + taps add two half-pair rows.
        assertEquals(2, cart().size());
        // Five + and two − taps ask for more than is left. The toast reports it, and the cart ends
        // at 4 rows, one per shoe in the van.
        quantity(v, 5, 2);
        assertEquals("Item not available", ShadowToast.getTextOfLatestToast());
        // Keeps the added-to-cart dialog so the test can proceed from it after the later refusal.
        Dialog added = ShadowDialog.getLatestDialog();
        assertEquals(4, cart().size());
        // Each row records the whole cart's totals: 4 × 0.5 = 2.0 pairs and 4 × 400 = 1600.0.
        for (ProductListRealm r : cart()) {
            assertEquals("400.0", r.getPrice());
            assertEquals("2.0", r.getTotalqty());
            assertEquals("1600.0", r.getTotalprice());
        }
        // The activity header shows the row count and the amount.
        assertEquals("4", header(R.id.tvCartCount));
        assertEquals("1600.0", header(R.id.tvAmount));
        // With all four shoes in the cart, even one more is refused and nothing is added.
        quantity(v, 1, 0);
        assertEquals("Stock Unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(4, cart().size());

        added.findViewById(R.id.btnProceed).performClick();
        assertTrue(StandIn.shown(activity) instanceof ItemsGroupviewFragment);
    }

    @Test
    public void laterAddsCountTheCartOnceSoTheStockLeftCanStillBeAdded() {
        View v = pickCustomer("Mohamed").getView();
        v.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llLadies).performClick();
        showing(v, "L201", null);
        v.findViewById(R.id.iv_right_arrow).performClick();
        showing(v, "L202", null);
        // L202: 4 shoes in the van = 2 pairs; half a pair twice leaves one pair to add
        quantity(v, 1, 0);
        // Cancelling closes the added-to-cart dialog before the next add.
        ShadowDialog.getLatestDialog().cancel();
        quantity(v, 1, 0);
        ShadowDialog.getLatestDialog().cancel();
        // Two more half pairs fit exactly, since 0.5 + 0.5 + 1 = 2 pairs, and no refusal toast
        // appears.
        quantity(v, 2, 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(4, cart().size());
        // Rows carry the cart total, 2.0 pairs.
        assertEquals("2.0", cart().get(0).getTotalqty());
    }

    @Test
    public void cartGroupsByArticleDeletesAnArticleAddsMoreAndSaves() {
        FootwearFragment products = pickCustomer("Mohamed");
        View v = products.getView();
        quantity(v, 2, 0); // G101 Black, one pair
        // Add to cart closes the dialog and moves on to the next product, G101 in Brown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddcart).performClick();
        showing(v, "G101", "Color - Brown, Size - 40-45");
        v.findViewById(R.id.iv_right_arrow).performClick();
        showing(v, "G102", null);
        // Two half pairs of G102, then proceed to the cart grouped by article.
        quantity(v, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        RecyclerView groups = StandIn.shown(activity).getView().findViewById(R.id.rv_cart);
        // There are two groups, G101 and G102, each one pair. G101's group shows 1500.0.
        assertEquals(2, groups.getAdapter().getItemCount());
        View first = row(groups, 0);
        assertEquals("Article:G101", ((TextView) first.findViewById(R.id.txtArticle)).getText().toString());
        assertEquals("Qty:1.0", ((TextView) first.findViewById(R.id.txtQuantity)).getText().toString());
        assertEquals("1500.0", ((TextView) first.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.txtSave).getVisibility());
        // Deleting a group removes both its rows from Realm, leaving G102's 2 rows, and updates
        // the header to 2 and 1600.0.
        first.findViewById(R.id.ivDelete).performClick();
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals(2, cart().size());
        assertEquals("G102", cart().get(0).getArtNo());
        assertEquals("2", header(R.id.tvCartCount));
        assertEquals("1600.0", header(R.id.tvAmount));

        // Add more returns to the products of the group's type.
        row(groups, 0).findViewById(R.id.txtAddmore).performClick();
        assertEquals("Gents", ((FootwearFragment) StandIn.shown(activity)).getArguments().getString("type"));
        // Reopening the cart and saving its only group leads to CartFragment.
        StandIn.open(activity, "Cart");
        row(StandIn.shown(activity).getView().findViewById(R.id.rv_cart), 0).findViewById(R.id.txtSave).performClick();
        assertTrue(StandIn.shown(activity) instanceof CartFragment);
    }

    @Test
    public void cartListsHalfPairsDeletesAndNeedsEveryRowScannedBeforePayment() {
        RecyclerView rows = cartOf(3); // G102: one and a half pairs
        assertEquals(3, rows.getAdapter().getItemCount());
        // Each row is half a pair at half the pair price: .5 and 800.0.
        assertEquals("Qty: .5", ((TextView) row(rows, 0).findViewById(R.id.txtQuantity)).getText().toString());
        assertEquals("800.0", ((TextView) row(rows, 0).findViewById(R.id.txtPrice)).getText().toString());
        // Deleting the third row leaves one pair, so the header shows 2 rows and 1600.0.
        row(rows, 2).findViewById(R.id.ivDelete).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("2", header(R.id.tvCartCount));
        assertEquals("1600.0", header(R.id.tvAmount));

        // A scan rebuilds the cart list, so it is looked up again before the next row is used.
        scanTyped(rows, 0, "89020005");
        rows = StandIn.shown(activity).getView().findViewById(R.id.rv_cart);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.rlScanned).getVisibility());
        ShadowToast.reset();
        // Saving while a row is still unscanned is refused.
        row(rows, 1).findViewById(R.id.txtSave).performClick();
        assertEquals("Please scan all items", ShadowToast.getTextOfLatestToast());
        scanTyped(rows, 1, "89020006");
        rows = StandIn.shown(activity).getView().findViewById(R.id.rv_cart);
        // With both rows scanned, save opens PaymentFragment for a Normal order with the total
        // shown to two decimals.
        row(rows, 1).findViewById(R.id.txtSave).performClick();
        PaymentFragment payment = (PaymentFragment) StandIn.shown(activity);
        assertEquals("Normal", payment.getArguments().getString("ordertype"));
        assertEquals("1600.00", ((TextView) payment.getView().findViewById(R.id.tvTotal)).getText().toString());
    }

    @Test
    public void scanAcceptsOnlyAnUnusedUnitOfTheRowsArticleTypedOrFromTheCamera() {
        RecyclerView rows = cartOf(2);
        ScanFragment scan = scanTyped(rows, 0, "89020001"); // a G101
        // A unit of another article is refused, and the scan screen stays shown.
        assertEquals("Barcode 89020001 is not article G102 (Gents)", StandIn.waitForToast());
        assertTrue(StandIn.shown(activity) == scan);
        // Back returns to the cart so row 0 can be scanned again.
        activity.onBackPressed();
        scanTyped(StandIn.shown(activity).getView().findViewById(R.id.rv_cart), 0, "89020007");
        rows = StandIn.shown(activity).getView().findViewById(R.id.rv_cart);
        // A matching unit is stored as the row's barcode and marks the row scanned.
        assertEquals("89020007", cart().get(0).getBarcode());
        assertTrue(cart().get(0).isStatus());

        // The same unit is refused for the second row.
        scan = scanTyped(rows, 1, "89020007");
        assertEquals("Already scanned", ShadowToast.getTextOfLatestToast());
        // llScan starts the ZXing scanner intent.
        scan.getView().findViewById(R.id.llScan).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", camera.getAction());
        // Camera results are fed straight to onActivityResult with ZXing's request code, and the
        // scanned unit meets the same checks as typed text.
        scan.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "89020007"));
        assertEquals("Already scanned", ShadowToast.getTextOfLatestToast());
        scan.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "89020008"));
        // An unused unit of the right article returns to CartFragment.
        StandIn.waitFor("the cart again", () -> StandIn.shown(activity) instanceof CartFragment);
        assertEquals("89020008", cart().get(1).getBarcode());
        assertTrue(cart().get(1).isStatus());
    }

    @Test
    public void aDeniedCameraIsAskedForAgainAndOnlyAPermanentDenialOpensSettings() {
        // Opens the scan screen of the first of two G102 rows.
        row(cartOf(2), 0).findViewById(R.id.tvScan).performClick();
        ScanFragment scan = (ScanFragment) StandIn.shown(activity);
        // The grant from setUp is withdrawn.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier screens' requests
        }
        // denied once: asked again, after the rationale
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With a rationale due, tapping scan shows EasyPermissions' rationale dialog instead of
        // starting any activity.
        scan.getView().findViewById(R.id.llScan).performClick();
        StandIn.shown(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(scan.getChildFragmentManager().findFragmentByTag("RationaleDialogFragmentCompat"));

        // denied for good: the system refuses at once and app settings open
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        String[] camera = {Manifest.permission.CAMERA};
        // A denial with no rationale due is taken as permanent, so the app settings dialog's
        // holder activity is started.
        scan.onRequestPermissionsResult(ScanFragment.RC_SCAN_CAMERA_PERM, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // granted: the scanner opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the same callback starts the scanner.
        scan.onRequestPermissionsResult(ScanFragment.RC_SCAN_CAMERA_PERM, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aProductReplyAfterLeavingTheProductsChangesNoScreen() throws Exception {
        FootwearFragment products = pickCustomer("Mohamed");
        // The server is stopped before the right-arrow request, so that request's reply fails
        // after the products screen has been popped.
        server.stop();
        products.getView().findViewById(R.id.iv_right_arrow).performClick();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The pause gives the request time to fail, and idling the main looper then runs any
        // callback it delivered.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandIn.shown(activity) instanceof HomeFragmentVan);
    }

    @Test
    public void paymentNeedsATypeThenSavesTheSaleAndShowsTheCustomersPoints() {
        PaymentFragment payment = payment();
        View v = payment.getView();
        ShadowToast.reset();
        // Proceeding with no payment type chosen is refused.
        v.findViewById(R.id.txtProceed).performClick();
        assertEquals("Select payment type", ShadowToast.getTextOfLatestToast());
        // llcheck picks the cheque type, which is stored as CHEQUE.
        v.findViewById(R.id.llcheck).performClick();
        ((EditText) v.findViewById(R.id.edtremark)).setText("paid at the shop");
        v.findViewById(R.id.txtProceed).performClick();
        // Success clears the cart and the header count, and shows the customer's new points.
        StandIn.waitFor("the success screen", () -> StandIn.shown(activity) instanceof SuccessFragment);
        View success = StandIn.shown(activity).getView();
        assertEquals("40.00", ((TextView) success.findViewById(R.id.tvPoint)).getText().toString()); // 25 + 1500/100
        assertEquals(0, cart().size());
        assertEquals("0", header(R.id.tvCartCount));

        JsonObject data = new JsonParser().parse(server.dataJson()).getAsJsonObject();
        // The newest sale is last in the server's sales array. It has two lines of 750.00, one per
        // half of the 1500.00 pair.
        JsonObject sale = last(data.getAsJsonArray("sales"));
        assertEquals("2", sale.get("seller").getAsString());
        assertEquals("101", sale.get("customerid").getAsString());
        assertEquals("CHEQUE", sale.get("payment_type").getAsString());
        assertEquals("paid at the shop", sale.get("remark").getAsString());
        assertEquals("1500.00", sale.get("total").getAsString());
        assertEquals(2, sale.getAsJsonArray("lines").size());
        assertEquals("89020001", sale.getAsJsonArray("lines").get(0).getAsJsonObject().get("barcode").getAsString());
        assertEquals("750.00", sale.getAsJsonArray("lines").get(0).getAsJsonObject().get("price").getAsString());
        // The customer's stored points match the 40 on the success screen.
        assertEquals(40, customer("101").get("points").getAsInt());
        // Both units sold are flagged sold on the server.
        for (JsonElement u : data.getAsJsonArray("units")) {
            String barcode = u.getAsJsonObject().get("barcode").getAsString();
            if (barcode.equals("89020001") || barcode.equals("89020002")) assertTrue(u.getAsJsonObject().get("sold").getAsBoolean());
        }
    }

    @Test
    public void enoughPointsOfferAClaimAndTheClaimTakesTheGiftsPoints() {
        PaymentFragment payment = payment();
        // A cash sale of the same pair brings customer 101 to 40 points, enough for a claim button
        // to appear.
        payment.getView().findViewById(R.id.llcash).performClick();
        payment.getView().findViewById(R.id.txtProceed).performClick();
        StandIn.waitFor("the success screen", () -> StandIn.shown(activity) instanceof SuccessFragment);
        View claim = StandIn.shown(activity).getView().findViewById(R.id.btnClaim);
        assertEquals(View.VISIBLE, claim.getVisibility());
        claim.performClick();
        RecyclerView gifts = StandIn.shown(activity).getView().findViewById(R.id.rvGift);
        // There are four gifts, and the 50-point one shows no claim button at 40 points.
        assertEquals(4, gifts.getAdapter().getItemCount());
        assertEquals("Point 50", ((TextView) row(gifts, 2).findViewById(R.id.tvCoupn)).getText().toString());
        assertEquals(View.GONE, row(gifts, 2).findViewById(R.id.tvClain).getVisibility()); // 40 points
        View umbrella = row(gifts, 1);
        assertEquals("Umbrella", ((TextView) umbrella.findViewById(R.id.tvGiftName)).getText().toString());
        ShadowToast.reset();
        // Claiming the Umbrella takes 20 of the 40 points, stores 20 on the server and returns to
        // Home.
        umbrella.findViewById(R.id.tvClain).performClick();
        assertEquals("Umbrella claimed. Remaining points: 20", StandIn.waitForToast());
        assertEquals(20, customer("101").get("points").getAsInt());
        assertTrue(StandIn.shown(activity) instanceof HomeFragmentVan);
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the first item of a home row and searches the key in the popup. */
    private void search(RecyclerView homeRow, String key) {
        // Reset so the later toast checks see only this search's toast.
        ShadowToast.reset();
        row(homeRow, 0).findViewById(R.id.ll_row).performClick();
        // The row tap opens the customer search popup as the latest dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edtSearch)).setText(key);
        popup.findViewById(R.id.iv_search).performClick();
    }

    private RecyclerView customers() {
        // Found customers appear in a DialogFragment tagged "dialog". Its view exists only once
        // the fragment is created, hence the second wait.
        StandIn.waitFor("the customer dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        StandIn.waitFor("the customer list", () -> dialog.getView() != null);
        return dialog.getView().findViewById(R.id.customerList);
    }

    /** A bound row of a list, built the way the RecyclerView builds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Creating and binding a holder directly reads any position, laid out or not. The returned
        // view is not attached to the list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }



    /** Puts that many half pairs of G102 in the cart and opens CartFragment. */
    private RecyclerView cartOf(int halfPairs) {
        FootwearFragment products = pickCustomer("Mohamed");
        View v = products.getView();
        // Mohamed's products start at G101 Black, and two right taps pass G101 Brown to reach
        // G102.
        v.findViewById(R.id.iv_right_arrow).performClick();
        showing(v, "G101", "Color - Brown, Size - 40-45");
        v.findViewById(R.id.iv_right_arrow).performClick();
        showing(v, "G102", null);
        // halfPairs + taps, each adding one half-pair row.
        quantity(v, halfPairs, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        // Proceed shows the grouped cart, and saving its only group opens the per-row cart list
        // that is returned.
        row(StandIn.shown(activity).getView().findViewById(R.id.rv_cart), 0).findViewById(R.id.txtSave).performClick();
        return StandIn.shown(activity).getView().findViewById(R.id.rv_cart);
    }

    /** Opens the scan screen of a cart row and types the barcode; waits for the reply when the server is asked. */
    private ScanFragment scanTyped(RecyclerView rows, int position, String barcode) {
        // The row is bound from the list passed in, so callers pass the current cart list after
        // every scan.
        row(rows, position).findViewById(R.id.tvScan).performClick();
        ScanFragment scan = (ScanFragment) StandIn.shown(activity);
        ((EditText) scan.getView().findViewById(R.id.edtCode)).setText(barcode);
        ShadowToast.reset();
        scan.getView().findViewById(R.id.txtSave).performClick();
        // Ends on either outcome: a toast for a refusal, or the scan screen being left once the
        // unit is accepted.
        StandIn.waitFor("the scan reply", () -> ShadowToast.getLatestToast() != null || StandIn.shown(activity) != scan);
        return scan;
    }

    /** One pair of G101 Black for Mohamed Ali, both halves scanned: the payment screen. */
    private PaymentFragment payment() {
        FootwearFragment products = pickCustomer("Mohamed");
        // Two + taps add both halves of one G101 Black pair.
        quantity(products.getView(), 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        row(StandIn.shown(activity).getView().findViewById(R.id.rv_cart), 0).findViewById(R.id.txtSave).performClick();
        // Row i gets "8902000" + (i + 1), so the rows get 89020001 and 89020002.
        for (int i = 0; i < 2; i++) scanTyped(StandIn.shown(activity).getView().findViewById(R.id.rv_cart), i, "8902000" + (i + 1));
        // Saving from the last row once both rows are scanned opens PaymentFragment.
        row(StandIn.shown(activity).getView().findViewById(R.id.rv_cart), 1).findViewById(R.id.txtSave).performClick();
        return (PaymentFragment) StandIn.shown(activity);
    }

    private static JsonObject last(JsonArray array) {
        // Throws on an empty array.
        return array.get(array.size() - 1).getAsJsonObject();
    }

    private RecyclerView homeRow(int id) {
        // The view is taken from whatever StandIn reports as shown, so this must run while Home is
        // shown.
        RecyclerView list = StandIn.shown(activity).getView().findViewById(id);
        StandIn.waitFor("home rows", () -> list.getAdapter() != null);
        return list;
    }

    /** Searches the key from the Gents row and picks the first customer found. */
    private FootwearFragment pickCustomer(String key) {
        search(homeRow(R.id.rvGents), key);
        row(customers(), 0).findViewById(R.id.llCustomer).performClick();
        FootwearFragment products = (FootwearFragment) StandIn.shown(activity);
        // Returns only after the first product, G101, has loaded.
        showing(products.getView(), "G101", null);
        return products;
    }

    /** Waits until the product screen shows that article (and colour/size line). */
    private static void showing(View v, String artNo, String line) {
        // Matches the "ART NO " prefix the screen shows, and a null line skips the colour and size
        // check.
        StandIn.waitFor(artNo, () -> ((TextView) v.findViewById(R.id.txtItem)).getText().toString().equals("ART NO " + artNo)
                && (line == null || ((TextView) v.findViewById(R.id.txtItem_two)).getText().toString().equals(line)));
    }

    /** Opens the quantity dialog, taps + and then - that many times, and proceeds. */
    private static void quantity(View products, int plus, int minus) {
        ShadowToast.reset();
        // The iv_love tap opens the quantity dialog.
        products.findViewById(R.id.iv_love).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < plus; i++) d.findViewById(R.id.add).performClick();
        for (int i = 0; i < minus; i++) d.findViewById(R.id.minus).performClick();
        // Proceed adds the net quantity, and the result is a refusal toast or the added-to-cart
        // dialog.
        d.findViewById(R.id.txtProceed).performClick();
    }

    private String header(int id) {
        // Reads the activity's header views, which stay in place while fragments change.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String pref(String key) {
        // Null when the key is unset.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, null);
    }

    private static RealmResults<ProductListRealm> cart() {
        // Queries the whole cart afresh on each call.
        return Realm.getDefaultInstance().where(ProductListRealm.class).findAll();
    }

    private JsonObject customer(String id) {
        for (JsonElement c : new JsonParser().parse(server.dataJson()).getAsJsonObject().getAsJsonArray("customers")) {
            if (c.getAsJsonObject().get("customerid").getAsString().equals(id)) return c.getAsJsonObject();
        }
        // Fails the test when no customer has the id.
        throw new AssertionError("no customer " + id);
    }

    private static void cartRow(String artNo) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Primary key 999 with only artNo set marks a row for checking that the cart gets cleared.
        // A second call in the same Realm would reuse the key.
        realm.createObject(ProductListRealm.class, 999).setArtNo(artNo);
        realm.commitTransaction();
    }
}
