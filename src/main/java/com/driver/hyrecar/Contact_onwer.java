/*
 * Sends a driver's message about a car to its owner and closes the screen once the server accepts
 * it. onCreate reads the two ids from the intent and opens the preferences that hold the access
 * token, and a tap on send refuses an empty or blank message with a toast before messagevolley
 * runs. messagevolley shows a spinner and posts the owner id and the message as JSON to the car's
 * messages path with the token header. On success it toasts and finishes; on failure it shows the
 * server's first error or a generic toast.
 */
package com.driver.hyrecar;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

/**
 * A message from the driver to the owner of a car (extras "car_id" and "owner_id", from
 * Cardetails). It is sent with the driver's token; once the server has it the screen closes.
 */
public class Contact_onwer extends AppCompatActivity {

    Toolbar toolbar;
    EditText edt_message;
    TextView tv_send;
    SharedPreferences credentials;
    /**
     * Both come from intent extras. car_id goes into the request path, where a missing extra
     * becomes the text "null"; for owner_id, org.json's put with a null value leaves the key out
     * of the body.
     */
    String car_id, owner_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_owner);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Contact the owner");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edt_message = findViewById(R.id.edt_message);
        tv_send = findViewById(R.id.tv_send);
        Typeface font_meduim = Typeface.createFromAsset(getAssets(), "avenirnextmediumCn.ttf");
        edt_message.setTypeface(font_meduim);
        Typeface font_bold = Typeface.createFromAsset(getAssets(), "avenirnextbold.otf");
        tv_send.setTypeface(font_bold);
        // The "token" preferences file; its "token" entry is read again for each request's header.
        credentials = getSharedPreferences("token", MODE_PRIVATE);
        car_id = getIntent().getStringExtra("car_id");
        owner_id = getIntent().getStringExtra("owner_id");

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blank check trims, but the body carries the text as typed, surrounding
                // spaces included.
                if (TextUtils.isEmpty(edt_message.getText().toString().trim())) {
                    Toast.makeText(Contact_onwer.this, "Please write your message", Toast.LENGTH_SHORT).show();
                } else {
                    messagevolley();
                }
            }
        });
    }

    public void messagevolley() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Outside taps leave the spinner up; each reply listener closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = "https://api.carrental.example/offers/" + car_id + "/messages";
        JSONObject js = new JSONObject();
        try {
            js.put("owner_id", owner_id);
            js.put("message", edt_message.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, js,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        dialog.dismiss();
                        Log.e("res", "" + res);
                        Toast.makeText(Contact_onwer.this, "Your message has been sent to the owner", Toast.LENGTH_LONG).show();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        try {
                            // With no network response, for example after a timeout,
                            // networkResponse is null and the catch shows the generic toast. The
                            // catch does the same when the body is not JSON or lacks
                            // errors._errors.
                            JSONObject json = new JSONObject(new String(volleyError.networkResponse.data));
                            Toast.makeText(Contact_onwer.this, json.getJSONObject("errors").getJSONArray("_errors").getString(0), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(Contact_onwer.this, "Something went wrong,Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("X-Requested-With", "XMLHttpRequest");
                // null when no token is stored.
                headers.put("X-Access-Token", credentials.getString("token", null));
                return headers;
            }
        };
        int socketTimeout = 50000;
        // Zero retries: the POST goes out once, and a reply slower than 50 seconds ends in the
        // error listener instead of being resent.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like back and closes the screen without sending.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
