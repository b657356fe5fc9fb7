/*
 * Shows the logged-in user's transfers in a paged list, read from a Retrofit API with an optional
 * from/to date filter. A spinner change, a valid search tap, or the first view creation calls
 * loadFirstPage, which builds a fresh TransferAdapter around the first reply. When the user
 * scrolls near the end of the list, the adapter calls back into loadNextPage, which appends
 * further pages to that same reply's list. The two calendars, the page counter, the first reply
 * and the date strings saved for paging are shared by these paths.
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

public class TransferFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rvstock;
    private TextView tvfromdate, tvtodate, tvTotalcount, tvCounttext;
    private LinearLayout llType, llfromdate, lltodate;
    private APIinterface apiClient;
    private ImageView ivSearch;
    private TransferAdapter adapter;
    private Spinner spinner;
    private SharedPreferences prefsId;
    private String userId;
    private RelativeLayout rlNodata;
    private ProgressDialog pDialog;
    /**
     * The from-date, changed only by the fromdate listener. It is created before myToCalendar, so
     * while neither is picked its time is never after the to-date's.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener fromdate;
    private DatePickerDialog.OnDateSetListener todate;
    final Calendar myToCalendar = Calendar.getInstance();
    /**
     * A spinner position is used directly as an index here, so this order must match the order
     * given to SpinnerCustAdapter.
     */
    String[] typeNames = {"Gents", "Ladies", "Kids"};
    /**
     * The number of the last page requested. loadFirstPage resets it to 0, so the first request
     * asks for page "0" and the first scroll asks for page "1".
     */
    private int currentPage = 1;
    /**
     * The body of the first page, which the adapter also displays. Later pages are appended to its
     * transfer list, and a null entry in that list stands for the loading row.
     */
    private Transfer responseVal;
    private String pageFromdate = "", pageTodate = "";
    private String selected = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transfer, container, false);
        // Must run before Setup_Listeners and the spinner listener below, because those use views
        // that are only found here.
        Initialize_Components(rootView);
        Setup_Listeners();

        fromdate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based, like Calendar.MONTH, so it is stored
                // unchanged. Only the date fields are set, so the time of day from creation stays.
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

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected = typeNames[position];
                loadFirstPage(selected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Loads the first page when the view is created. The dates are still empty at this point,
        // so the request is unfiltered.
        loadFirstPage("Gents");

        return rootView;
    }


    private void updateFromLabel() {

        String myFormat = "MM/dd/yy";
        // The label shows a two-digit month, day and year joined by slashes. This text is also
        // what the date filter sends to the API.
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
        // Both query variants below use this single service instance.
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Null if the key was never stored. The value is passed to every request as it is.
        userId = prefsId.getString("userid", null);
        SpinnerCustAdapter customAdapter = new SpinnerCustAdapter(getActivity(), typeNames);
        spinner.setAdapter(customAdapter);
        spinner.setSelection(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.ivSearch:
                // A range needs both dates, so a search with only one date set is refused with a
                // hint naming the missing one.
                if (tvfromdate.getText().toString().length() == 0 && tvtodate.getText().toString().length() != 0) {
                    Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_SHORT).show();
                } else if (tvfromdate.getText().toString().length() != 0 && tvtodate.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_SHORT).show();
                } else if (myCalendar.getTime().equals(myToCalendar.getTime()) || myCalendar.getTime().before(myToCalendar.getTime())) {
                    loadFirstPage(selected);
                } else {
                    Toast.makeText(getActivity(), "From date can not be greater than to date", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.llfromdate:
                // The picker opens on the calendar's current value, which is today until the user
                // first picks a date.
                new DatePickerDialog(getActivity(), fromdate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                break;

            case R.id.lltodate:
                new DatePickerDialog(getActivity(), todate, myToCalendar
                        .get(Calendar.YEAR), myToCalendar.get(Calendar.MONTH),
                        myToCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;


        }
    }

    private void loadFirstPage(String selected) {
        // Clears the old list and its load-more listener before the request, so stale rows do not
        // stay visible and the old adapter cannot start paging.
        rvstock.setAdapter(null);
        showProgressDialog();
        currentPage = 0;
        // Later pages keep this search's filters, even if they change before the next scroll.
        pageFromdate = tvfromdate.getText().toString();
        pageTodate = tvtodate.getText().toString();
        Call<Transfer> call;
        // The filtered call is used only when both labels have text. Otherwise all transfers are
        // requested, ten per page.
        if (tvfromdate.getText().toString().length() != 0 && tvtodate.getText().toString().length() != 0) {
            call = apiClient.getMytransfer(userId, "" + currentPage, "10", tvfromdate.getText().toString(), tvtodate.getText().toString());

        } else {
            call = apiClient.getMytransfer(userId, "" + currentPage, "10");
        }
        call.enqueue(new Callback<Transfer>() {
            @Override
            public void onResponse(Call<Transfer> call, Response<Transfer> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // Any reply whose status flag is false is treated as "no data": the
                    // empty-state view shows, and the list stays cleared.
                    if (response.body().getStatus()) {
                        // The reply may arrive after the fragment has been detached, and the
                        // adapter needs an activity.
                        if (getActivity() != null) {
                            rlNodata.setVisibility(View.GONE);
                            responseVal = response.body();
                            // A new adapter is built for each first page, which also gives
                            // loadNextPage a way to tell whether its reply belongs to the current
                            // list.
                            adapter = new TransferAdapter(getFragmentManager(), rvstock, response.body(), getActivity());
                            rvstock.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Adds at most one loading row, however many times the
                                    // callback fires. Either branch still requests the next page.
                                    if (!responseVal.getTransfer().contains(null)) {
                                        responseVal.getTransfer().add(null);
                                        // Posting defers the refresh to a later turn of the main
                                        // loop, so the adapter is not notified while it is still
                                        // running this callback.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage, selected);
                                    } else {
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage, selected);
                                    }
                                }
                            });
                        }

                    } else {
                        // Only the empty-state view is shown here. The adapter stays null, so
                        // there is nothing to page.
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


    private void loadNextPage(int currentPage, String selected) {
        // This parameter shadows the field. The failure path below uses it to set the field back
        // by one.
        String pg = Integer.toString(currentPage);
        Call<Transfer> call;
        // Uses the dates saved when the first page loaded, not the labels' current text.
        if (pageFromdate.length() != 0 && pageTodate.length() != 0) {
            call = apiClient.getMytransfer(userId, pg, "10", pageFromdate, pageTodate);
        } else {
            call = apiClient.getMytransfer(userId, pg, "10");
        }
        // A reply for a list that a newer search has replaced is dropped.
        final TransferAdapter pageAdapter = adapter;
        call.enqueue(new Callback<Transfer>() {
            @Override
            public void onResponse(Call<Transfer> call, Response<Transfer> response) {
                if (rvstock.getAdapter() != pageAdapter) {
                    return;
                }
                // Removes every loading row before anything is appended, so new items never come
                // after a null entry.
                while (responseVal.getTransfer().contains(null)) {
                    responseVal.getTransfer().remove(null);
                    adapter.notifyDataSetChanged();
                }
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        Transfer nextPage = response.body();
                        // Appends into the list the adapter already holds, so old rows keep their
                        // positions and the new ones follow them.
                        responseVal.getTransfer().addAll(nextPage.getTransfer());
                        adapter.notifyDataSetChanged();
                        // Lets the adapter ask for another page on the next scroll to the end.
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
                TransferFragment.this.currentPage = currentPage - 1;
                adapter.setLoaded();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One dialog is created lazily and then reused for every first-page load. Because it is
     * cancelable, the user can dismiss it before the reply arrives.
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
        // Both callbacks of the first-page call come here, and the isShowing check makes a second
        // dismiss harmless.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
}
