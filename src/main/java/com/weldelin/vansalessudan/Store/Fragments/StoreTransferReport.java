/*
 * Shows the store's transfer report as a paged list that can be filtered by a from date, a to date
 * and a shop or van. The date rows open date pickers whose listeners write into myCalendar and
 * myToCalendar and into the date labels. Tapping the shop-van label fetches the vans and opens
 * ShopVanDialog, whose callback stores the chosen id. The search icon checks the dates and calls
 * loadFirstPage, which also runs once when the view is made; it saves the filters it used and
 * builds a fresh adapter. Scrolling to the end then calls loadNextPage with those saved filters,
 * appending ten rows at a time to responseVal's list.
 */
package com.weldelin.vansalessudan.Store.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.StoreVanPojo;
import com.weldelin.vansalessudan.Pojo.Transfer;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Adapter.StoreTransferAdapter;
import com.weldelin.vansalessudan.Store.Dialog.ShopVanDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreTransferReport extends Fragment implements View.OnClickListener {

    private APIinterface apiClient;
    private SharedPreferences pref;
    private String userid = "";
    private ProgressDialog pDialog;
    private RecyclerView rvTransferd;
    private DatePickerDialog.OnDateSetListener fromdate;
    private DatePickerDialog.OnDateSetListener todate;
    /**
     * Both calendars start at the moment the fragment is created, myCalendar first. The pickers
     * change only year, month and day, so that time of day is kept.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myToCalendar = Calendar.getInstance();

    private TextView tvfromdate, tvtodate,tvShopvan;
    private LinearLayout llfromdate, lltodate;
    private ImageView ivSearch;
    private RelativeLayout rlNodata;
    private StoreTransferAdapter adapter;
    private Transfer responseVal;
    /**
     * Filters of the last search that started, reused by every later page of that search.
     */
    private String pageFromdate = "", pageTodate = "", pageShopvanId = "";
    /**
     * Zero-based here: the first page asked for is 0 and the next is 1.
     */
    private int  currentPage ;
    /**
     * Sent empty to the API until a van is chosen.
     */
    private String shopvanId = "";

    private ShopVanDialog.shopvaninfodialog shopvaninfovalObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transferreport, null);
        Initialize_Components(rootView);
        Setup_Listeners();
        // Picking an entry in the van dialog only records its id and shows its name; the list
        // reloads on the next search tap.
        shopvaninfovalObj = new ShopVanDialog.shopvaninfodialog() {

            @Override
            public void retailerinfo(String shopvan_name, String shopvan_id) {
                shopvanId = shopvan_id;
                tvShopvan.setText(shopvan_name);

            }
        };
        fromdate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear from the picker is zero-based, the same as Calendar.MONTH, so it is
                // stored as given.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromLabel();
            }
        };

        todate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myToCalendar.set(Calendar.YEAR, year);
                myToCalendar.set(Calendar.MONTH, monthOfYear);
                myToCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToLabel();
            }
        };

        loadFirstPage();
        return rootView;
    }

    private void updateFromLabel() {
        String myFormat = "MM/dd/yy";
        // Locale.US keeps the month/day/two-digit-year digits fixed whatever the device locale;
        // this label text is what loadFirstPage sends as the date filter.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvfromdate.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateToLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvtodate.setText(sdf.format(myToCalendar.getTime()));
    }


    private void Setup_Listeners() {
        llfromdate.setOnClickListener(this);
        lltodate.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvShopvan.setOnClickListener(this);
    }

    private void Initialize_Components(View rootView) {
        tvShopvan = rootView.findViewById(R.id.tvShopvan);
        llfromdate = rootView.findViewById(R.id.llfromdate);
        lltodate = rootView.findViewById(R.id.lltodate);
        ivSearch = rootView.findViewById(R.id.ivSearch);
        rvTransferd = rootView.findViewById(R.id.rvTransferd);
        tvfromdate = rootView.findViewById(R.id.tvfromdate);
        tvtodate = rootView.findViewById(R.id.tvtodate);
        rvTransferd.setLayoutManager(new LinearLayoutManager(getActivity()));
        apiClient = ApiClient.getClient().create(APIinterface.class);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userid = pref.getString("userid", null);
        rlNodata = rootView.findViewById(R.id.rlNodata);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:

                // Exactly one date filled in is refused; both empty or both filled go on to the
                // range check.
                if (tvfromdate.getText().toString().length() == 0 && tvtodate.getText().toString().length() != 0) {
                    Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_SHORT).show();
                } else if (tvfromdate.getText().toString().length() != 0 && tvtodate.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_SHORT).show();
                } else {
                    // With no dates picked, both calendars still hold their creation times, with
                    // myCalendar's not later, so the check passes. Same-day picks also pass, since
                    // both keep their creation time of day and myCalendar's is the earlier one.
                    if (myCalendar.getTime().equals(myToCalendar.getTime()) ||
                            myCalendar.getTime().before(myToCalendar.getTime())) {
                        loadFirstPage();
                    } else {
                        Toast.makeText(getActivity(), "From date can not be greater than to date", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.llfromdate:
                // The picker opens on the date last set, or on the creation date at first.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), fromdate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.lltodate:
                DatePickerDialog todatePickerDialog = new DatePickerDialog(getActivity(), todate, myToCalendar.get(Calendar.YEAR), myToCalendar.get(Calendar.MONTH),
                        myToCalendar.get(Calendar.DAY_OF_MONTH));
                todatePickerDialog.show();
                break;

            case R.id.tvShopvan:
                GetShopVan();
                break;
        }
    }

    private void GetShopVan() {
        showProgressDialog();
        // The van list is fetched fresh on each tap; on failure or status false no dialog opens.
        apiClient.Getstorevan(userid).enqueue(new Callback<StoreVanPojo>() {
                @Override
                public void onResponse(Call<StoreVanPojo> call, Response<StoreVanPojo> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful() && response.body().getStatus()) {
                        if (getActivity() != null) {
                            ShopVanDialog shopVanDialog;
                            try {
                                shopVanDialog= new ShopVanDialog();
                                Bundle bundle = new Bundle();
                                StoreVanPojo shopvan = response.body();
                                // The whole reply goes to the dialog as a Serializable argument
                                // under "shopvanObj", with shopvaninfovalObj as the callback for
                                // the choice.
                                bundle.putSerializable("shopvanObj", shopvan);
                                shopVanDialog.setArguments(bundle);
                                shopVanDialog.setShopvanInfo(shopvaninfovalObj);
                                shopVanDialog.show(getFragmentManager(), "retailer");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<StoreVanPojo> call, Throwable t) {
                    dismissProgressDialog();
                }
            });
    }
    private void loadFirstPage() {
        // Clearing the adapter also marks any page request still in flight for the old list as out
        // of date, since loadNextPage compares the list's adapter with the one it started with.
        rvTransferd.setAdapter(null);
        showProgressDialog();
        currentPage=0;
        // Later pages keep this search's filters, even if they change before the next scroll.
        pageFromdate = tvfromdate.getText().toString();
        pageTodate = tvtodate.getText().toString();
        pageShopvanId = shopvanId;
        Call<Transfer> repos;
        System.out.println("length...."+ tvfromdate.getText().toString().length());
        // With both dates empty, the request form without dates is used; otherwise the labels are
        // sent as from and to. The van id goes in either way, even when empty.
        if (tvfromdate.getText().toString().length() == 0 && tvtodate.getText().toString().length() == 0) {
            repos = apiClient.GetStoreTransfer(userid, "10", "" + currentPage,shopvanId);
        } else {
            repos = apiClient.GetStoreTransfer(userid, "10", "" + currentPage, tvfromdate.getText().toString(),tvtodate.getText().toString(),shopvanId);
        }
        repos.enqueue(new Callback<Transfer>() {
                @Override
                public void onResponse(Call<Transfer> call, Response<Transfer> response) {

                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // Status false means no transfers for these filters: the empty view shows
                        // and the list stays without an adapter.
                        if (response.body().getStatus()) {

                            // A reply that arrives after the fragment has left its activity builds
                            // no list.
                            if (getActivity() != null) {
                                rlNodata.setVisibility(View.GONE);
                                responseVal = response.body();
                                adapter = new StoreTransferAdapter(getFragmentManager(), rvTransferd, response.body(), getActivity());
                                rvTransferd.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {

                                    @Override
                                    public void onLoadMore() {

                                        // Only one loading row at a time: when a failed page has
                                        // left its null in place, just the request is repeated.
                                        if (!responseVal.getTransfer().contains(null)) {

                                            // a null item stands for the loading row
                                            responseVal.getTransfer().add(null);

                                            // Posting runs the refresh after this listener call
                                            // returns, rather than inside it.
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                            // Example: after page 0, the first end-of-list scroll
                                            // asks for page 1; if it fails, currentPage returns to
                                            // 0, and the next scroll finds the loading row and
                                            // asks for page 1 again.
                                            currentPage = currentPage + 1;
                                            loadNextPage(currentPage);


                                        } else {
                                            currentPage = currentPage + 1;
                                            loadNextPage(currentPage);

                                        }
                                    }


                                });


                            }
                        } else {
                            rlNodata.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // A failed first page leaves the list empty, with no message and no empty view.
                @Override
                public void onFailure(Call<Transfer> call, Throwable t) {
                    dismissProgressDialog();
                }
            });
    }

    private void loadNextPage(int page) {

        String mypage = Integer.toString(page);
        Call<Transfer> repos;
        // The filters are those of the last search, kept when it started.
        if (pageFromdate.length() == 0 && pageTodate.length() == 0) {
            repos = apiClient.GetStoreTransfer(userid, "10", mypage,pageShopvanId);
        } else {
            repos = apiClient.GetStoreTransfer(userid, "10", mypage, pageFromdate,pageTodate,pageShopvanId);
        }
        // A reply for a list that a newer search has replaced is dropped.
        final StoreTransferAdapter pageAdapter = adapter;
        repos.enqueue(new Callback<Transfer>() {
            @Override
            public void onResponse(Call<Transfer> call, Response<Transfer> response) {
                // Compared by identity: a newer loadFirstPage set the adapter to null or to a new
                // instance, so either way this reply is ignored.
                if (rvTransferd.getAdapter() != pageAdapter) {
                    return;
                }
                // remove(Object) takes out one null per call; the loop clears every loading row
                // before new rows go in.
                while (responseVal.getTransfer().contains(null)) {
                    responseVal.getTransfer().remove(null);
                    adapter.notifyDataSetChanged();
                }

                // Only a good reply with status true appends rows and calls setLoaded, which lets
                // the adapter ask for the next page.
                if (response.isSuccessful() && response.body().getStatus()) {
                    Transfer myResponseVal = response.body();
                    responseVal.getTransfer().addAll(myResponseVal.getTransfer());
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                }

            }

            @Override
            public void onFailure(Call<Transfer> call, Throwable t) {
                dismissProgressDialog();
                if (rvTransferd.getAdapter() != pageAdapter) {
                    return;
                }
                // The loading row stays; the same page is asked for again on the next scroll.
                // Without the row, the list's relayout would ask at once, after each failure.
                currentPage = page - 1;
                adapter.setLoaded();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    private void showProgressDialog() {

        // The dialog is built once and reused; being cancelable, it can be closed by the user
        // while the request continues.
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);

        }
        pDialog.show();

    }

    private void dismissProgressDialog() {

        // Checks isShowing, so it does nothing when no dialog is up.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

    }
}
