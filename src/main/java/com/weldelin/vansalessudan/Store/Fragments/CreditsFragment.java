/*
 * Shows a paged list of pending credit payments for the user stored under "userid", filtered by a
 * from date, a to date and a keyword. onCreateView wires the views and date pickers, then
 * loadFirstPage fetches page 1 and installs a fresh CreditPaymentAdapter over the reply. Scrolling
 * triggers the adapter's load-more callback, which appends a null loading row and calls
 * loadNextPage with the next page number. loadNextPage reuses the filters saved by the last
 * first-page load. responseVal is the list the adapter shows, and each successful later page is
 * appended to it in place; both loaders share currentPage.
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
import com.weldelin.vansalessudan.Pojo.Creditpayment;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Adapter.CreditPaymentAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditsFragment extends Fragment implements View.OnClickListener{

    private LinearLayout llfromdate,lltodate;
    private DatePickerDialog.OnDateSetListener fromdate,todate;
    /**
     * Holds the picked from date; it starts at the fragment's creation time and also sets the day
     * the picker opens on.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Holds the picked to date, in the same way as myCalendar.
     */
    final Calendar myToCalendar = Calendar.getInstance();
    private TextView tvfromdate,tvtodate;
    private RecyclerView rvCredits;
    private CreditPaymentAdapter adapter;
    private ProgressDialog pDialog;
    private APIinterface apiClient;
    private SharedPreferences pref;
    private String userid;
    private RelativeLayout rlNodata;
    private EditText etSearch;
    private ImageView ivSearch;
    /**
     * The first page's reply, which is the same object the adapter was built with; later pages are
     * added to its data list, and null entries in it stand for the loading row.
     */
    private Creditpayment responseVal;
    /**
     * Filters captured by loadFirstPage and reused by loadNextPage; they are empty strings until
     * the first load.
     */
    private String pageFromdate = "", pageTodate = "", pageKeyword = "";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_credit_payment, null);
        Initialize_Components(view);
        Setup_Listeners();
        // The picked day is written into the calendar, which both the label and the search's range
        // check read.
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
        // Runs a first search straight away, with whatever the date labels and search box hold at
        // this point.
        loadFirstPage();
        return view;
    }

    private void updateFromLabel() {
        // Calendar months are zero-based, so a monthOfYear of 2 prints as 03 here; the year keeps
        // only two digits.
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvfromdate.setText(sdf.format(myCalendar.getTime()));
    }
    private void updateToLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvtodate.setText(sdf.format(myToCalendar.getTime()));
    }
    private void Initialize_Components(View view){
        etSearch = view.findViewById(R.id.etSearch);
        llfromdate = view.findViewById(R.id.llfromdate);
        lltodate = view.findViewById(R.id.lltodate);
        ivSearch = view.findViewById(R.id.ivSearch);
        rvCredits = view.findViewById(R.id.rvCredits);
        tvfromdate = view.findViewById(R.id.tvfromdate);
        tvtodate = view.findViewById(R.id.tvtodate);
        rvCredits.setLayoutManager(new LinearLayoutManager(getActivity()));
        apiClient = ApiClient.getClient().create(APIinterface.class);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // userid is null when no login value is stored, and it is passed to every request as it
        // is.
        userid = pref.getString("userid", null);
        rlNodata=view.findViewById(R.id.rlNodata);
    }

    private void  Setup_Listeners(){
        llfromdate.setOnClickListener(this);
        lltodate.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id){
            case R.id.llfromdate:
                // The dialog opens on the last picked day, or on the fragment's creation day
                // before any pick.
                DatePickerDialog from= new DatePickerDialog(getActivity(),fromdate,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                from.show();
                break;
            case R.id.lltodate:
                DatePickerDialog to= new DatePickerDialog(getActivity(),todate,
                        myToCalendar.get(Calendar.YEAR),
                        myToCalendar.get(Calendar.MONTH),
                        myToCalendar.get(Calendar.DAY_OF_MONTH));
                to.show();
                break;
            case R.id.ivSearch:
                 // A search needs both dates or neither: exactly one filled label shows a prompt
                 // and sends no request.
                 if(!(tvfromdate.getText().toString().length()==0)&&tvtodate.getText().toString().length()==0){
                    Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_SHORT).show();
                }
                 else if(tvfromdate.getText().toString().length()==0&&!(tvtodate.getText().toString().length()==0)){
                    Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_SHORT).show();
                }
                 else{
                   // Equal or ascending dates reload page 1 with the current filters, and a
                   // reversed range only warns. Times of day are compared too, as each calendar
                   // keeps the time of day it was created at.
                   if(myCalendar.getTime().equals(myToCalendar.getTime())){
                       loadFirstPage();
                   }else if(myCalendar.getTime().before(myToCalendar.getTime())){
                       loadFirstPage();
                   }else {
                       Toast.makeText(getActivity(), "From date can not be greater than to date", Toast.LENGTH_SHORT).show();
                   }
                 }
                 break;
        }
    }
    private void showProgressDialog() {
        try {
            // One dialog is reused across loads; any exception while building or showing it is
            // ignored, so the load still starts.
            if (pDialog == null) {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Loading. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
            }
            pDialog.show();
        }catch (Exception e){

        }
    }

    private void dismissProgressDialog() {
        try{
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        }catch (Exception e){
        }

    }


    private void loadFirstPage(){
        // Removing the adapter clears the old list and makes replies for its pages stale, since
        // loadNextPage drops a reply when the view's adapter differs from the one it captured.
        rvCredits.setAdapter(null);
        showProgressDialog();
        // Page numbering starts at 1, and the page size is fixed at 10.
        currentPage=1;
        // Later pages keep this search's filters, even if they change before the next scroll.
        pageFromdate = tvfromdate.getText().toString();
        pageTodate = tvtodate.getText().toString();
        pageKeyword = etSearch.getText().toString();
        Call<Creditpayment> call=apiClient.PendingCreditPayment(userid,tvfromdate.getText().toString(),tvtodate.getText().toString(),""+currentPage,"10",etSearch.getText().toString());
        System.out.println("userid"+userid);
        System.out.println("userid"+userid);
        call.enqueue(new Callback<Creditpayment>() {
            @Override
            public void onResponse(Call<Creditpayment> call, Response<Creditpayment> response) {
                dismissProgressDialog();
                if(response.isSuccessful()){
                    // A false status means no results: the no-data panel shows, and the list stays
                    // empty from the cleared adapter.
                    if(response.body().getStatus()){
                        // The reply can come after the fragment has left its activity; in that
                        // case nothing is built.
                        if (getActivity()!=null) {
                            rlNodata.setVisibility(View.GONE);
                            responseVal = response.body();
                            // A new adapter for each first load keeps each search's pages apart,
                            // so the load-more listener must be set again on it.
                            adapter = new CreditPaymentAdapter(getFragmentManager(), rvCredits, response.body(), getActivity());
                            rvCredits.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // a null entry marks the loading row at the end of the list
                                    if (!responseVal.getData().contains(null)) {
                                        // The row is added only once; if an earlier failure left
                                        // it in place, the else branch just asks again.
                                        responseVal.getData().add(null);
                                        // The change notice is posted for later because
                                        // RecyclerView does not allow adapter notices during the
                                        // scroll callback that calls onLoadMore.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        // Example: after page 1, the first scroll asks for page 2
                                        // and the next for page 3.
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage);

                                    } else {
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage);
                                    }

                                }
                            });
                        }
                    }else{
                        rlNodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Creditpayment> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private int currentPage = 0;
    /**
     * Takes the page number as a parameter so that a failure can roll currentPage back to the page
     * before it.
     */
    private void loadNextPage(int currpage){
        String page = Integer.toString(currpage);
        // Uses the saved filters rather than the current fields, so edits made without pressing
        // search don't change later pages.
        Call<Creditpayment> call=apiClient.PendingCreditPayment(userid,pageFromdate,pageTodate,""+page,"10",pageKeyword);
        // A reply for a list that a newer search has replaced is dropped.
        final CreditPaymentAdapter pageAdapter = adapter;
        call.enqueue(new Callback<Creditpayment>() {
            @Override
            public void onResponse(Call<Creditpayment> call, Response<Creditpayment> response) {
                if (rvCredits.getAdapter() != pageAdapter) {
                    return;
                }
                // Every loading row is removed before anything else, so both a good reply and an
                // unsuccessful one clear it.
                while (responseVal.getData().contains(null)){
                    responseVal.getData().remove(null);
                    adapter.notifyDataSetChanged();
                }
                if(response.isSuccessful()){
                    // Only a true status appends; the new items go to the end of the same list the
                    // adapter shows, so earlier rows keep their positions.
                    if(response.body().getStatus()){
                        Creditpayment nextPage = response.body();
                            responseVal.getData().addAll(nextPage.getData());
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                    }
                }
            }

            @Override
            public void onFailure(Call<Creditpayment> call, Throwable t) {
                if (rvCredits.getAdapter() != pageAdapter) {
                    return;
                }
                // The loading row stays; the same page is asked for again on the next scroll.
                // Without the row, the list's relayout would ask at once, after each failure.
                currentPage = currpage - 1;
                adapter.setLoaded();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
