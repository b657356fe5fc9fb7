/*
 * Lists admin request orders for the logged-in user, ten per page counted from 0, optionally
 * filtered by a keyword and a from/to date range. The date rows open pickers that write into
 * myCalendar and myToCalendar and fill the date labels. Tapping the search icon stores the keyword
 * and checks the range, then calls getOrderadmin. getOrderadmin resets paging, captures the date
 * labels into pageFromdate and pageTodate, and builds a fresh adapter with a load-more listener.
 * That listener adds a null loading marker, raises currentPage and calls loadNextPage, which
 * appends each reply to the shared responseVal data.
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
import android.widget.EditText;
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
import com.weldelin.vansalessudan.Pojo.Adminrequest;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.Store.Adapter.OrderfromadminAdapter;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderfromAdmin extends Fragment implements View.OnClickListener {


    private RecyclerView rvOrder;
    private APIinterface apiClient;
    private ProgressDialog pDialog;
    private SharedPreferences prefsId;
    private RelativeLayout rlNodata;
    /**
     * Pages count from 0 here: the first load asks for "0" and the first scroll to the end asks
     * for "1".
     */
    private int currentPage = 0;
    private LinearLayout llfromdate, lltodate;
    private TextView tvfromdate, tvtodate;
    private ImageView ivSearch;
    private String userId;
    private OrderfromadminAdapter adapter;
    /**
     * Latest first-page reply; its data list receives appended pages and null loading markers.
     */
    private Adminrequest responseVal;
    /**
     * Date labels captured by the last getOrderadmin call; empty strings mean later pages carry no
     * date filter.
     */
    private String pageFromdate = "", pageTodate = "";
    private EditText edtSearch;
    /**
     * Set from the search box each time the search icon is tapped, even when validation then
     * blocks the search, and read by every request, later pages included.
     */
    private String keyword = "";
    /**
     * Hold the picked from and to dates and seed the pickers. Both start at the moment the
     * fragment is created, myCalendar first, so until a date is picked myCalendar is never after
     * myToCalendar.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myToCalendar = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener fromdate;
    private DatePickerDialog.OnDateSetListener todate;

    /**
     * Realm instance handed to each new adapter along with the preferences.
     */
    private Realm RealmObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_orderadmin, null);
        Initialize_Components(v);
        Setup_Listeners();

        // The first load uses the empty keyword; the date filter applies only if both labels
        // already hold text.
        getOrderadmin();


        // DatePicker months and Calendar.MONTH both count from 0, so the picked values go in
        // unchanged. Only the date fields are set, so the time of day from the calendar's creation
        // is kept.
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
        return v;

    }

    private void Setup_Listeners() {
        llfromdate.setOnClickListener(this);
        lltodate.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    /**
     * The label text, with two-digit month, day and year in US locale, is what gets sent to the
     * API as the date filter.
     */
    private void updateFromLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvfromdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Same format as the from label, so both filter values reach the API in one shape.
     */
    private void updateToLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvtodate.setText(sdf.format(myToCalendar.getTime()));
    }

    /**
     * Starts a fresh search. The adapter is cleared and paging goes back to page 0. The current
     * date labels are captured, and the first page is requested with the current keyword.
     */
    private void getOrderadmin() {
        rvOrder.setAdapter(null);
        currentPage = 0;
        // Later pages keep this search's filters, even if they change before the next scroll.
        pageFromdate = tvfromdate.getText().toString();
        pageTodate = tvtodate.getText().toString();
        showProgressDialog();
        Call<Adminrequest> call;
        // The dated request is used only when both labels are filled; otherwise the four-argument
        // call without dates is sent.
        if (tvfromdate.getText().toString().length() != 0 &&
                tvtodate.getText().toString().length() != 0) {
            call = apiClient.Adminrequestorder(userId, keyword, "10",
                    currentPage + "", tvfromdate.getText().toString(),
                    tvtodate.getText().toString());
        } else {
            call = apiClient.Adminrequestorder(userId, keyword, "10",
                    currentPage + "");
        }
        call.enqueue(new Callback<Adminrequest>() {
            @Override
            public void onResponse(Call<Adminrequest> call, Response<Adminrequest> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // A body is assumed on every successful response; only its status decides
                    // between showing the list and the empty view.
                    if (response.body().getStatus()) {
                        if (getActivity() != null) {
                            rlNodata.setVisibility(View.GONE);
                            responseVal = response.body();
                            // The adapter gets the same list instance as responseVal, so appends
                            // in loadNextPage show up without replacing the adapter.
                            adapter = new OrderfromadminAdapter(prefsId,RealmObj,getActivity(), getFragmentManager(),
                                    response.body().getData(), rvOrder);
                            rvOrder.setAdapter(adapter);

                            // Each time onLoadMore fires, the page number is raised and the next
                            // page is requested; the loading row is added only if the list does
                            // not already hold one.
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // A null entry marks the loading row at the end of the list
                                    if (!responseVal.getData().contains(null)) {
                                        responseVal.getData().add(null);
                                        // Posting defers the refresh to a later main-thread
                                        // message instead of running it inside the adapter's
                                        // load-more callback.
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
                    } else {
                        // A reply with a false status is treated as no matching orders and shows
                        // the empty view.
                        rlNodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Adminrequest> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The parameter shadows the field and is the page to ask for. The dates come from pageFromdate
     * and pageTodate rather than the labels, and the keyword is whatever the field holds at call
     * time.
     */
    private void loadNextPage(int currentPage) {
        String indexPagination = Integer.toString(currentPage);
        Call<Adminrequest> call;
        if (pageFromdate.length() != 0 &&
                pageTodate.length() != 0) {
            call = apiClient.Adminrequestorder(userId, keyword, "10",
                    indexPagination + "", pageFromdate,
                    pageTodate);
        } else {
            call = apiClient.Adminrequestorder(userId, keyword, "10",
                    indexPagination + "");
        }
        // A reply for a list that a newer search has replaced is dropped.
        final OrderfromadminAdapter pageAdapter = adapter;
        call.enqueue(new Callback<Adminrequest>() {
            @Override
            public void onResponse(Call<Adminrequest> call, Response<Adminrequest> response) {
                if (rvOrder.getAdapter() != pageAdapter) {
                    return;
                }
                // remove(null) takes out one null at a time, so the loop clears every loading
                // marker, whatever the reply, before anything is appended.
                while (responseVal.getData().contains(null)) {
                    responseVal.getData().remove(null);
                    adapter.notifyDataSetChanged();
                }
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        Adminrequest nextPage = response.body();
                        // New rows follow the existing ones; an empty page appends nothing.
                        responseVal.getData().addAll(nextPage.getData());
                        adapter.notifyDataSetChanged();
                        // Only a successful page re-arms load-more; an error or false-status reply
                        // leaves the adapter marked as loading.
                        adapter.setLoaded();
                    }
                }

            }

            @Override
            public void onFailure(Call<Adminrequest> call, Throwable t) {
                if (rvOrder.getAdapter() != pageAdapter) {
                    return;
                }
                // The loading row stays; the same page is asked for again on the next scroll.
                // Without the row, the list's relayout would ask at once, after each failure.
                OrderfromAdmin.this.currentPage = currentPage - 1;
                adapter.setLoaded();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void Initialize_Components(View view) {
        rvOrder = view.findViewById(R.id.rvOrder);
        rvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        llfromdate = view.findViewById(R.id.llfromdate);
        lltodate = view.findViewById(R.id.lltodate);
        ivSearch = view.findViewById(R.id.ivSearch);
        tvfromdate = view.findViewById(R.id.tvfromdate);
        tvtodate = view.findViewById(R.id.tvtodate);
        edtSearch = view.findViewById(R.id.edtSearch);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing "userid" preference leaves userId null, and that value is still sent with
        // every request.
        userId = prefsId.getString("userid", null);
        rlNodata = view.findViewById(R.id.rlNodata);

        // This Realm instance is passed to each adapter built in getOrderadmin.
        RealmObj = RealmController.with(OrderfromAdmin.this).getRealm();
    }

    /**
     * Any exception from creating or showing the dialog is ignored, so the request that follows
     * still runs.
     */
    private void showProgressDialog() {
        try {
            if (pDialog == null) {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Loading. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
            }
            pDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Exceptions while dismissing are ignored as well; only a visible dialog is dismissed.
     */
    private void dismissProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each picker opens on the date its calendar currently holds and writes back through
            // its own listener.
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
                // The keyword is stored before any check, so it is kept even when the search below
                // is refused.
                keyword = edtSearch.getText().toString();
                // With only one of the two dates filled, a toast asks for the other and no request
                // is sent.
                if (tvfromdate.getText().toString().length() == 0
                        && tvtodate.getText().toString().length() != 0) {
                    Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_SHORT).show();
                } else if (tvfromdate.getText().toString().length() != 0
                        && tvtodate.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_SHORT).show();
                } else if (myCalendar.getTime().equals(myToCalendar.getTime()) ||
                        myCalendar.getTime().before(myToCalendar.getTime())) {
                    getOrderadmin();
                } else {
                    // A from day later than the to day only shows this message; the list and
                    // paging stay as they were.
                    Toast.makeText(getActivity(), "From date can not be greater than to date",
                            Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
