/*
 * Shows the company's contact details. On creation it binds the views, loads the stored company
 * logo into two image views and, when the device is online, posts a GetCompanyDetails request
 * carrying the saved user id and password. The reply arrives in onResponseHandler, which fills the
 * text fields, or in onErrorHandler, which shows a timeout message; both dismiss the progress
 * dialog shown before the request. bindViews must run first because it sets the preference
 * manager, URL, credentials and dialog that everything else uses.
 */
package com.belvivia.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belvivia.Controller.AppController;
import com.belvivia.R;
import com.belvivia.Services.ConnectivityReceiver;
import com.belvivia.Utils.BaseActivity;
import com.belvivia.Utils.CustomTextviewRegular;
import com.belvivia.Utils.PrefManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private CustomTextviewRegular txtCompanyName, txtMobile, txtFax, txtEmail,txtWebsite, txtAddress;
    private ImageView logoImg,companyLogo;
    private KProgressHUD hud;
    private String UserID, Password, requestURL;
    private JSONObject companyParam,obj;
    private HashMap<String, String> params;
    private PrefManager prefManager;
    private Toolbar toolbar;
    private JSONArray arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        bindViews();

        // prefManager is only created inside bindViews, so these loads must stay after that call;
        // one logo source fills both the toolbar icon and the page logo.
        Glide.with(ContactUs.this).load(prefManager.getKeyComLogo()).into(logoImg);
        Glide.with(ContactUs.this).load(prefManager.getKeyComLogo()).into(companyLogo);

        txtMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + txtMobile.getText().toString()));
                // Without a runtime CALL_PHONE grant the tap does nothing: no call starts and no
                // permission is requested here.
                if (ActivityCompat.checkSelfPermission(ContactUs.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            }
        });

        try {
            companyParam = new JSONObject();
            companyParam.put("MethodName", "GetCompanyDetails");
            companyParam.put("UserID", UserID);
            companyParam.put("Password", Password);
            params = new HashMap<String, String>();
            // The server takes the whole request as one JSON string under the form key Request.
            params.put("Request", companyParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // checkConnection also shows the offline snackbar, whose RETRY action reissues this same
        // request with the params built above.
        if (checkConnection()) {
            hud.show();
            execute(Request.Method.POST, requestURL, params, "getCompanyDetails");
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        txtCompanyName = (CustomTextviewRegular) findViewById(R.id.company_name);
        txtMobile = (CustomTextviewRegular) findViewById(R.id.mobile_number);
        txtFax = (CustomTextviewRegular) findViewById(R.id.fax_no);
        txtAddress = (CustomTextviewRegular) findViewById(R.id.address);
        txtWebsite = (CustomTextviewRegular) findViewById(R.id.web_address);
        txtEmail = (CustomTextviewRegular) findViewById(R.id.email_id);
        logoImg = (ImageView) findViewById(R.id.company_icon);
        companyLogo = (ImageView) findViewById(R.id.company_logo);

        // One indeterminate spinner dialog serves the request; it is shown before execute and
        // dismissed in both response handlers.
        hud = KProgressHUD.create(ContactUs.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        requestURL = AppController.domainName;
        prefManager = new PrefManager(getApplicationContext());
        // A missing userId or password key leaves the field null, and JSONObject.put with a null
        // value removes the key instead of storing it, so the request would go without it.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
    }

    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
        return isConnected;
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        // Only the offline case shows anything; RETRY calls checkConnection again, so a retry that
        // is still offline shows a fresh snackbar instead of sending.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.email_id), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkConnection()) {
                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "getCompanyDetails");
                    }
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onResponseHandler(String response, String methodName) {
        Log.d("response",response);
        hud.dismiss();
        try {
            // The reply is a JSON array; every element whose Status is "0" overwrites all six
            // fields, so with two successful elements the second one's values stay on screen. Any
            // other status shows that element's Error Description, and a missing key throws and
            // stops filling part-way.
            arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                if (obj.getString("Status").equals("0")) {
                    txtCompanyName.setText(obj.getString("CompanyName"));
                    txtMobile.setText(obj.getString("Mobile"));
                    txtEmail.setText(obj.getString("Email"));
                    txtFax.setText(obj.getString("Fax"));
                    txtWebsite.setText(obj.getString("Website"));
                    txtAddress.setText(obj.getString("Address"));

                } else {
                    showSnackbar(obj.getString("Error Description"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String methodName) {
        hud.dismiss();
        // Every Volley failure shows this same text, whatever its cause.
        showSnackbar("Connection Timeout Error");
        Log.e("Volley Error", methodName, error);
    }

    private void showSnackbar(String message){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.email_id), message, Snackbar.LENGTH_LONG);

        // Changing message text color
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
