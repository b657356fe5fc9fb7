/*
 * Shows a paged list of records fetched through getMysales, for either the logged-in user or a
 * shop picked in a dialog, with an optional from/to date filter. onCreateView wires the views and
 * listeners. Without arguments it loads at once with the stored user id; with arguments it shows
 * the shop row and waits for a shop to be picked. loadFirstPage builds a fresh adapter from page
 * 0. The adapter's load-more callback appends a null loading row and calls loadNextPage, which
 * removes that row and appends the next page to the same list held in responseVal. currentPage,
 * the saved page filters and sendid are shared by these calls.
 */
package com.weldelin.vansalessudan.Van.Fragment;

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
import android.widget.Spinner;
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
import com.weldelin.vansalessudan.Store.Dialog.ShopVanDialog;
import com.weldelin.vansalessudan.Van.Adapter.SalesAdapter;
import com.weldelin.vansalessudan.Van.Adapter.SpinnerCustAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesFragment extends Fragment implements View.OnClickListener{
    private DatePickerDialog.OnDateSetListener fromdate;
    private DatePickerDialog.OnDateSetListener todate;
    /**
     * Picked from and to dates. Both start at the current time, and myCalendar is created first,
     * so a search with no dates picked passes the order check in onClick.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myToCalendar = Calendar.getInstance();
    private ProgressDialog pDialog;
    private SharedPreferences prefsId;
    private APIinterface apiClient;
    private String userId;
    private TextView tvfromdate,tvtodate,tvTotalcount,tvCounttext,txtShop;
    SalesAdapter adapter;
    private RecyclerView rvstock;
    String[] typeNames = {"Gents", "Ladies","Kids"};
    private Spinner spinner;
    private ImageView ivSearch;
    int currentPage = 1;
    private LinearLayout llfromdate,lltodate,llShop,llType;
    /**
     * Response behind the current adapter; next pages and the null loading row are added to its
     * getTransfer() list.
     */
    Transfer responseVal ;
    private String pageFromdate = "", pageTodate = "";
    /**
     * sendid is the first argument of every getMysales call: the user id when there are no
     * arguments, otherwise the id of the shop picked in the dialog, and empty until then.
     */
    private String selected = "",type="",sendid="";
    private RelativeLayout rlNodata;
    ShopVanDialog.shopvaninfodialog shopvaninfovalObj;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_transfer, container, false);
        Initialize_Components(rootview);
        // With arguments nothing is loaded here; the first load waits for a shop to be picked
        // through the dialog opened from llShop.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            llShop.setVisibility(View.VISIBLE);
        } else {

            // userId was read from preferences by Initialize_Components, so that call must come
            // first; sendid is null if no "userid" is stored.
            sendid = userId;
            llShop.setVisibility(View.GONE);
            loadFirstPage();
        }
        Setup_Listeners();
        // The date listeners are created after Setup_Listeners runs; this works because onClick
        // reads fromdate and todate only when a date row is tapped.
        fromdate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, the same as Calendar.MONTH, so they are stored
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                updateFromLabel();
            }
        };
        todate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                myToCalendar.set(Calendar.YEAR, year);
                myToCalendar.set(Calendar.MONTH, month);
                myToCalendar.set(Calendar.DAY_OF_MONTH, day);
                updateToLabel();
            }
        };
        // Selection callback handed to ShopVanDialog by GetShopVan: picking a shop shows its name,
        // switches sendid and reloads from page 0.
        shopvaninfovalObj = new ShopVanDialog.shopvaninfodialog() {
            @Override
            public void retailerinfo(String shop, String idshop) {
                txtShop.setText(shop);
                sendid = idshop;
                loadFirstPage();
            }
        };
        return rootview;
    }

    private void updateFromLabel() {
        // The label is month/day/two-digit year, each part two digits, US locale; this exact text
        // is later sent as the date filter.
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvfromdate.setText(sdf.format(myCalendar.getTime()));
    }
    private void updateToLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvtodate.setText(sdf.format(myToCalendar.getTime()));
    }
    private void Setup_Listeners() {
        llType.setOnClickListener(this);
        llfromdate.setOnClickListener(this);
        lltodate.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        llShop.setOnClickListener(this);
    }
    private void Initialize_Components(View rootview) {
        llShop = rootview.findViewById(R.id.llShop);
        llType = rootview.findViewById(R.id.llType);
        spinner = rootview.findViewById(R.id.spinneritem);
        tvfromdate = rootview.findViewById(R.id.tvfromdate);
        tvtodate = rootview.findViewById(R.id.tvtodate);
        ivSearch = rootview.findViewById(R.id.ivSearch);
        tvTotalcount = rootview.findViewById(R.id.tvTotalcount);
        llfromdate = rootview.findViewById(R.id.llfromdate);
        lltodate = rootview.findViewById(R.id.lltodate);
        tvCounttext = rootview.findViewById(R.id.tvCounttext);
        txtShop = rootview.findViewById(R.id.txtShop);
        tvCounttext.setText("Total Purchase");
        rvstock = rootview.findViewById(R.id.rvstock);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvstock.setLayoutManager(mLayoutManager);
        // Creates the API client and reads the stored "userid" (null if absent), both used by
        // every request below.
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);


        SpinnerCustAdapter  customAdapter = new SpinnerCustAdapter(getActivity(), typeNames);
        spinner.setAdapter(customAdapter);
        spinner.setSelection(0);
        rlNodata = rootview.findViewById(R.id.rlNodata);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llfromdate:
                new DatePickerDialog(getActivity(), fromdate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.lltodate:
                new DatePickerDialog(getActivity(), todate, myToCalendar
                        .get(Calendar.YEAR), myToCalendar.get(Calendar.MONTH),
                        myToCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.ivSearch:
                // A search needs both dates or neither; with neither, both labels are empty and
                // loadFirstPage sends no dates.
                if (tvfromdate.getText().toString().length() == 0 && tvtodate.getText().toString().length() != 0){
                    Toast.makeText(getActivity(),"Select From Date",Toast.LENGTH_SHORT).show();
                } else if (tvfromdate.getText().toString().length() != 0 && tvtodate.getText().toString().length() == 0){
                    Toast.makeText(getActivity(),"Select To Date",Toast.LENGTH_SHORT).show();
                }else {
                    // getTime compares full timestamps. The picker sets only year, month and day,
                    // so the time of day stays as it was when the fragment was created, and
                    // picking the same day for both gives equal or from-before-to.
                    if (myCalendar.getTime().equals(myToCalendar.getTime())){
                        loadFirstPage();
                    } else if (myCalendar.getTime().before(myToCalendar.getTime())){
                        loadFirstPage();
                    } else {
                        Toast.makeText(getActivity(),"From date can not be greater than to date",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.llShop:
                GetShopVan();
                break;
        }
    }

    /**
     * Clearing the adapter first makes any next-page reply still in flight see a different adapter
     * and drop itself. Pages are numbered from 0, ten rows each.
     */
    private void loadFirstPage() {
        rvstock.setAdapter(null);
        showProgressDialog();
        currentPage = 0;
        // Later pages keep this search's filters, even if they change before the next scroll.
        pageFromdate = tvfromdate.getText().toString();
        pageTodate = tvtodate.getText().toString();
        Call<Transfer> call;
        // The date filter is sent only when both labels are filled; otherwise the three-argument
        // overload is used.
        if (tvfromdate.getText().toString().length() != 0 && tvtodate.getText().toString().length() != 0){
            call = apiClient.getMysales(sendid,currentPage+"",10+"",tvfromdate.getText().toString(),tvtodate.getText().toString());
        }else {
            call = apiClient.getMysales(sendid,currentPage+"",10+"");
        }
        call.enqueue(new Callback<Transfer>() {
            @Override
            public void onResponse(Call<Transfer> call, Response<Transfer> response) {
                dismissProgressDialog();
                // A non-successful HTTP reply only dismisses the dialog and leaves the list empty;
                // a false status shows the no-data view instead.
                if(response.isSuccessful()){
                    if (response.body().getStatus()){
                        // The reply can arrive after the fragment has left its activity; then no
                        // adapter is built.
                        if (getActivity() != null){
                            rlNodata.setVisibility(View.GONE);
                            Transfer Data = response.body();
                            responseVal = Data;
                            adapter= new SalesAdapter(getFragmentManager(),rvstock,Data,getActivity());
                            rvstock.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // The null entry is the loading row. It is added only when
                                    // none is present, but the next page is requested either way.
                                    // Example: after page 0, the first load-more asks for page 1.
                                    if (!responseVal.getTransfer().contains(null)){
                                        responseVal.getTransfer().add(null);
                                        // notifyDataSetChanged is posted so the adapter does not
                                        // change while the RecyclerView is still dispatching the
                                        // scroll callback that called onLoadMore.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage);
                                    } else {
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage);
                                    }

                                }
                            });
                        }
                    }else {
                        rlNodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Transfer> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"There is some problem.Check Internet Connection",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Uses the filters saved by loadFirstPage, but the current sendid.
     */
    private void loadNextPage(final int page) {
        Call<Transfer>call;
        if (pageFromdate.length() != 0 && pageTodate.length() != 0){
            call = apiClient.getMysales(sendid,Integer.toString(page),10+"",pageFromdate,pageTodate);
        } else {
            call = apiClient.getMysales(sendid,Integer.toString(page),10+"");
        }
        // A reply for a list that a newer search has replaced is dropped.
        final SalesAdapter pageAdapter = adapter;
        call.enqueue(new Callback<Transfer>() {
            @Override
            public void onResponse(Call<Transfer> call, Response<Transfer> response) {
                if (rvstock.getAdapter() != pageAdapter) {
                    return;
                }
                // This runs for any reply that reaches this point, so the loading row goes away
                // even when no page is appended; setLoaded is called only when one is.
                while (responseVal.getTransfer().contains(null)){
                    responseVal.getTransfer().remove(null);
                    adapter.notifyDataSetChanged();
                }
                if (response.isSuccessful()){
                    if (response.body().getStatus()){
                        Transfer nextPage = response.body();
                        // Rows are appended to the same list object the adapter was built on, so
                        // notifyDataSetChanged is enough to show them.
                        responseVal.getTransfer().addAll(nextPage.getTransfer());
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                    }
                }
            }

            @Override
            public void onFailure(Call<Transfer> call, Throwable t) {
                if (rvstock.getAdapter() != pageAdapter) {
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
    /**
     * One dialog per fragment, created on first use and reused. The user can cancel it, which
     * hides it but does not stop the request.
     */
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
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    /**
     * Fetches the shop and van list for userId and opens ShopVanDialog with the whole response
     * under "shopvanObj", using shopvaninfovalObj as its selection callback.
     */
    private void GetShopVan(){
        showProgressDialog();
        apiClient.Getstorevan(userId).enqueue(new Callback<StoreVanPojo>() {
            @Override
            public void onResponse(Call<StoreVanPojo> call, Response<StoreVanPojo> response) {
                dismissProgressDialog();
                if (response.isSuccessful()){
                    if (response.body().getStatus()){
                        if (getActivity() != null){
                            try {
                                ShopVanDialog dFragment = new ShopVanDialog();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shopvanObj", response.body());
                                dFragment.setArguments(bundle);
                                dFragment.setShopvanInfo(shopvaninfovalObj);
                                dFragment.show(getFragmentManager(), "retailer");
                            } catch (Exception e) {

                            }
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
}
