/*
 * Collects a new retailer's details and posts them to the server as a getretailer request.
 * Dropdown data loads as a chain: onCreate requests the member types, and each successful reply in
 * onResponseHandler requests the next list, packages then states, while picking a state requests
 * that state's cities. Every list keeps a placeholder with id "0" at index 0, so a spinner index
 * is also an index into its backing list, and validate reads index 0 as no choice. All requests
 * share the params field, the progress dialog and the saved credentials set in bindViews.
 */
package com.belvivia.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belvivia.Controller.AppController;
import com.belvivia.Models.MemberTypePojo;
import com.belvivia.R;
import com.belvivia.Services.ConnectivityReceiver;
import com.belvivia.Utils.BaseActivity;
import com.belvivia.Utils.CustomeTextInputEditText;
import com.belvivia.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRetailerActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private PrefManager prefManager;
    private Toolbar toolbar;
    private TextView titleView;
    private FancyButton done;
    private CustomeTextInputEditText input_first_name, input_company_address, input_email, input_mobile, input_trans_password, input_gst, input_aadhar;
    private MaterialSpinner member_type, packages, state, city;
    private String requestURL, UserID, Password;
    private JSONObject obj, requestObj,paramObj;
    private KProgressHUD hud;
    private HashMap<String, String> params;

    /**
     * Each pojo list pairs with the string list shown in its spinner, both filled in the same
     * order; whatever the list's kind, the pojo holds the display name and the server id.
     */
    private ArrayList<MemberTypePojo> memberTypeList, packageList, stateList, cityList;
    private ArrayList<String> memberTypeStringList, packageStringList, stateStringList, cityStringList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_retailer);

        bindViews();
        try {
            requestObj = new JSONObject();
            requestObj.put("UserID", UserID);
            requestObj.put("Password", Password);
            requestObj.put("MethodName", "getmembertype");
            params = new HashMap<String, String>();
            params.put("Request", requestObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (checkConnection()) {
            hud.show();
            execute(Request.Method.POST, requestURL, params, "getmembertype");
        }
    }

    private void validate() {
        String firstName = input_first_name.getText().toString().trim();
        // Index 0 is the placeholder and yields an empty id; index 2, for example, reads
        // memberTypeList.get(2), the second item the server returned.
        String memberType = member_type.getSelectedIndex() == 0 ? "" : memberTypeList.get(member_type.getSelectedIndex()).getMembertypeid();
        // The package is read the same way but never checked below, so an empty PackageID can be
        // sent.
        String packageType = packages.getSelectedIndex() == 0 ? "" : packageList.get(packages.getSelectedIndex()).getMembertypeid();
        String companyAddress = input_company_address.getText().toString().trim();
        String stateId = state.getSelectedIndex() == 0 ? "" : stateList.get(state.getSelectedIndex()).getMembertypeid();
        String cityId = city.getSelectedIndex() == 0 ? "" : cityList.get(city.getSelectedIndex()).getMembertypeid();
        String email_id = input_email.getText().toString().trim();
        String mobile = input_mobile.getText().toString().trim();
        String aadhar = input_aadhar.getText().toString().trim();
        String gst = input_gst.getText().toString().trim();
        String trans_password = input_trans_password.getText().toString().trim();

        // Checks run in form order and stop at the first failure with one toast; only when every
        // check passes is createRetailer called.
        if (firstName.length() == 0) {
            displayToast(getResources().getString(R.string.first_name_msg));

        } else if (memberType.length() == 0) {
            displayToast(getResources().getString(R.string.memeber_type_msg));

        } else if (companyAddress.length() == 0) {
            displayToast(getResources().getString(R.string.company_address));

        } else if (stateId.length() == 0) {
            displayToast(getResources().getString(R.string.state_msg));

        } else if (cityId.length() == 0) {
            displayToast(getResources().getString(R.string.city_msg));

        } else if (email_id.length() == 0) {
            displayToast(getResources().getString(R.string.email_id_msg));

        } else if (!email_id.equals("") && !isValidEmail(email_id)) {
            displayToast(getResources().getString(R.string.email_vaild_id_msg));

        } else if (mobile.equals("")) {
            displayToast(getResources().getString(R.string.mobile_no_msg));

        } else if (!mobile.equals("") && !mobile.matches("[0-9]+")) {
            displayToast(getResources().getString(R.string.valid_mobile_no_msg));

        } else if (!mobile.equals("") && mobile.length() < 10) {
            displayToast(getResources().getString(R.string.no_between_msg));

        } else if (trans_password.equals("")) {
            displayToast(getResources().getString(R.string.trans_pass_msg));

        } else if (trans_password.length() < 4) {
            displayToast(getResources().getString(R.string.min_trans_pass_msg));

        } else {
            createRetailer(firstName, memberType, packageType, companyAddress, stateId, cityId, email_id, mobile, trans_password, gst, aadhar);
        }
    }

    private void bindViews() {
        prefManager = new PrefManager(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Create Retailer");
        done = (FancyButton) findViewById(R.id.submit);

        input_first_name = (CustomeTextInputEditText) findViewById(R.id.input_first_name);
        input_company_address = (CustomeTextInputEditText) findViewById(R.id.input_company_address);
        input_email = (CustomeTextInputEditText) findViewById(R.id.input_email);
        input_mobile = (CustomeTextInputEditText) findViewById(R.id.input_mobile);
        input_trans_password = (CustomeTextInputEditText) findViewById(R.id.input_trans_password);
        input_gst = (CustomeTextInputEditText) findViewById(R.id.input_gst);
        input_aadhar = (CustomeTextInputEditText) findViewById(R.id.input_aadhar);

        member_type = (MaterialSpinner) findViewById(R.id.member_type);
        packages = (MaterialSpinner) findViewById(R.id.packages);
        state = (MaterialSpinner) findViewById(R.id.state);
        city = (MaterialSpinner) findViewById(R.id.city);

        requestURL = AppController.domainName;
        hud = KProgressHUD.create(CreateRetailerActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        // Credentials must be set before onCreate builds its first request, which is why they are
        // read inside bindViews.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        // Lists start empty; each reply appends its placeholder and items.
        memberTypeList = new ArrayList<>();
        memberTypeStringList = new ArrayList<>();
        packageList = new ArrayList<>();
        packageStringList = new ArrayList<>();
        stateList = new ArrayList<>();
        stateStringList = new ArrayList<>();
        cityList = new ArrayList<>();
        cityStringList = new ArrayList<>();

        // Load the cities of the chosen state
        state.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int position, long id, Object item) {
                // Position 0 is the Select State placeholder and sends nothing; other positions
                // map straight into stateList for the StateID.
                if (position != 0) {
                    try {
                        requestObj = new JSONObject();
                        requestObj.put("MethodName", "getmembercity");
                        requestObj.put("UserID", UserID);
                        requestObj.put("Password", Password);
                        requestObj.put("StateID",stateList.get(position).getMembertypeid());

                        params = new HashMap<String, String>();
                        // This replaces the shared params, so a later RETRY sends this city
                        // request.
                        params.put("Request", requestObj.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (checkConnection()) {
                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "getmembercity");
                    }
                }
            }
        });
    }

    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
        return isConnected;
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.submit), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RETRY resends whatever params currently holds under the getmembertype tag,
                    // and only while memberTypeList is still empty, that is before the first
                    // member type reply was handled.
                    if (checkConnection() && memberTypeList.isEmpty()) {
                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "getmembertype");
                    }
                }
            });

        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Reached through the listener registered in onResume; going offline shows the snackbar,
        // going online shows nothing.
        showSnack(isConnected);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so the app controller's connectivity changes reach this
        // screen.
        AppController.getInstance().setConnectivityListener(this);
    }

    private void createRetailer(String firstName, String memberType, String packageType, String companyAddress, String stateId, String cityId, String email_id, String mobile, String trans_password, String gst, String aadhar) {
        try {
            paramObj = new JSONObject();
            paramObj.put("MethodName", "getretailer");
            paramObj.put("UserID", UserID);
            paramObj.put("Password", Password);
            paramObj.put("FirstName", firstName);
            // LastName, Address and PinCode are always sent as empty strings, and the company
            // address field is sent under companyName.
            paramObj.put("LastName", "");
            paramObj.put("Address", "");
            paramObj.put("PinCode", "");
            paramObj.put("EmailID", email_id);
            paramObj.put("Mobile", mobile);
            paramObj.put("StateID", stateId);
            paramObj.put("CityID", cityId);
            paramObj.put("PackageID", packageType);
            paramObj.put("MemberTypeID", memberType);
            paramObj.put("companyName", companyAddress);
            paramObj.put("Tpass", trans_password);
            paramObj.put("GSTNo", gst);
            paramObj.put("AadharNo", aadhar);
            params = new HashMap<String, String>();
            params.put("Request", paramObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (checkConnection()) {
            hud.show();
            execute(Request.Method.POST, requestURL, params, "getretailer");
        }
    }

    @Override
    public void onResponseHandler(String response, String methodName) {
        Log.d("Response", response);
        hud.dismiss();
        // methodName is the tag passed to execute, so each case handles the reply to the request
        // of that name.
        switch (methodName) {
            case "getmembertype":
                try {
                    // Success is Status "0"; any other status stops the chain with no message
                    // shown.
                    JSONObject obj1 = new JSONObject(response);
                    if (obj1.getString("Status").equals("0")) {
                        // Member types and packages are read from the lowercase data key, states
                        // and cities below from Data.
                        JSONArray arr = obj1.getJSONArray("data");
                        // The placeholder goes first in both lists so spinner positions line up
                        // with memberTypeList.
                        memberTypeStringList.add("Select Member Type");
                        MemberTypePojo pojo = new MemberTypePojo();
                        pojo.setMembertype("Select Member Type");
                        pojo.setMembertypeid("0");
                        memberTypeList.add(pojo);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            MemberTypePojo pojo1 = new MemberTypePojo();
                            pojo1.setMembertype(obj.getString("membertype"));
                            pojo1.setMembertypeid(obj.getString("membertypeid"));
                            memberTypeStringList.add(obj.getString("membertype"));
                            memberTypeList.add(pojo1);
                        }
                        member_type.setItems(memberTypeStringList);
                        try {
                            requestObj = new JSONObject();
                            requestObj.put("UserID", UserID);
                            requestObj.put("Password", Password);
                            requestObj.put("MethodName", "getmemberpackage");
                            params = new HashMap<String, String>();
                            params.put("Request", requestObj.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The next request is sent only after this list is filled, so packages
                        // always load after member types and states after packages.
                        if (checkConnection()) {
                            hud.show();
                            execute(Request.Method.POST, requestURL, params, "getmemberpackage");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getmemberpackage":
                try {
                    JSONObject obj1 = new JSONObject(response);
                    if (obj1.getString("Status").equals("0")) {
                        JSONArray arr = obj1.getJSONArray("data");
                        packageStringList.add("Select Package");
                        MemberTypePojo pojo = new MemberTypePojo();
                        // The spinner text reads "Select Package" while this pojo's name differs;
                        // only its id "0" and its position are used.
                        pojo.setMembertype("Select Package Type");
                        pojo.setMembertypeid("0");
                        packageList.add(pojo);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            MemberTypePojo pojo1 = new MemberTypePojo();
                            pojo1.setMembertype(obj.getString("PackageName"));
                            pojo1.setMembertypeid(obj.getString("PackageID"));
                            packageStringList.add(obj.getString("PackageName"));
                            packageList.add(pojo1);
                        }
                        packages.setItems(packageStringList);
                        try {
                            requestObj = new JSONObject();
                            requestObj.put("UserID", UserID);
                            requestObj.put("Password", Password);
                            requestObj.put("MethodName", "getmemberstate");
                            params = new HashMap<String, String>();
                            params.put("Request", requestObj.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (checkConnection()) {
                            hud.show();
                            execute(Request.Method.POST, requestURL, params, "getmemberstate");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getmemberstate":
                try {
                    JSONObject obj1 = new JSONObject(response);
                    if (obj1.getString("Status").equals("0")) {
                        JSONArray arr = obj1.getJSONArray("Data");
                        stateStringList.add("Select State");
                        MemberTypePojo pojo = new MemberTypePojo();
                        pojo.setMembertype("Select State");
                        pojo.setMembertypeid("0");
                        stateList.add(pojo);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            MemberTypePojo pojo1 = new MemberTypePojo();
                            pojo1.setMembertype(obj.getString("StateName"));
                            pojo1.setMembertypeid(obj.getString("StateID"));
                            stateStringList.add(obj.getString("StateName"));
                            stateList.add(pojo1);
                        }
                        // The chain ends here; cities load only when the user picks a state.
                        state.setItems(stateStringList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getmembercity":
                try {
                    JSONObject obj1 = new JSONObject(response);
                    if (obj1.getString("Status").equals("0")) {
                        JSONArray arr = obj1.getJSONArray("Data");
                        // Drop the cities of a previously chosen state
                        cityStringList.clear();
                        cityList.clear();
                        // Because the lists were cleared, picking another state replaces the
                        // cities instead of appending, and position 0 is again the placeholder.
                        cityStringList.add("Select City");
                        MemberTypePojo pojo = new MemberTypePojo();
                        pojo.setMembertype("Select City");
                        pojo.setMembertypeid("0");
                        cityList.add(pojo);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            MemberTypePojo pojo1 = new MemberTypePojo();
                            pojo1.setMembertype(obj.getString("CityName"));
                            pojo1.setMembertypeid(obj.getString("CityID"));
                            cityStringList.add(obj.getString("CityName"));
                            cityList.add(pojo1);
                        }
                        city.setItems(cityStringList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getretailer":
                try {
                    JSONObject obj1 = new JSONObject(response);
                    // On success the server's Description is toasted and the screen closes;
                    // otherwise the Error Description is shown and the form stays for another try.
                    if (obj1.getString("Status").equals("0")){
                        displayToast(obj1.optString("Description"));
                        finish();
                    }else{
                        displayToast(obj1.optString("Error Description"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String methodName) {
        // Failures only hide the dialog; no message is shown and the chain of list requests stops
        // there.
        hud.dismiss();
    }

    public boolean isValidEmail(CharSequence target) {
        // Empty or null input is invalid; otherwise Android's EMAIL_ADDRESS pattern must match the
        // whole text.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void displayToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
