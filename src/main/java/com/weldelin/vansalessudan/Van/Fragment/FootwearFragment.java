/*
 * Shows one footwear product at a time from the server, lets the user page through a category with
 * arrow buttons, and adds chosen amounts to a local Realm cart in half-pair steps. onCreateView
 * reads the category from the arguments, wires views, preferences and header totals in initialise,
 * then loads page 1 through getProduct. The getProduct callback fills the slider and labels, and
 * it fills the fields (art number, colour, size, half-pair price, stock) that the quantity dialog
 * later writes into cart entries. The paging arrows, the category sheet and the after-add dialog
 * share position, type and totalSize, and they call getProduct to load a page.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.Products;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Van.Adapter.SliderAdapterExample;
import com.weldelin.vansalessudan.Van.DataBase.DBManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smarteist.autoimageslider.SliderView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FootwearFragment extends Fragment implements View.OnClickListener {

    private SliderView imageSlider;
    private SliderAdapterExample slideradapter;
    private TextView txtItem, txtItem_two, txt_description, txt_price;
    private ImageView iv_menu, iv_left_arrow, iv_right_arrow, iv_love;
    /**
     * One-based page number sent to the server, where each page holds the product shown.
     */
    public int position = 1;
    /**
     * Product count from the last good response. It stays 0 until a page has loaded, so before
     * that the right arrow does nothing, because position < totalSize is false.
     */
    private int totalSize = 0;
    /**
     * type is the category sent with each request and stays "" when no argument is given. price
     * holds half the server price as a string, and every cart entry carries it.
     */
    private String type = "", artno, footwearType, price, photo, sizeval, colorval;
    private DBManager dbManager;
    /**
     * Server quantity halved, for example "10" gives 5.0. It caps the quantity dialog's count,
     * which moves in steps of 0.5.
     */
    private Double itemQuantity = 0.0;
    private APIinterface apiClient;
    private SharedPreferences prefs;
    private String userId, customerId = "";
    /**
     * Photo URLs for the slider. They are rebuilt on every loaded page.
     */
    private ArrayList<String> Images = new ArrayList<>();
    /**
     * Category and page of the last page that loaded, restored when a request comes back with no
     * item.
     */
    private String previousState = "";
    private int previousPosition = 1;
    private Realm RealmObj;
    /**
     * cart_items_full and cart_items hold the cart entries for the current art number and type.
     * cart__all_items holds the whole cart and is used for header totals.
     */
    private RealmResults<ProductListRealm> cart_items_full;
    private ProductListRealm cart_items;
    private RealmResults<ProductListRealm> cart__all_items;
    /**
     * Amount picked in the quantity dialog, reset to 0 each time the dialog opens.
     */
    private Double count;
    /**
     * Created on first use and reused for every load.
     */
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_footwear, container, false);
        // With no arguments, type keeps its initial "".
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        initialise(view);
        // The database is opened once per view creation, and closed when the view goes.
        dbManager.open();
        setuplisteners();
        getProduct(position);
        return view;
    }

    /**
     * Requests one page for the current user, category and customer, passing the page number as a
     * string. Retrofit's enqueue runs the callbacks on the main thread, so they can touch views
     * directly.
     */
    private void getProduct(int pageNo) {
        // Shown before each request and dismissed in both callbacks.
        showProgressDialog();
        apiClient.getProducts(userId, type, "" + pageNo, "1", customerId, "", "").enqueue(new Callback<Products>() {
            @Override
            public void onResponse(Call<Products> call, Response<Products> response) {
                dismissProgressDialog();
                // An unsuccessful HTTP reply only dismisses the progress dialog. No message is
                // shown and type and position are left as they are.
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        // The reply can arrive after the fragment has been detached, and then the
                        // views and context must not be used.
                        if (getActivity() != null) {
                            // The type and page are remembered only once a page has loaded. When a
                            // category or page returns no items, both are rolled back so later
                            // paging stays on the product shown.
                            previousState = type;
                            previousPosition = position;
                            totalSize = 0;
                            Images.clear();
                            // The old adapter is removed before a new one is built from the
                            // refreshed list.
                            imageSlider.setSliderAdapter(null);
                            // totalcount must be a numeric string, or parseInt throws
                            // NumberFormatException.
                            totalSize = Integer.parseInt(response.body().getTotalcount());
                            // Only the first data item is used. Photos equal to "" are skipped, so
                            // the slider shows between zero and three images.
                            if (!"".equals(response.body().getData().get(0).getPhoto1()))
                                Images.add(response.body().getData().get(0).getPhoto1());
                            if (!"".equals(response.body().getData().get(0).getPhoto2()))
                                Images.add(response.body().getData().get(0).getPhoto2());
                            if (!"".equals(response.body().getData().get(0).getPhoto3()))
                                Images.add(response.body().getData().get(0).getPhoto3());
                            slideradapter = new SliderAdapterExample(getActivity(), Images);
                            imageSlider.setSliderAdapter(slideradapter);

                            txtItem.setText("ART NO " + response.body().getData().get(0).getArtNo());
                            txtItem_two.setText("Color - " + response.body().getData().get(0).getColor() + ", Size - " + response.body().getData().get(0).getSize());
                            // For example, a quantity of "7" gives 3.5.
                            itemQuantity = Double.parseDouble(response.body().getData().get(0).getQuantyity()) / 2;
                            Double short_price = Double.valueOf(response.body().getData().get(0).getPrice());
                            // The "##.##" pattern keeps at most two decimals and drops trailing
                            // zeros, so 12.0 shows as "12" and 12.5 shows as "12.5".
                            txt_price.setText("" + new DecimalFormat("##.##").format(short_price));
                            artno = response.body().getData().get(0).getArtNo();
                            footwearType = response.body().getData().get(0).getType();
                            colorval = response.body().getData().get(0).getColor();
                            // A server price of 20 gives half_pair 10.0, stored in price as
                            // "10.0".
                            Double half_pair = Double.valueOf(response.body().getData().get(0).getPrice()) * 0.5;
                            price = String.valueOf(half_pair);
                            photo = response.body().getData().get(0).getPhoto1();
                            sizeval = response.body().getData().get(0).getSize();

                            // With 5 products, page 3 shows both arrows, page 1 only the right one
                            // and page 5 only the left one. The "1 of 1" case must be tested
                            // before the single-end cases, or one arrow would stay visible with
                            // nothing to page to.
                            if (position > 1 && position < totalSize) {
                                iv_left_arrow.setVisibility(View.VISIBLE);
                                iv_right_arrow.setVisibility(View.VISIBLE);

                            } else if (position == 1 && position == totalSize) {
                                iv_left_arrow.setVisibility(View.INVISIBLE);
                                iv_right_arrow.setVisibility(View.INVISIBLE);

                            } else if (position == totalSize) {
                                iv_left_arrow.setVisibility(View.VISIBLE);
                                iv_right_arrow.setVisibility(View.INVISIBLE);

                            } else if (position == 1) {
                                iv_left_arrow.setVisibility(View.INVISIBLE);
                                iv_right_arrow.setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        // Restores the category and page of the product still on screen.
                        type = previousState;
                        position = previousPosition;
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "No item exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Products> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setuplisteners() {
        iv_menu.setOnClickListener(this);
        iv_left_arrow.setOnClickListener(this);
        iv_right_arrow.setOnClickListener(this);
        iv_love.setOnClickListener(this);
    }

    /**
     * Binds views and creates the database manager and API client. It reads user and customer ids
     * from the default preferences, and either may be null. It then pushes the cart totals to the
     * header.
     */
    private void initialise(View view) {
        imageSlider = view.findViewById(R.id.imageSlider);
        txtItem = view.findViewById(R.id.txtItem);
        txtItem_two = view.findViewById(R.id.txtItem_two);
        iv_menu = view.findViewById(R.id.iv_menu);
        iv_left_arrow = view.findViewById(R.id.iv_left_arrow);
        iv_right_arrow = view.findViewById(R.id.iv_right_arrow);
        txt_price = view.findViewById(R.id.txt_price);
        iv_love = view.findViewById(R.id.iv_love);
        txt_description = view.findViewById(R.id.txt_description);
        dbManager = new DBManager(getActivity());
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefs.getString("userid", null);
        customerId = prefs.getString("customerid", null);
        // The Realm instance is reused for all cart reads and writes in this fragment.
        RealmObj = RealmController.with(this).getRealm();
        // Realm findAll results are live on a looper thread, so later reads of this field include
        // entries added since.
        cart__all_items = RealmObj.where(ProductListRealm.class).findAll();
        // Sums each entry's price. Three entries priced "10.0" give 30.0 and a count of 3.
        if (cart__all_items.size() > 0) {
            Double total_amount = 0.0;
            for (int i = 0; i < cart__all_items.size(); i++) {
                Double t_price = Double.valueOf(cart__all_items.get(i).getPrice());
                total_amount += t_price;
            }
            ((MainActivity) getActivity()).setAmount("" + total_amount);
            ((MainActivity) getActivity()).setCartCount("" + cart__all_items.size());
        } else {
            ((MainActivity) getActivity()).setAmount("0.0");
            ((MainActivity) getActivity()).setCartCount("0");
        }
        // On a view recreated with a later position, the left arrow starts visible.
        if (position == 1) {
            iv_left_arrow.setVisibility(View.INVISIBLE);
        } else {
            iv_left_arrow.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                getBottomMenu();
                break;

            case R.id.iv_left_arrow:
                // The arrows are updated at once from the new position, before the reply arrives,
                // using totalSize from the previous page.
                if (position > 1) {
                    position = position - 1;
                    getProduct(position);
                }
                if (position > 1 && position < totalSize) {
                    iv_left_arrow.setVisibility(View.VISIBLE);
                    iv_right_arrow.setVisibility(View.VISIBLE);

                } else if (position == 1 && position == totalSize) {
                    iv_left_arrow.setVisibility(View.INVISIBLE);
                    iv_right_arrow.setVisibility(View.INVISIBLE);

                } else if (position == totalSize) {
                    iv_left_arrow.setVisibility(View.VISIBLE);
                    iv_right_arrow.setVisibility(View.INVISIBLE);

                } else if (position == 1) {
                    iv_left_arrow.setVisibility(View.INVISIBLE);
                    iv_right_arrow.setVisibility(View.VISIBLE);

                }
                break;

            case R.id.iv_right_arrow:
                // Advances only while pages remain. At the last page the click just refreshes the
                // arrows.
                if (position < totalSize) {
                    position = position + 1;
                    getProduct(position);
                }
                if (position > 1 && position < totalSize) {
                    iv_left_arrow.setVisibility(View.VISIBLE);
                    iv_right_arrow.setVisibility(View.VISIBLE);

                } else if (position == 1 && position == totalSize) {
                    iv_left_arrow.setVisibility(View.INVISIBLE);
                    iv_right_arrow.setVisibility(View.INVISIBLE);

                } else if (position == totalSize) {
                    iv_left_arrow.setVisibility(View.VISIBLE);
                    iv_right_arrow.setVisibility(View.INVISIBLE);

                } else if (position == 1) {
                    iv_left_arrow.setVisibility(View.INVISIBLE);
                    iv_right_arrow.setVisibility(View.VISIBLE);

                }
                break;

            case R.id.iv_love:
                showQuantityDialog();
                break;
        }
    }

    /**
     * Builds the quantity picker. The plus and minus buttons change count by 0.5. Proceed either
     * merges the amount with entries already in the cart for this art number and type, or creates
     * new entries, with one entry per half pair.
     */
    private void showQuantityDialog() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_quantity, null);
        AlertDialog NumberDialog = new AlertDialog.Builder(getActivity()).create();
        NumberDialog.setView(view);
        NumberDialog.setCancelable(true);
        final TextView number = view.findViewById(R.id.txtNumber);
        TextView txtProceed = view.findViewById(R.id.txtProceed);
        count = 0.0;
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With itemQuantity 1.5, taps give 0.5, 1.0 and 1.5, and the next tap shows the
                // toast.
                if (count < itemQuantity) {
                    count += 0.5;
                    number.setText("" + String.valueOf(count));
                } else {
                    Toast.makeText(getActivity(), "Item not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound is read from the displayed text, so txtNumber must always hold a
                // number. The count stops at 0.
                Double qtyVal = Double.valueOf(number.getText().toString());
                if (qtyVal > 0) {
                    count -= 0.5;
                    number.setText("" + String.valueOf(count));
                }
            }
        });

        txtProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero amount does nothing and leaves the dialog open.
                Double qtyVal = Double.valueOf(number.getText().toString());
                if (qtyVal > 0) {
                    // findFirst supplies the stored totalqty that the new amount is added to.
                    // findAll supplies every entry that gets rewritten.
                    cart_items = RealmObj.where(ProductListRealm.class).equalTo("artNo", artno).equalTo("type", footwearType).findFirst();
                    cart_items_full = RealmObj.where(ProductListRealm.class).equalTo("artNo", artno).equalTo("type", footwearType).findAll();
                    if (cart_items_full.size() > 0) {
                        // each cart entry stands for half a pair
                        Double halfPairCount = Double.valueOf(cart_items_full.size()) * 0.5;

                        // With itemQuantity 3.0 and 4 entries, halfPairCount is 2.0, so the add
                        // goes ahead and up to 1.0 more can be added.
                        if (itemQuantity <= halfPairCount) {
                            Toast.makeText(getActivity(), "Stock Unavailable", Toast.LENGTH_SHORT).show();
                        } else {
                            // The stock is reduced by what is already in the cart before the new
                            // amount is checked against it, and added back on both branches, so
                            // the field is left as it was.
                            itemQuantity = itemQuantity - halfPairCount;
                            Double minAddQty = Double.valueOf(number.getText().toString());
                            if (minAddQty <= itemQuantity) {
                                // With a stored totalqty of "1.0", an added 0.5 and a price of
                                // "10.0", totalprice becomes 2 × 1.5 × 10.0 = 30.0.
                                Double numQty = Double.valueOf(cart_items.getTotalqty());
                                numQty += minAddQty;
                                Double totalprize = 2.0;
                                totalprize = totalprize * numQty;
                                Double totalprice = totalprize * Double.valueOf(price);
                                // Two existing entries plus an added 0.5 give 0.5 + 1.0 = 1.5.
                                Double totalquantity = minAddQty + (0.5 * cart_items_full.size());
                                // Every existing entry is rewritten with the same totals, each in
                                // its own transaction.
                                for (int i = 0; i < cart_items_full.size(); i++) {
                                    RealmObj.beginTransaction();
                                    cart_items_full.get(i).setArtNo(artno);
                                    cart_items_full.get(i).setColor(colorval);
                                    cart_items_full.get(i).setType(footwearType);
                                    cart_items_full.get(i).setPrice(price);
                                    cart_items_full.get(i).setTotalprice(totalprice.toString());
                                    cart_items_full.get(i).setImage(photo);
                                    cart_items_full.get(i).setSize(sizeval);
                                    cart_items_full.get(i).setTotalqty(Double.toString(totalquantity));
                                    cart_items_full.get(i).setQuantyity(".5");
                                    RealmObj.commitTransaction();
                                }
                                // Two entries per pair added, as for a first add: 1.5 creates 3.
                                for (int i = 0; i < minAddQty * 2; i++) {
                                    RealmObj.beginTransaction();
                                    // The next id is computed inside the same transaction as
                                    // createObject, so each new entry gets max+1 as its primary
                                    // key, or 1 when the table is empty.
                                    Number current_id = RealmObj.where(ProductListRealm.class).max("uniqueD");

                                    Integer nextId = (current_id == null) ? 1 : (current_id.intValue() + 1);

                                    ProductListRealm productListRealm = RealmObj.createObject(ProductListRealm.class, nextId);

                                    productListRealm.setArtNo(artno);
                                    productListRealm.setColor(colorval);
                                    productListRealm.setType(footwearType);
                                    productListRealm.setPrice(price);
                                    productListRealm.setTotalprice(totalprice.toString());
                                    productListRealm.setImage(photo);
                                    productListRealm.setSize(sizeval);
                                    productListRealm.setTotalqty(Double.toString(totalquantity));
                                    productListRealm.setQuantyity(".5");
                                    RealmObj.commitTransaction();
                                }
                                itemQuantity = itemQuantity + halfPairCount;
                                _funCustomDialog();
                            } else {
                                itemQuantity = itemQuantity + halfPairCount;
                                Toast.makeText(getActivity(), "Stock Unavailable", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // First add of this product. With price "10.0" and an amount of 1.5,
                        // totalprice is 15.0 and totalprize is 30.0. totalquantity is 3.0, so
                        // three entries are created, each holding "30.0" and a totalqty of "1.5".
                        Double minAddQty = Double.valueOf(number.getText().toString());
                        Double totalprice = Double.valueOf(price);
                        totalprice = totalprice * minAddQty;
                        Double totalprize = 2.0;
                        totalprize = totalprize * totalprice;
                        Double totalquantity = 2.0;
                        totalquantity = minAddQty * totalquantity;
                        // The int counter is compared with the Double count of half pairs.
                        for (int i = 0; i < totalquantity; i++) {
                            RealmObj.beginTransaction();
                            Number current_id = RealmObj.where(ProductListRealm.class).max("uniqueD");

                            Integer nextId = (current_id == null) ? 1 : (current_id.intValue() + 1);

                            ProductListRealm productListRealm = RealmObj.createObject(ProductListRealm.class, nextId);

                            productListRealm.setArtNo(artno);
                            productListRealm.setColor(colorval);
                            productListRealm.setType(footwearType);
                            productListRealm.setPrice(price);
                            productListRealm.setTotalprice(totalprize.toString());
                            productListRealm.setImage(photo);
                            productListRealm.setSize(sizeval);
                            productListRealm.setQuantyity(".5");
                            productListRealm.setTotalqty(Double.toString(minAddQty));
                            RealmObj.commitTransaction();
                        }
                        _funCustomDialog();
                    }
                    // Runs on every path for a non-zero amount, including the stock-unavailable
                    // toasts.
                    NumberDialog.dismiss();
                }
            }
        });

        NumberDialog.show();
    }

    /**
     * Bottom sheet with three categories. Each choice resets to page 1 and loads it. If that
     * category returns no item, the callback restores the previous category and page.
     */
    private void getBottomMenu() {
        final BottomSheetDialog taskDialog = new BottomSheetDialog(getActivity());
        View view = getLayoutInflater().inflate(R.layout.popup_gender, null);
        taskDialog.setContentView(view);
        LinearLayout llGents = view.findViewById(R.id.llGents);
        LinearLayout llLadies = view.findViewById(R.id.llLadies);
        LinearLayout llKids = view.findViewById(R.id.llKids);
        llGents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "Gents";
                position = 1;
                getProduct(position);
                taskDialog.dismiss();
            }
        });

        llLadies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "Ladies";
                position = 1;
                getProduct(position);
                taskDialog.dismiss();
            }
        });
        llKids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "Kids";
                position = 1;
                getProduct(position);
                taskDialog.dismiss();
            }
        });
        taskDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database opened in onCreateView, so each view gets one open and one close.
        dbManager.close();
    }

    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // isShowing avoids dismissing a dialog the user has already cancelled or that was never
        // shown.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Shown after a cart add. It refreshes the header totals from the live cart results, then
     * offers either the cart screen for the current category or the next product.
     */
    public void _funCustomDialog() {
        final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog, null);
        final AlertDialog customDialog = new AlertDialog.Builder(getActivity()).create();
        customDialog.setView(customView);

        final TextView tvStatus = customView.findViewById(R.id.tvStatus);
        final TextView btnProceed = customView.findViewById(R.id.btnProceed);
        final TextView btnAddcart = customView.findViewById(R.id.btnAddcart);


        // cart__all_items is the live result from initialise, so the new entries are already
        // counted here.
        if (cart__all_items.size() > 0) {
            Double total_amount = 0.0;
            for (int i = 0; i < cart__all_items.size(); i++) {
                Double t_price = Double.valueOf(cart__all_items.get(i).getPrice());
                total_amount += t_price;
            }
            ((MainActivity) getActivity()).setAmount("" + total_amount);
            ((MainActivity) getActivity()).setCartCount("" + cart__all_items.size());
        } else {
            ((MainActivity) getActivity()).setAmount("0.0");
            ((MainActivity) getActivity()).setCartCount("0");
        }

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                Fragment fragment = new ItemsGroupviewFragment();
                Bundle args = new Bundle();
                args.putString("type", type);
                fragment.setArguments(args);
                // Added to the back stack under "cart", so Back returns to this fragment.
                getFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).addToBackStack("cart").commit();

            }
        });

        btnAddcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last product the same page is reloaded, which refreshes its details and
                // arrows.
                if (position < totalSize) {
                    position = position + 1;
                    getProduct(position);
                } else {
                    getProduct(position);
                }
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
}
