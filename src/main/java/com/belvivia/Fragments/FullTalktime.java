/*
 * Shows recharge plans for one operator, circle, mobile number and recharge type, fetched page by
 * page from the plan service into a RecyclerView. newInstance packs those values into the
 * arguments, onCreate reads them back, and onCreateView builds the list and fetches page 0 when
 * online. Scrolling to the end stores the next page number and fetches that page. Each response
 * appends its plans to tariffPlanList, which the adapter holds, so page 0 creates the adapter and
 * later pages only notify it. The host Activity must implement OnTariffPlanSelectedListener, which
 * is handed to the adapter.
 */
package com.belvivia.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belvivia.Adapter.TariffPlanAdapter;
import com.belvivia.Controller.AppController;
import com.belvivia.Models.TariffPlanList;
import com.belvivia.R;
import com.belvivia.Services.ConnectivityReceiver;
import com.belvivia.Utils.EndlessRecyclerOnScrollListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTalktime extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    private View view;
    private Context context;
    private TariffPlanAdapter tariffPlanAdapter;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView pdialog;
    /**
     * Shared by reference with the adapter. Responses append to it, and only onCreateView clears
     * it.
     */
    private List<TariffPlanList> tariffPlanList = new ArrayList<TariffPlanList>();
    private JSONArray arr;
    private JSONObject obj;
    /**
     * Set by the scroll listener before each later fetch. The response handler reads this field,
     * not the pageId its request used.
     */
    private int pageNo = 0;
    /**
     * True when the last parsed response had Status "0", even if its plan array was empty.
     */
    private boolean flag;
    private String operator, mobile, rctype;
    private int circle;
    /**
     * This 1500 ms policy is set on each request, but addToRequestQueue(req, tag) then replaces it
     * with its own.
     */
    private final static int MY_SOCKET_TIMEOUT_MS = 1500;
    private KProgressHUD hud;
    public OnTariffPlanSelectedListener onTariffPlanSelectedListener;

    /**
     * The key "Rctype" keeps that capitalisation, and onCreate must read the same four keys.
     */
    public static FullTalktime newInstance(String Operator, int Circle, String mobile, String RCtype) {
        FullTalktime fragment = new FullTalktime();
        Bundle args = new Bundle();
        args.putString("operator", Operator);
        args.putInt("circle", Circle);
        args.putString("mobile", mobile);
        args.putString("Rctype", RCtype);
        Log.d("start plans:", Operator + Circle + mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException when the host Activity does not implement this fragment's
        // listener interface.
        onTariffPlanSelectedListener = (OnTariffPlanSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was not built through newInstance. Missing keys
        // give "" or 0.
        operator = getArguments().getString("operator", "");
        circle = getArguments().getInt("circle", 0);
        mobile = getArguments().getString("mobile", "");
        rctype = getArguments().getString("Rctype", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because both snackbar helpers look up R.id.empty in it.
        view = inflater.inflate(R.layout.fulltalktime_layout, container, false);
        context = getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);

        // Progress Dialog object
        pdialog = (AVLoadingIndicatorView) view.findViewById(R.id.pbPaginationProgress);
        // The HUD covers only the first page; later pages show the smaller pdialog spinner
        // instead.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // This call replaces the manager set just above, so mLayoutManager, which the scroll
        // listener watches, is the one in use.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int pageNo) {
                // Stored before fetching so the response sees a nonzero pageNo and notifies the
                // existing adapter instead of making a new one.
                FullTalktime.this.pageNo = pageNo;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(pageNo);
            }
        });

        // A view made anew lists the plans afresh from page 0. Nothing is fetched while offline;
        // RETRY fetches once it finds a connection and no plan is listed.
        pageNo = 0;
        tariffPlanList.clear();
        if (checkConnection()) {
            getFullTalktime(pageNo);
        }
        return view;
    }


    private void loadNextDataFromApi(int pageNo) {
        getFullTalktime(pageNo);
    }

    // Checking for connection
    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
        return isConnected;
    }

    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(view.findViewById(R.id.empty), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping RETRY while still offline shows another snackbar with its own RETRY.
                    // Once online, it fetches the current pageNo, and only while no plan is
                    // listed.
                    if (checkConnection() && tariffPlanList.isEmpty()) {
                        getFullTalktime(pageNo);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume because the receiver holds only one listener and another
        // fragment may have replaced it.
        AppController.getInstance().setConnectivityListener(this);
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only reports a lost connection; regaining the connection does not start a fetch.
        showSnack(isConnected);
    }

    /**
     * Fetch full talktime plan from server via json request
     */
    public void getFullTalktime(int pageId) {
        // Page 0 blocks with the HUD; other pages rely on the pdialog that onLoadMore shows.
        if (pageId == 0)
            hud.show();

        // Operator, mobile and rctype are encoded, so a reserved character in them stays part of its
        // value.
        String url = AppController.planDomainName + "APIID=YOUR_API_ID&PASSWORD=YOUR_API_PASSWORD" +
                "&Operator_Code=" + Uri.encode(operator) + "&Circle_Code=" + circle + "&MobileNumber=" + Uri.encode(mobile) + "&rctype=" +
                Uri.encode(rctype) + "&PageID=" + pageId + "&FORMAT=JSON/XML";

        // Uri.encode already turns spaces in the three values into %20, so this touches only
        // spaces elsewhere in the URL.
        url = url.replace(" ", "%20");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("response", "response String " + response);


                try {
                    // convert String object to json object
                    JSONObject jobj = new JSONObject(response);
                    // check status of response
                    if (jobj.getString("Status").equals("0")) {
                        // get the json array from remote.
                        arr = jobj.getJSONArray("PlanDescription");
                        flag = true;

                        // looping through All data
                        for (int i = 0; i < arr.length(); i++) {
                            // A missing or mistyped field throws JSONException. Plans parsed
                            // before it stay in the list, but the adapter is neither set nor
                            // notified for this response.
                            obj = arr.getJSONObject(i);


                            TariffPlanList tariffPlan = new TariffPlanList();
                            tariffPlan.setId(obj.getInt("id"));
                            tariffPlan.setOperatorID(obj.getString("operator_id"));
                            tariffPlan.setCircleId(obj.getString("circle_id"));
                            tariffPlan.setRechargeAmount(obj.getString("recharge_amount"));
                            tariffPlan.setRechargeTalktime(obj.getString("recharge_talktime"));
                            tariffPlan.setRechargeValidity(obj.getString("recharge_validity"));
                            tariffPlan.setRechargeShortDesc(obj.getString("recharge_short_desc"));
                            tariffPlan.setRechargeLongDesc(obj.getString("recharge_long_desc"));
                            tariffPlan.setRechargeType(obj.getString("recharge_type"));

                            tariffPlanList.add(tariffPlan);
                        }
                    } else {
                        flag = false;
                    }
                    // Example: a scroll sets pageNo to 2, and a Status "0" reply appends its plans
                    // and calls notifyDataSetChanged. With pageNo 0, a new adapter wraps the same
                    // list.
                    if (flag && pageNo == 0) {
                        // create an Object for Adapter
                        tariffPlanAdapter = new TariffPlanAdapter(tariffPlanList, recyclerView, onTariffPlanSelectedListener);
                        // set the adapter object to the Recyclerview
                        recyclerView.setAdapter(tariffPlanAdapter);
                    } else if (flag && pageNo != 0) {
                        tariffPlanAdapter.notifyDataSetChanged();
                    } else
                        showSnackbar(jobj.getString("ErrorDescription"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch too, so both indicators are hidden even when parsing
                // failed.
                pdialog.setVisibility(View.GONE);
                hud.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whatever its cause, ends here and shows the same timeout
                // text.
                hud.dismiss();
                pdialog.setVisibility(View.GONE);
                showSnackbar("Connection Timeout Error");
                Log.e("Volley Error", "Connection Timeout Error");

            }
        });

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "Json_object_request");
    }

    /**
     * set snackbar with customized text
     *
     * @param errorMessage
     */
    private void showSnackbar(String errorMessage) {
        // Anchored on R.id.empty in this fragment's view and, unlike the offline snackbar, has no
        // action.
        Snackbar snackbar = Snackbar
                .make(view.findViewById(R.id.empty), errorMessage, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * onAttach casts the host to this type, and the instance goes to TariffPlanAdapter.
     */
    public interface OnTariffPlanSelectedListener {
        void onTariffPlanSelected(String tariffPlan);
    }
}
