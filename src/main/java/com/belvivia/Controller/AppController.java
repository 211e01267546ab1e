/*
 * Holds process-wide state for the app: static lookup maps, shared strings and a wallet amount,
 * plus one Volley request queue that is built on first use. onCreate stores the instance in
 * mInstance and fills the service-code maps, so getInstance() returns null until the Application
 * has been created. Fragments call getInstance() to enqueue requests, to register the single
 * connectivity listener and to cancel requests by tag.
 */
package com.belvivia.Controller;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvivia.Models.CircleList;
import com.belvivia.R;
import com.belvivia.Services.ConnectivityReceiver;
import com.belvivia.Utils.TypefaceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();
    public static String msg, domainName = "https://www.api-host.example/api/AndroidServices.aspx?", redeemPoints;
    public static String planDomainName = "https://cyrusrecharge.in/API/CyrusPlanFatchAPI.aspx?";
    public static double walletAmount;
    public static ArrayList<String> circleList = new ArrayList<String>();
    public static ArrayList<CircleList> circleListClass = new ArrayList<CircleList>();
    private RequestQueue mRequestQueue;

    public static HashMap<String, String> serviceName = new HashMap<String, String>();
    public static HashMap<String, Integer> serviceIcon = new HashMap<String, Integer>();
    /**
     * Written once in onCreate; any static caller reached before then gets null.
     */
    public static AppController mInstance;
    public static String longcode = "MN", sendMsg = "5550100000";


    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Keys are service codes as strings. Codes 12 to 14 have no entry, so get returns null for
        // them.
        serviceName.put("1", "Mobile\nPrepaid");
        serviceName.put("2", "Mobile\nPostpaid");
        serviceName.put("3", "Datacard");
        serviceName.put("4", "Datacard\nPostpaid");
        serviceName.put("5", "DTH");
        serviceName.put("6", "Landline");
        serviceName.put("7", "Electricity");
        serviceName.put("8", "Gas");
        serviceName.put("9", "Insurance");
        serviceName.put("10", "Other");
        serviceName.put("11", "Money\nTransfer");
        serviceName.put("15", "Offline");

        // Several codes share a drawable: 1 and 2 use ic_prepaid, 3 and 4 use ic_datacard, and 10,
        // 11 and 15 use ic_money.
        serviceIcon.put("1", R.drawable.ic_prepaid);
        serviceIcon.put("2", R.drawable.ic_prepaid);
        serviceIcon.put("3", R.drawable.ic_datacard);
        serviceIcon.put("4", R.drawable.ic_datacard);
        serviceIcon.put("5", R.drawable.ic_monitor);
        serviceIcon.put("6", R.drawable.ic_landlin);
        serviceIcon.put("7", R.drawable.ic_electricity);
        serviceIcon.put("8", R.drawable.ic_gas);
        serviceIcon.put("9", R.drawable.ic_insuarance);
        serviceIcon.put("10", R.drawable.ic_money);
        serviceIcon.put("11", R.drawable.ic_money);
        serviceIcon.put("15", R.drawable.ic_money);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "Verdana.ttf");

    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * ConnectivityReceiver keeps one listener in a static field, so the last caller replaces any
     * earlier one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on first use with the application context, so the queue holds no Activity
            // reference.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {

        // Replaces whatever retry policy the caller set. The new policy has an initial timeout of
        // 0 ms and Volley's default retries and backoff.
        req.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A null or empty tag falls back to TAG, which cancelPendingRequests(TAG) then reaches.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Unlike the overload above, this keeps the request's own retry policy.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing when no request was ever queued, since the queue is only built on first
        // use.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
