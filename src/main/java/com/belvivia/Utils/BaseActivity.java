/*
 * Gives each screen one way to send a form request and two callbacks for its outcome. The tag
 * passed to execute comes back unchanged with the answer or the error, so a screen with several
 * requests tells them apart by tag.
 */
package com.belvivia.Utils;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belvivia.Controller.AppController;

import java.util.Map;

/**
 * The screens that talk to the company's API: execute sends a request through AppController's
 * queue, and its answer comes back to onResponseHandler or onErrorHandler with the same tag.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void execute(int method, String url, final Map<String, String> params, final String tag) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseHandler(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorHandler(error, tag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map when it builds the form body, so it is sent as it stands
                // when the request runs, not when execute is called.
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    public abstract void onResponseHandler(String response, String tag);

    public abstract void onErrorHandler(VolleyError error, String tag);
}
