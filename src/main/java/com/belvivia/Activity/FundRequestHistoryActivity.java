/*
 * Shows the logged-in user's fund requests for a date range in a list. The two date fields start
 * at today, and a first query for that range is posted as soon as the views are bound; the Done
 * button posts it again with whatever the fields hold. fundHistory reads both fields, builds a
 * JSON request with the stored credentials, checks connectivity and a span of 0 to 30 days, and
 * then posts it. onResponseHandler turns the returned array into transList and attaches a new
 * adapter over it. The pickers only write text into the fields, so the fields alone decide which
 * dates are sent.
 */
package com.belvivia.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belvivia.Adapter.FundRequestListAdapter;
import com.belvivia.Controller.AppController;
import com.belvivia.Models.FundRequestHistoryList;
import com.belvivia.R;
import com.belvivia.Services.ConnectivityReceiver;
import com.belvivia.Utils.BaseActivity;
import com.belvivia.Utils.PrefManager;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both date fields and the Done button, and as the date-set
 * listener for both pickers.
 */
public class FundRequestHistoryActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private TextInputEditText fromDateEtxt, toDateEtxt;
    /**
     * fromDate and toDate are re-read from the fields on every query; UserID and Password come
     * from PrefManager in bindViews.
     */
    private String requestURL, UserID, Password, fromDate, toDate;
    private HashMap<String, String> params;

    private JSONObject historyParameter;
    private AVLoadingIndicatorView pdialog;
    private FancyButton btnHistory;
    private RecyclerView recyclerView;
    /**
     * Cleared at the start of every fundHistory call and refilled by onResponseHandler, so each
     * reply replaces the previous rows instead of adding to them.
     */
    public ArrayList<FundRequestHistoryList> transList = new ArrayList<>();
    private FundRequestListAdapter adapter;
    /**
     * Scratch holders for the reply being parsed; only onResponseHandler uses them.
     */
    private JSONArray arr;
    private JSONObject obj;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    private KProgressHUD hud;
    private PrefManager prefManager;

    private Toolbar toolbar;
    private TextView titleView;

    public static final String DATEPICKER_TAG = "datepicker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);
        // Uses the same dd/MM/yyyy pattern that calculateDays parses, so today's date written into
        // the fields can be read back.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Both ends start at today, so the first query spans 0 days and passes the range check in
        // fundHistory.
        fromDate = dateFormatter.format(newCalendar.getTime());
        toDate = dateFormatter.format(newCalendar.getTime());
        // bindViews must run after fromDate and toDate are set, because it writes them into the
        // fields and then calls fundHistory.
        bindViews();
        setListener();
        // Runs after bindViews because it attaches listeners to the fields that bindViews looks
        // up.
        setDateTimeField();
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Fund Request Summary");

        prefManager = new PrefManager(getApplicationContext());
        fromDateEtxt = (TextInputEditText) findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) findViewById(R.id.to_date);
        requestURL = AppController.domainName;
        btnHistory = (FancyButton) findViewById(R.id.done);
        recyclerView = (RecyclerView) findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);

        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbPaginationProgress);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        // The first setProgress line from the builder chain caps progress at 100, and this line
        // sets it to 90.
        hud.setProgress(90);
        // The credentials are read once here and reused for every later query from this screen.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        fromDateEtxt.setText(fromDate);
        toDateEtxt.setText(toDate);

        // The initial load happens here, so the list fills as soon as the screen opens, using
        // today for both ends.
        fundHistory();
    }

    private void setListener() {
        // Only the button is registered here; setDateTimeField registers the two date fields.
        btnHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both pickers are shown under the same fragment tag; onDateSet tells them apart by
        // instance, not by tag.
        switch (view.getId()) {
            case R.id.from_date:
                fromDatePickerDialog.setYearRange(1985, 2028);
                fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
                break;
            case R.id.to_date:
                toDatePickerDialog.setYearRange(1985, 2028);
                toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
                break;
            case R.id.done:
                fundHistory();
                break;
        }
    }

    /**
     * Reads the field text on every call, so dates picked since the last query take effect without
     * any other step.
     */
    private void fundHistory() {
        fromDate = fromDateEtxt.getText().toString();
        toDate = toDateEtxt.getText().toString();
        transList.clear();
        try {
            historyParameter = new JSONObject();
            // The whole JSON object is serialized into the single form parameter "Request".
            historyParameter.put("MethodName", "getfundrequesthistory");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh vertical LinearLayoutManager is attached on every call.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // When offline, checkConnection has already shown its own snackbar, so this branch adds
        // nothing more.
        if (checkConnection()) {
            Log.d("length", "" + fromDate.trim().length() + toDate.trim().length());
            if (fromDate.trim().length() == 0) {
                showSnackbar("Please Select From Date");
            } else if (toDate.trim().length() == 0) {
                showSnackbar("Please Select To Date");
            } else if (calculateDays(fromDate, toDate) <= 30 && calculateDays(fromDate, toDate) >= 0) {
                hud.show();
                // The tag passed here is not read by onResponseHandler, which treats every reply
                // the same way.
                execute(Request.Method.POST, requestURL, params, "transactionSummarry");
            } else {
                showSnackbar("Please Select Date difference 30 days ");
            }

        }
    }

    /**
     * Both pickers open on the day the activity was created; they do not follow the text already
     * in the fields.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = DatePickerDialog.newInstance(FundRequestHistoryActivity.this, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(FundRequestHistoryActivity.this, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Returns the connectivity flag and, as a side effect, shows the offline snackbar when it is
     * false.
     */
    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
        return isConnected;
    }

    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.from_date), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            // RETRY re-enters fundHistory, which checks connectivity again before posting.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fundHistory();
                }
            });
        }
    }

    /**
     * Parses both strings as dd/MM/yyyy, subtracts the milliseconds and converts to whole days,
     * truncating toward zero. Example: the 5th to the 7th of a month gives 172,800,000 ms, which
     * is 2 days. If parsing fails, the method returns the initial 0.
     */
    public long calculateDays(String d1, String d2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        long diff = 0;
        long days = 0;
        try {

            Date date1 = dateFormat.parse(d1);
            Date date2 = dateFormat.parse(d2);
            diff = date2.getTime() - date1.getTime();
            days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            Log.d("Days: ", "" + days);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        Log.d("response", response);
        try {
            arr = new JSONArray(response);

            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                if (obj.getString("Status").equals("0")) {

                    FundRequestHistoryList requestHistory = new FundRequestHistoryList();
                    requestHistory.setPaymentMode(obj.getString("PaymentMode"));
                    requestHistory.setAmount(obj.getString("Amount"));
                    requestHistory.setChequeOrDDNumber(obj.getString("ChequeOrDDNumber"));
                    // The ChequeDate field is what gets stored as the row's date-time.
                    requestHistory.setDateTime(obj.getString("ChequeDate"));
                    requestHistory.setRemark(obj.getString("Remark"));
                    requestHistory.setRequestStatus(obj.getString("RequestStatus"));
                    requestHistory.setFromBankName(obj.getString("FromBankName"));
                    requestHistory.setToBankName(obj.getString("ToBankName"));

                    transList.add(requestHistory);

                } else {
                    showSnackbar(obj.getString("Error Description"));
                }
            }

            adapter = new FundRequestListAdapter(FundRequestHistoryActivity.this, transList);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both indicators are hidden whether or not parsing succeeded, so a malformed reply still
        // ends the loading state.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        // Every Volley error, whatever its cause, is shown as the same timeout message.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        showSnackbar("Connection Timeout Error");
    }

    /**
     * Method of interface DatePickerDialog.OnDateSetListener, called when user completes setting date.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Log.d("View Type", view.toString());
        // Get the date the user picked
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        // The pickers are compared by identity to decide which field receives the text.
        if (view == fromDatePickerDialog) fromDateEtxt.setText(date);
        else if (view == toDatePickerDialog) toDateEtxt.setText(date);
    }

    private void showSnackbar(String message) {
        // Anchored to the from-date field, as is the offline snackbar.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.from_date), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
