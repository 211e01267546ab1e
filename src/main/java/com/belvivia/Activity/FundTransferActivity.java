/*
 * Sends money from the logged-in user to a member of their downline. bindViews loads the stored
 * credentials, creates one UUID for this screen and at once posts a "memberdownline" request. That
 * reply fills the spinner names and downlineList in the same order, each starting with a
 * placeholder entry, so a spinner index points straight at its downlineList entry. The transfer
 * button checks the spinner choice, amount, transaction password and narration, then posts a
 * "transferfunddownline" request. A single onResponseHandler tells the two replies apart by the
 * tag given to execute; a successful transfer closes the screen and a failed one clears the form.
 * The contact picker and permission callbacks look up the phone number of a picked contact once
 * READ_CONTACTS is granted.
 */
package com.belvivia.Activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belvivia.Controller.AppController;
import com.belvivia.Models.DownlinePojo;
import com.belvivia.R;
import com.belvivia.Services.ConnectivityReceiver;
import com.belvivia.Utils.BaseActivity;
import com.belvivia.Utils.CustomeTextInputEditText;
import com.belvivia.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network change callbacks reach onNetworkConnectionChanged after onResume registers this activity
 * with AppController.
 */
public class FundTransferActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private KProgressHUD hud;
    private HashMap<String, String> params;
    /**
     * uniqueID is set once in bindViews, so every transfer attempt from the same screen instance
     * sends the same GUID.
     */
    private String UserID, Password, amount, mobileNo, transPass, narration, requestUrl, uniqueID;
    /**
     * Kept parallel to downlineList: both receive the placeholder first and then the names in
     * reply order.
     */
    public ArrayList<String> retailerName = new ArrayList<>();

    private FancyButton btn_fundTrans;
    private JSONObject fundTransfer, downlineParameter;
    private PrefManager prefManager;
    private CustomeTextInputEditText editTransPass, editNarration, editAmount;
    private MaterialSpinner retailers;
    private ArrayList<DownlinePojo> downlineList;

    private Toolbar toolbar;

    // constant code for runtime permissions
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    /**
     * Holds the picked contact while the permission dialog is open, so onRequestPermissionsResult
     * can finish the lookup.
     */
    private Uri contactData;
    // Contacts picker
    public static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_transfer);
        bindViews();

        btn_fundTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = editAmount.getText().toString().trim();
                // The index is read before validation; the size guard keeps get() from failing
                // when the downline has not loaded yet.
                int itemIndex = retailers.getSelectedIndex();
                if(downlineList.size()!= 0)
                mobileNo = downlineList.get(itemIndex).getMobile();
                transPass = editTransPass.getText().toString().trim();
                narration = editNarration.getText().toString().trim();

                // Checks run in order: spinner choice and amount first, then the password, then
                // the narration. Only the first missing field gets an error.
                if (validateMobile() && validateAmount()) {
                    if (transPass.length() > 0) {
                        if (narration.length() > 0) {
                            try {
                                fundTransfer = new JSONObject();
                                fundTransfer.put("MethodName", "transferfunddownline");
                                fundTransfer.put("UserID", UserID);
                                fundTransfer.put("Password", Password);
                                fundTransfer.put("ToMobileNumber", mobileNo);
                                fundTransfer.put("Amount", amount);
                                fundTransfer.put("Narration", narration);
                                // The GUID is the one created in bindViews and does not change
                                // between attempts.
                                fundTransfer.put("GUID", uniqueID);
                                fundTransfer.put("TransactionPassword", transPass);
                                params = new HashMap<String, String>();
                                params.put("Request", fundTransfer.toString());
                                Log.d("Request Url", requestUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If offline, only the snackbar appears; its RETRY reloads the
                            // downline and never resends the transfer.
                            if (checkConnection()) {
                                hud.show();
                                execute(Request.Method.POST, requestUrl, params, "fundTran");
                            }
                        } else {
                            editNarration.setError("Enter Narration");
                        }
                    } else {
                        editTransPass.setError("Enter Transaction Password");
                    }
                }
            }
        });
    }

    private boolean validateAmount() {
        // Only emptiness is checked; the amount is sent exactly as typed.
        if (!TextUtils.isEmpty(amount)) {
            return true;
        } else {
            editAmount.setError("Amount can't be blank");
            return false;
        }
    }

    private boolean validateMobile() {
        int itemIndex = retailers.getSelectedIndex();
        // Index 0 is the "Select Retailer Id" placeholder added in onResponseHandler, so choosing
        // it is rejected.
        if (itemIndex != 0) {
            return true;
        } else {
            Toast.makeText(FundTransferActivity.this, "Select an item from Downline List", Toast.LENGTH_SHORT).show();
            return false;

        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        requestUrl = AppController.domainName;
        // One UUID per activity instance; a new screen gets a new one.
        uniqueID = UUID.randomUUID().toString();

        editAmount = (CustomeTextInputEditText) findViewById(R.id.input_amount);
        retailers = (MaterialSpinner) findViewById(R.id.retailers);
        editTransPass = (CustomeTextInputEditText) findViewById(R.id.input_transPass);
        editNarration = (CustomeTextInputEditText) findViewById(R.id.input_narration);
        btn_fundTrans = (FancyButton) findViewById(R.id.btn_fund_trans);
        downlineList = new ArrayList<>();

        prefManager = new PrefManager(getApplicationContext());
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");

        // The downline request is built into params here; the RETRY action in showSnack reuses
        // params to reload the list.
        try {
            downlineParameter = new JSONObject();
            downlineParameter.put("UserID", UserID);
            downlineParameter.put("Password", Password);
            downlineParameter.put("MethodName", "memberdownline");

            params = new HashMap<String, String>();
            params.put("Request", downlineParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The downline load starts during bindViews, before the transfer button listener is
        // attached in onCreate.
        if (checkConnection()) {
            hud.show();
            execute(Request.Method.POST, requestUrl, params, "getRetailers");
        }
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        // The HUD is dismissed first for either tag, so an unknown tag or a parse failure still
        // ends the loading state.
        hud.dismiss();
        Log.d("Response", response);
        JSONArray array;
        JSONObject object;
        switch (tag) {
            case "fundTran":
                try {
                    // A transfer reply is a JSON array, and only its first element is read.
                    array = new JSONArray(response);
                    object = array.getJSONObject(0);
                    if (object.getString("Status").equals("0")) {
                        Toast.makeText(this, object.getString("Description"), Toast.LENGTH_SHORT).show();
                        // On success the toast shows the server's Description and the screen
                        // closes.
                        finish();
                    } else {
                        // On failure the whole form is reset, including the spinner back to the
                        // placeholder, so the user must choose a member again.
                        editAmount.setText("");
                        retailers.setSelectedIndex(0);
                        editNarration.setText("");
                        editTransPass.setText("");
                        Toast.makeText(this, object.getString("Error Description"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getRetailers":
                try {
                    // A downline reply is a JSON object whose members are under "data".
                    object = new JSONObject(response);
                    if (object.getString("Status").equals("0")) {
                        JSONArray array1 = object.getJSONArray("data");
                        // The placeholder is added to both lists before the members, which keeps
                        // their indices aligned with the spinner.
                        retailerName.add("Select Retailer Id");
                        DownlinePojo down = new DownlinePojo();
                        down.setMobile("Select Retailer Id");
                        down.setName("Select Retailer Id");
                        downlineList.add(down);
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);
                            DownlinePojo downlinePojo = new DownlinePojo();
                            downlinePojo.setMobile(obj.getString("Mobile"));
                            downlinePojo.setName(obj.getString("Name"));
                            downlineList.add(downlinePojo);
                            retailerName.add(obj.getString("Name"));
                        }

                        retailers.setItems(retailerName);
                    } else {
                        showSnackbar(object.getString("Error Description"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        hud.dismiss();
        // Shown for either tag and for any Volley error.
        showSnackbar("Connection Timeout Error");
    }

    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
        return isConnected;
    }

    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.buttonText), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            // RETRY reloads only the downline, and only while downlineList is still empty, so it
            // never repeats a transfer.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkConnection() && downlineList.isEmpty()) {
                        hud.show();
                        execute(Request.Method.POST, requestUrl, params, "getRetailers");
                    }
                }
            });
        }
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows the offline snackbar when connectivity drops and does nothing when it returns.
        showSnack(isConnected);
    }

    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // For a picked contact with RESULT_OK, the URI is kept, and the lookup either runs at once
        // or waits for the READ_CONTACTS permission result.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == RESULT_OK) {
                    contactData = data.getData();
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        // Contacts permission is needed before querying
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACT);
                    } else {
                        getContact(contactData);
                    }
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACT:
                //if user allow this permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact(contactData);
                }
                break;
        }
    }

    /**
     * Reads _ID and HAS_PHONE_NUMBER from the first row of the picked URI. When the flag is "1",
     * it queries the phone table for that contact id and takes "data1" from the first row, then
     * removes "+91", dashes and spaces: "+91 123-456" becomes "123456".
     */
    private void getContact(Uri each) {
        String contactId = "";
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(each, null, null, null, null);
        if (cur.moveToFirst()) {
            contactId = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
            String hasPhone =
                    cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")) {
                // Query phone here.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null
                );
                phones.moveToFirst();
                String cNumber = phones.getString(phones.getColumnIndex("data1"));
                cNumber = cNumber.replace("+91", "").replace("-", "").replace(" ", "");
            }
        }
    }

    private void showSnackbar(String message) {
        // Anchored to the R.id.buttonText view, like the offline snackbar.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.buttonText), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
