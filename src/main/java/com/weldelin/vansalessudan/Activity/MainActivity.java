/*
 * Picks one of two menus from the stored user type and adds its titles as options items. A picked
 * title is mapped back to a fragment, which replaces the contents of fl_container and is pushed on
 * the back stack. The store flag is read once in onCreate and used by both the menu and screenFor.
 * setAmount and setCartCount are the entry points other screens call to refresh the header.
 */
package com.weldelin.vansalessudan.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Fragments.CreditsFragment;
import com.weldelin.vansalessudan.Store.Fragments.CustomerFragment;
import com.weldelin.vansalessudan.Store.Fragments.OrderfromAdmin;
import com.weldelin.vansalessudan.Store.Fragments.ShopVanFragment;
import com.weldelin.vansalessudan.Store.Fragments.ShopVanStockDetails;
import com.weldelin.vansalessudan.Store.Fragments.StoreStockFragment;
import com.weldelin.vansalessudan.Store.Fragments.StoreTransferReport;
import com.weldelin.vansalessudan.Store.Fragments.StorefulllstockFragment;
import com.weldelin.vansalessudan.Van.Fragment.CurrentStockFragment;
import com.weldelin.vansalessudan.Van.Fragment.HomeFragmentVan;
import com.weldelin.vansalessudan.Van.Fragment.ItemsGroupviewFragment;
import com.weldelin.vansalessudan.Van.Fragment.ProfileFragment;
import com.weldelin.vansalessudan.Van.Fragment.SalesFragment;
import com.weldelin.vansalessudan.Van.Fragment.StockFragment;
import com.weldelin.vansalessudan.Van.Fragment.TransferFragment;

/**
 * Hosts every screen in fl_container, starting with HomeFragmentVan. The header shows the cart's
 * item count and amount, set by the fragments and adapters; the options menu opens the top-level
 * screens of the stored user type.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The position here sets both the item id and the display order in onCreateOptionsMenu; every
     * title needs a case in screenFor or the item falls through to the superclass.
     */
    static final String[] VAN_MENU = {"Home", "Cart", "Stock", "Current stock", "Transfers", "Sales", "Profile"};
    /**
     * Titles shared with VAN_MENU map to the same fragment, except Transfers and Sales, which
     * screenFor varies by the store flag.
     */
    static final String[] STORE_MENU = {"Home", "Cart", "Store stock", "Transfer to van/shop", "Van stock",
            "Transfer report", "Transfers", "Customers", "Orders", "Credits", "Sales", "Profile"};

    private TextView tvCartCount, tvAmount;
    private boolean store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvCartCount = findViewById(R.id.tvCartCount);
        tvAmount = findViewById(R.id.tvAmount);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Only a usertype equal to Store, in any letter case, selects the store menu; a missing
        // key gives the empty string and so the van menu.
        store = "Store".equalsIgnoreCase(pref.getString("usertype", ""));
        // On recreation the fragment manager restores the previous screen, so Home is added only
        // on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new HomeFragmentVan()).commit();
        }
    }

    /**
     * Both setters write straight to views found in onCreate, so they must be called on the main
     * thread after this activity is created.
     */
    public void setAmount(String amount) {
        tvAmount.setText(amount);
    }

    public void setCartCount(String count) {
        tvCartCount.setText(count);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = store ? STORE_MENU : VAN_MENU;
        for (int i = 0; i < titles.length; i++) {
            // The id and order are the array index, e.g. Cart is id 1 and sits second in both
            // menus.
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dispatch goes by title, not id, because ids overlap between the two menus, e.g. id 2 is
        // Stock for a van user and Store stock for a store user.
        Fragment fragment = screenFor(item.getTitle().toString());
        if (fragment == null) {
            return super.onOptionsItemSelected(item);
        }
        // addToBackStack lets Back undo each menu choice one screen at a time; every pick builds a
        // new fragment instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).addToBackStack(null).commit();
        return true;
    }

    private Fragment screenFor(String title) {
        switch (title) {
            case "Home": return new HomeFragmentVan();
            case "Cart": return new ItemsGroupviewFragment();
            case "Stock": return new StockFragment();
            case "Current stock": return new CurrentStockFragment();
            // Transfers is in both menus, so the store flag picks the fragment.
            case "Transfers": return store ? new StorefulllstockFragment() : new TransferFragment();
            case "Profile": return new ProfileFragment();
            case "Store stock": return new StoreStockFragment();
            case "Transfer to van/shop": return new ShopVanFragment();
            case "Van stock": return new ShopVanStockDetails();
            case "Transfer report": return new StoreTransferReport();
            case "Customers": return new CustomerFragment();
            case "Orders": return new OrderfromAdmin();
            case "Credits": return new CreditsFragment();
            case "Sales":
                SalesFragment sales = new SalesFragment();
                if (store) {
                    // With a "type" argument SalesFragment waits for a van/shop to be picked.
                    Bundle args = new Bundle();
                    args.putString("type", "Store");
                    sales.setArguments(args);
                }
                return sales;
            // Unknown titles return null so onOptionsItemSelected leaves the item to the default
            // handling.
            default: return null;
        }
    }
}
