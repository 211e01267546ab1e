/*
 * Lists DTH recharge plans for one operator, circle and recharge type, loading them page by page
 * from the plan service into a RecyclerView. The flow matches FullTalktime but takes no mobile
 * number. newInstance sets the arguments, onCreate reads them, onCreateView fetches page 0 when
 * online, and the endless scroll listener fetches later pages. Every response appends to
 * tariffPlanList, which TariffPlanDthAdapter holds; the adapter is created on page 0 and only
 * notified afterwards. The host Activity must implement this class's own
 * OnTariffPlanSelectedListener.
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
import com.belvivia.Adapter.TariffPlanDthAdapter;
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

public class TariffPlanDTHFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    private View view;
    private Context context;
    private TariffPlanDthAdapter tariffPlanAdapter;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView pdialog;
    /**
     * The adapter keeps this same list, which is cleared only when the view is rebuilt.
     */
    private List<TariffPlanList> tariffPlanList = new ArrayList<TariffPlanList>();
    private JSONArray arr;
    private JSONObject obj;
    /**
     * Written by onLoadMore. The response handler reads this field to choose between a new adapter
     * and a notify.
     */
    private int pageNo = 0;
    /**
     * Set from the last reply's Status; an empty plan array still counts as success.
     */
    private boolean flag;
    private String operator, rctype;
    private int circle;
    /**
     * Overridden after it is set, since addToRequestQueue(req, tag) installs its own retry policy.
     */
    private final static int MY_SOCKET_TIMEOUT_MS = 1500;
    private KProgressHUD hud;
    public OnTariffPlanSelectedListener onTariffPlanSelectedListener;

    /**
     * No mobile number is taken, and the "Rctype" key must match what onCreate reads.
     */
    public static TariffPlanDTHFragment newInstance(String Operator, int Circle, String RCtype) {
        TariffPlanDTHFragment fragment = new TariffPlanDTHFragment();
        Bundle args = new Bundle();
        args.putString("operator", Operator);
        args.putInt("circle", Circle);
        args.putString("Rctype", RCtype);
        Log.d("start plans:", Operator + Circle + RCtype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults of "" and 0 apply only to missing keys; without any arguments, getArguments()
        // is null.
        operator = getArguments().getString("operator", "");
        circle = getArguments().getInt("circle", 0);
        rctype = getArguments().getString("Rctype", "");
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must implement this nested interface, a distinct type from FullTalktime's, or
        // the cast throws ClassCastException.
        onTariffPlanSelectedListener = (OnTariffPlanSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the full talktime layout, so the same list, spinner and R.id.empty views are
        // looked up.
        view = inflater.inflate(R.layout.fulltalktime_layout, container, false);
        context = getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);

        // Progress Dialog object
        pdialog = (AVLoadingIndicatorView) view.findViewById(R.id.pbPaginationProgress);
        // Shown for the first page only; onLoadMore shows pdialog for the later pages.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // Replaces the vertical manager set above; the scroll listener is bound to this one.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int pageNo) {
                // Saving the page here makes the reply notify the existing adapter rather than
                // replace it.
                TariffPlanDTHFragment.this.pageNo = pageNo;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(pageNo);
            }
        });

        // A view made anew lists the plans afresh from page 0. Nothing is fetched while offline;
        // RETRY fetches once it finds a connection and no plan is listed.
        pageNo = 0;
        tariffPlanList.clear();
        if (checkConnection()) {
            getDthPlans(pageNo);
        }
        return view;
    }


    private void loadNextDataFromApi(int pageNo) {
        getDthPlans(pageNo);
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
                    // Fetches only when online and the list is still empty, using whatever pageNo
                    // holds. Offline taps just show another snackbar.
                    if (checkConnection() && tariffPlanList.isEmpty()) {
                        getDthPlans(pageNo);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers this fragment as the receiver's single listener each time it resumes.
        AppController.getInstance().setConnectivityListener(this);
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows a snackbar only when the connection is lost; a restored connection triggers no
        // fetch.
        showSnack(isConnected);
    }

    /**
     * Fetch DTH plans from server via json request
     */
    public void getDthPlans(int pageId) {
        // Only page 0 shows the blocking HUD, which the response or error handler later dismisses.
        if (pageId == 0)
            hud.show();

        // The URL has no MobileNumber parameter. Operator and rctype are encoded.
        String url = AppController.planDomainName + "APIID=YOUR_API_ID&PASSWORD=YOUR_API_PASSWORD" +
                "&Operator_Code=" + Uri.encode(operator) + "&Circle_Code=" + circle + "&rctype=" +
                Uri.encode(rctype) + "&PageID=" + pageId + "&FORMAT=JSON/XML";

        // Operator and rctype are already encoded by Uri.encode, so only spaces in the rest of the
        // URL change here.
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
                            // Any missing field throws JSONException mid-loop. The plans parsed
                            // earlier from this page stay in the list, but the adapter is neither
                            // set nor notified.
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
                    // For example, with pageNo 0 after a fresh view, a successful reply wraps the
                    // list in a new TariffPlanDthAdapter; with pageNo 3 it only calls
                    // notifyDataSetChanged.
                    if (flag && pageNo == 0) {
                        // create an Object for Adapter
                        tariffPlanAdapter = new TariffPlanDthAdapter(tariffPlanList, recyclerView, onTariffPlanSelectedListener);
                        // set the adapter object to the Recyclerview
                        recyclerView.setAdapter(tariffPlanAdapter);
                    } else if (flag && pageNo != 0) {
                        tariffPlanAdapter.notifyDataSetChanged();
                    } else
                        showSnackbar(jobj.getString("ErrorDescription"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch so a parse failure still hides both spinners.
                pdialog.setVisibility(View.GONE);
                hud.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure Volley reports, not only a timeout, leads to this same message.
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
        // A plain message anchored on R.id.empty, with no RETRY action.
        Snackbar snackbar = Snackbar
                .make(view.findViewById(R.id.empty), errorMessage, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Passed through onAttach to TariffPlanDthAdapter; only a host implementing this exact type
     * can show this fragment.
     */
    public interface OnTariffPlanSelectedListener {
        void onTariffPlanSelected(String tariffPlan);
    }
}
