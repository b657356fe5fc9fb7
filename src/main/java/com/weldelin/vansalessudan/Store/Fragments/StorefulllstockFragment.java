/*
 * Lists the signed-in user's transfers in a RecyclerView, ten per page, optionally limited to a
 * picked from/to date range. The date pickers write into two calendars and their labels. The
 * search icon checks the pair and calls loadFirstPage, which also runs at creation and whenever
 * the spinner selects an item. loadFirstPage fetches page 0, builds a new TransferAdapter from the
 * reply and registers a load-more listener. That listener adds a null loading row and calls
 * loadNextPage, which appends later pages to the same Transfer object held in responseVal.
 * currentPage, responseVal, adapter and the pageFromdate/pageTodate snapshot are shared between
 * these callbacks.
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
import com.weldelin.vansalessudan.Pojo.Transfer;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Adapter.SpinnerCustAdapter;
import com.weldelin.vansalessudan.Van.Adapter.TransferAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StorefulllstockFragment extends Fragment implements View.OnClickListener {
    private TextView tvfromdate, tvtodate, tvCounttext, tvTotalcount;
    private LinearLayout llfromdate, lltodate, llType;
    private ImageView ivSearch;
    /**
     * Holds the picked from date; both calendars start at the time the fragment is created, and
     * the date listeners change only year, month and day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myToCalendar = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener fromdate;
    private DatePickerDialog.OnDateSetListener todate;
    private SharedPreferences prefsId;
    private RecyclerView rvstock;
    private String userId;
    private Spinner spinner;
    /**
     * The spinner's entries, in order, so a selected position indexes straight into this array.
     */
    String[] typeNames = {"Gents", "Ladies", "Kids"};
    /**
     * Body of the current first page; later pages append into its transfer list, and the adapter
     * was built from this same object.
     */
    private Transfer responseVal;
    private String pageFromdate = "", pageTodate = "";
    private RelativeLayout rlNodata;

    private TransferAdapter adapter;
    private ProgressDialog pDialog;
    private APIinterface apiClient;
    /**
     * Set to 0 by loadFirstPage, so the first request is page 0 and each load-more asks for the
     * next number.
     */
    private int currentPage = 1;
    /**
     * Empty until the spinner reports a selection; the search icon reloads with whatever is stored
     * here.
     */
    private String selected = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_transfer, container, false);
        Initialize_Components(view);
        Setup_Listeners();

        // Picking a date only updates the calendar and its label; nothing is fetched until the
        // search icon is pressed.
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

        // Each selection replaces the list with a fresh first page.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected = typeNames[i];

                loadFirstPage(selected);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts the first load as soon as the view is built.
        loadFirstPage("Gents");

        return view;
    }

    /**
     * Formats as two-digit month, day and year separated by slashes in US locale; this label text
     * is what gets sent to the server as the date filter.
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

    private void Initialize_Components(View view) {
        llType = view.findViewById(R.id.llType);
        spinner = view.findViewById(R.id.spinneritem);
        tvfromdate = view.findViewById(R.id.tvfromdate);
        tvtodate = view.findViewById(R.id.tvtodate);

        ivSearch = view.findViewById(R.id.ivSearch);
        tvTotalcount = view.findViewById(R.id.tvTotalcount);
        llfromdate = view.findViewById(R.id.llfromdate);
        lltodate = view.findViewById(R.id.lltodate);
        tvCounttext = view.findViewById(R.id.tvCounttext);
        tvCounttext.setText("Total Purchase");
        rvstock = view.findViewById(R.id.rvstock);
        rvstock.setLayoutManager(new LinearLayoutManager(getActivity()));
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);

        SpinnerCustAdapter catTypeAdapter = new SpinnerCustAdapter(getActivity(), typeNames);
        spinner.setAdapter(catTypeAdapter);
        spinner.setSelection(0);

        rlNodata = view.findViewById(R.id.rlNodata);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llfromdate:
                // The dialog opens at the date last picked, or at today before any pick.
                DatePickerDialog fromdate = new DatePickerDialog(getActivity(), this.fromdate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                fromdate.show();
                break;

            case R.id.lltodate:
                DatePickerDialog todate = new DatePickerDialog(getActivity(), this.todate, myToCalendar.get(Calendar.YEAR), myToCalendar.get(Calendar.MONTH),
                        myToCalendar.get(Calendar.DAY_OF_MONTH));
                todate.show();
                break;

            case R.id.ivSearch:

                // A search needs both dates or neither. With only one label filled, a toast names
                // the missing one. With both filled, a from date later than the to date is
                // refused; equal dates pass. With neither picked, both calendars still hold their
                // creation times, from not after to, so the list loads without dates.
                if (tvfromdate.getText().toString().length() == 0 && tvtodate.getText().toString().length() != 0) {

                    Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_SHORT).show();
                } else if (tvfromdate.getText().toString().length() != 0 && tvtodate.getText().toString().length() == 0) {

                    Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_SHORT).show();
                } else if (!myCalendar.getTime().equals(myToCalendar.getTime()) && !myCalendar.getTime().before(myToCalendar.getTime())) {

                    Toast.makeText(getActivity(), "From date can not be greater than to date", Toast.LENGTH_SHORT).show();
                } else {
                    loadFirstPage(selected);
                }
                break;


        }
    }


    /**
     * Removing the adapter first clears the old list. It also makes any pending next-page reply
     * see a different adapter, so that reply is dropped. The date filter is sent only when both
     * labels hold text.
     */
    private void loadFirstPage(final String type) {

        rvstock.setAdapter(null);
        showProgressDialog();
        currentPage = 0;
        // Later pages keep this search's filters, even if they change before the next scroll.
        pageFromdate = tvfromdate.getText().toString();
        pageTodate = tvtodate.getText().toString();
        Call<Transfer> call;
        if (tvfromdate.getText().toString().length() != 0 && tvtodate.getText().toString().length() != 0) {
            call = apiClient.getMytransfer(userId,
                    currentPage + "", "10",
                    tvfromdate.getText().toString(),
                    tvtodate.getText().toString());
        } else {
            call = apiClient.getMytransfer(userId,
                    currentPage + "", "10");
        }

        call.enqueue(new Callback<Transfer>() {
            @Override
            public void onResponse(Call<Transfer> call, Response<Transfer> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // A false status shows the no-data view over the list, which was already
                    // cleared above.
                    if (response.body().getStatus()) {
                        // If the fragment has lost its activity by the time the reply arrives, the
                        // reply is ignored.
                        if (getActivity() != null) {
                            rlNodata.setVisibility(View.GONE);
                            responseVal = response.body();

                            // The adapter gets the same Transfer object kept in responseVal, so
                            // entries appended there by later pages are the ones it shows.
                            adapter = new TransferAdapter(getFragmentManager(), rvstock, response.body(), getActivity());
                            rvstock.setAdapter(adapter);

                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {

                                    // The notify is posted so it runs after the current callback,
                                    // because RecyclerView rejects data-change notifications made
                                    // while it is scrolling or laying out.
                                    if (!responseVal.getTransfer().contains(null)) {
                                        // null entry acts as the loading row
                                        responseVal.getTransfer().add(null);

                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });

                                        // Both branches advance the page. The else branch covers a
                                        // loading row left after a failed request, so no second
                                        // null is added. For example, after page 0 the first
                                        // scroll asks for 1; if that fails, the next scroll asks
                                        // for 1 again.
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
            public void onFailure(Call<Transfer> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Uses the dates captured by loadFirstPage, not the current labels, with the same ten-per-page
     * size.
     */
    private void loadNextPage(int current, String type) {

        final String page = Integer.toString(current);
        Call<Transfer> call;
        if (pageFromdate.length() != 0 && pageTodate.length() != 0) {
            call = apiClient.getMytransfer(userId,
                    page, "10",
                    pageFromdate,
                    pageTodate);
        } else {
            call = apiClient.getMytransfer(userId,
                    page, "10");
        }

        // A reply for a list that a newer search has replaced is dropped.
        final TransferAdapter pageAdapter = adapter;
        call.enqueue(new Callback<Transfer>() {
            @Override
            public void onResponse(Call<Transfer> call, Response<Transfer> response) {

                if (rvstock.getAdapter() != pageAdapter) {
                    return;
                }

                // Every null loading row is removed before the reply is examined, so the row goes
                // away on any reply, successful or not.
                while (responseVal.getTransfer().contains(null)) {
                    responseVal.getTransfer().remove(null);
                    adapter.notifyDataSetChanged();

                }

                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {


                        Transfer myListResponse = response.body();
                        // The new page is appended to the end of the shared list.
                        responseVal.getTransfer().addAll(myListResponse.getTransfer());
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
                currentPage = current - 1;
                adapter.setLoaded();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The dialog is built on first use and reused for every first-page load. Being cancelable, it
     * can be closed with Back while the request continues.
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
     * Only a showing dialog is dismissed, so a reply that arrives after the user closed the dialog
     * does nothing here.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
