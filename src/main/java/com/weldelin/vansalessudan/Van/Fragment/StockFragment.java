/*
 * Shows a van's stock as a paged list fetched from the server ten items at a time, filtered by
 * product type and an optional from/to date range. Picking a type in the spinner, or pressing
 * search once the date checks pass, runs loadFirstPage. That method replaces the list with page
 * one and wires the adapter's load-more callback. Each later scroll to the end adds a null
 * placeholder and calls loadNextPage, which fetches the next page with the dates captured at page
 * one and appends its items to the responseVal data list. These callbacks share currentPage,
 * responseVal and adapter, and detaching the adapter first is what lets stale page replies be
 * recognised.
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
import android.widget.AdapterView;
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
import com.weldelin.vansalessudan.Pojo.Products;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.Van.Adapter.SpinnerCustAdapter;
import com.weldelin.vansalessudan.Van.Adapter.StockAdapter;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llfromdate, lltodate,llType;
    private ImageView ivSearch;
    private TextView tvfromdate,tvCounttext, tvtodate, tvTotalcount;
    private APIinterface apiClient;
    private RelativeLayout rlNodata;
    /**
     * These hold the picked from and to dates only for the order check on search; the text views,
     * not these, supply the dates sent to the server. Only year, month and day are ever set, so
     * each keeps the time of day from when it was created.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myToCalendar = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener fromdate, todate;
    private RecyclerView rvstock;
    private StockAdapter adapter;
    private String userId;
    private Realm RealmObj;
    private SharedPreferences prefsId;
    /**
     * Spinner positions index this array directly, so its order must match the adapter built from
     * it in Initialize_Components.
     */
    String[] typeNames = new String[]{"Gents","Ladies","Kids"};
    private Spinner spinner;
    /**
     * Body of the last first-page reply; later pages are appended to its data list before the
     * adapter is notified, and a null entry in that list marks the loading row.
     */
    private Products responseVal;
    private String pageFromdate = "", pageTodate = "";
    /**
     * Last page number requested, counting from 1; each first-page load resets it, and a failed
     * next page rolls it back by one.
     */
    private int currentPage = 1;
    private ProgressDialog pDialog;
    /**
     * Type chosen in the spinner, which the search button reuses; it stays empty until the spinner
     * reports a selection.
     */
    private String selected="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock, container, false);
        Initialize_Components(rootView);
        Setup_Listeners();

        // The picked day is written into the calendar before relabelling, because the label is
        // formatted from the calendar and not from the dialog's arguments.
        fromdate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromLabel();

            }

        };

        todate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myToCalendar.set(Calendar.YEAR, year);
                myToCalendar.set(Calendar.MONTH, monthOfYear);
                myToCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToLabel();
            }

        };

        // Each selection reloads from page one with the new type and whatever dates the labels
        // show at that moment.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selected = typeNames[position];
                loadFirstPage(selected);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Requests the Gents list right away, matching the spinner's position 0 set in
        // Initialize_Components.
        loadFirstPage("Gents");
        return rootView;
    }

    /**
     * Formats as two-digit month, day and year in US form; loadFirstPage sends this exact text as
     * the from date.
     */
    private void updateFromLabel() {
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
    }

    /**
     * Must run before onCreateView wires the date and spinner listeners, since they use the views
     * found here. userId comes from default shared preferences, is null if none was stored, and is
     * passed unchanged to every request.
     */
    private void Initialize_Components(View rootView) {
        rlNodata = rootView.findViewById(R.id.rlNodata);
        llType = rootView.findViewById(R.id.llType);
        spinner = rootView.findViewById(R.id.spinneritem);
        tvfromdate = rootView.findViewById(R.id.tvfromdate);
        tvtodate = rootView.findViewById(R.id.tvtodate);
        ivSearch = rootView.findViewById(R.id.ivSearch);
        tvTotalcount = rootView.findViewById(R.id.tvTotalcount);
        llfromdate = rootView.findViewById(R.id.llfromdate);
        lltodate = rootView.findViewById(R.id.lltodate);
        tvCounttext = rootView.findViewById(R.id.tvCounttext);
        tvCounttext.setText("Total Purchase");
        rvstock = rootView.findViewById(R.id.rvstock);
        rvstock.setLayoutManager(new LinearLayoutManager(getActivity()));
        RealmObj = RealmController.with(this).getRealm();
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);
        SpinnerCustAdapter custA = new SpinnerCustAdapter(getActivity(),typeNames);
        spinner.setAdapter(custA);
        spinner.setSelection(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
                // Exactly one filled-in date is refused. Otherwise the calendars decide: two unset
                // dates pass because myCalendar is created before myToCalendar, and the same day
                // picked for both passes for the same reason. A from date later than the to date
                // is refused.
                if (tvfromdate.getText().toString().length() == 0 && tvtodate.getText().toString().length() != 0) {
                    Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_SHORT).show();
                } else if (tvfromdate.getText().toString().length() != 0 && tvtodate.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_SHORT).show();
                } else if (myCalendar.getTime().equals(myToCalendar.getTime())
                        || myCalendar.getTime().before(myToCalendar.getTime())) {
                    loadFirstPage(selected);
                } else {
                    Toast.makeText(getActivity(), "From date can not be greater than to date", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    /*
      get all products from api call
    * */
    private void loadFirstPage(String type) {
        // Detaching the old adapter first means any next-page reply still in flight fails its
        // adapter check in loadNextPage and is dropped.
        rvstock.setAdapter(null);
        showProgressDialog();
        currentPage = 1;
        // Later pages keep this search's filters, even if they change before the next scroll.
        pageFromdate = tvfromdate.getText().toString();
        pageTodate = tvtodate.getText().toString();
        // Requests page one with a page size of 10, using the same date text just captured for
        // later pages.
        Call<Products> call = apiClient.getAllProducts(userId, type,""+currentPage, "10",
                tvfromdate.getText().toString(), tvtodate.getText().toString(),"");
        call.enqueue(new Callback<Products>() {
            @Override
            public void onResponse(Call<Products> call, Response<Products> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // An unsuccessful HTTP reply changes nothing and leaves the list without an
                    // adapter; a reply with false status shows the no-data view instead.
                    if (response.body().getStatus()) {
                        if (getActivity() != null) {
                            rlNodata.setVisibility(View.GONE);
                            responseVal = response.body();
                            // A fresh adapter is built for each first page from the same body kept
                            // in responseVal, so later pages grow that body's data list.
                            adapter = new StockAdapter(RealmObj, userId, apiClient, getFragmentManager(), rvstock, response.body(),getActivity());
                            rvstock.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // A null already present means the previous page load failed
                                    // and left its loading row, so only the page request is
                                    // repeated. The notify is posted rather than run inline
                                    // because RecyclerView rejects adapter changes made while it
                                    // is scrolling or laying out.
                                    if (!responseVal.getData().contains(null)) {
                                        responseVal.getData().add(null);
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage, type);
                                    } else {
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage, type);
                                    }
                                }

                            });
                        }

                    } else {
                        rlNodata.setVisibility(View.VISIBLE);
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

    private void loadNextPage(int page,String type) {
        // This local string shadows the currentPage field, which is why the failure handler names
        // the field through StockFragment.this.
        String currentPage = Integer.toString(page);
        Call<Products> call = apiClient.getAllProducts(userId,type, currentPage, "10",
                pageFromdate, pageTodate,"");
        // A reply for a list that a newer search has replaced is dropped.
        final StockAdapter pageAdapter = adapter;
        call.enqueue(new Callback<Products>() {
            @Override
            public void onResponse(Call<Products> call, Response<Products> response) {
                if (rvstock.getAdapter() != pageAdapter) {
                    return;
                }
                // Every null placeholder is removed first, even on an unsuccessful reply, so the
                // loading row disappears whatever the result.
                while (responseVal.getData().contains(null)) {
                    responseVal.getData().remove(null);
                    adapter.notifyDataSetChanged();
                }
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        Products data = response.body();
                        // Appending keeps earlier pages: after pages one and two of size 10, the
                        // list holds up to 20 items.
                        responseVal.getData().addAll(data.getData());
                        adapter.notifyDataSetChanged();
                        // Re-arms the adapter so the next scroll to the end can trigger another
                        // load; it is not reached on an error or false-status reply.
                        adapter.setLoaded();
                    }
                }
            }

            @Override
            public void onFailure(Call<Products> call, Throwable t) {
                if (rvstock.getAdapter() != pageAdapter) {
                    return;
                }
                // The loading row stays; the same page is asked for again on the next scroll.
                // Without the row, the list's relayout would ask at once, after each failure.
                StockFragment.this.currentPage = page - 1;
                adapter.setLoaded();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The dialog is created once and reused by later first-page loads. It is cancelable, so the
     * user can dismiss it while the request goes on, and the reply still updates the list.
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

    /**
     * Guards against a dialog that was never created or is already gone, for example after the
     * user cancelled it.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
    }

}
