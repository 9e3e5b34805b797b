/*
 * Loads the dashboard records from the server and shows them in a vertical list under a custom
 * toolbar. onCreate builds the toolbar and list, opens the "token" preferences, then calls
 * get_Transcation. That method sends one GET to the dashboard endpoint, with the stored access
 * token in its headers, and covers the screen with a progress dialog. On a successful response it
 * parses each record and its billings into Record and Billing objects, then hands the record list
 * to a TranscationAdapter bound to the RecyclerView. The action bar's home arrow closes the
 * activity.
 */
package com.driver.hyrecar;

import adapter.TranscationAdapter;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import getter_setter.Billing;
import getter_setter.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

public class ViewTransaction extends AppCompatActivity{

    RecyclerView rv;
    Toolbar toolbar;
    TextView tv_toolbartext,tv_carname;
    TranscationAdapter adapter;
    /**
     * Flat list of the billings of every record, appended to in response order; it is recreated on
     * each get_Transcation call.
     */
    ArrayList<Billing> billinglist;
    /**
     * One Record per element of data.records, in response order; this is the list given to the
     * adapter.
     */
    ArrayList<Record> recordlist;
    /**
     * Opened in onCreate and read later in getHeaders when Volley sends the request, so it must be
     * assigned before get_Transcation is called.
     */
    SharedPreferences credentials;
    /** The loading dialog of the pending request, closed at the latest when the screen goes. */
    ProgressDialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewtransaction);
        toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        tv_toolbartext=toolbar.findViewById(R.id.toolbar_carname);
        // Hides the default title so only the custom TextView inside the toolbar shows a caption;
        // the home arrow enabled next is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface font_meduim= Typeface.createFromAsset(getAssets(),"avenirnextmediumCn.ttf");
        tv_toolbartext.setTypeface(font_meduim);
        rv=findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        rv.setNestedScrollingEnabled(false);
        // Assigned before the request is queued because the request's header callback reads it.
        credentials = getSharedPreferences("token" , MODE_PRIVATE);
        get_Transcation(0);

    }

    /**
     * Queues one request and returns at once; the list is filled later on the main thread by the
     * response callback.
     */
    public void get_Transcation(final int ownerid){
        dialog = new ProgressDialog(ViewTransaction.this);
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Taps outside do not close the dialog, so it stays until one of the callbacks dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Fresh lists on every call, so a repeat call does not append to earlier results.
        billinglist=new ArrayList<>();
        recordlist=new ArrayList<>();
        // The app's one shared request queue sends the request.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = "https://rest.rentals.example/dashboard" ;
        Log.e("url= ",url);
        // A null request body makes this JsonObjectRequest a GET.
        JsonObjectRequest request = new JsonObjectRequest(url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                dialog.dismiss();
                try {
                    Log.e("res",""+res);
                    // Expects {"data":{"records":[{..., "billings":[...]}]}}; without data, records
                    // or billings, JSONException skips straight to the catch and leaves the list
                    // without a new adapter. A record or billing field that is missing or not a
                    // number is read as 0 or "".
                    JSONObject jsonObject=res.getJSONObject("data");
                    JSONArray jr=jsonObject.getJSONArray("records");
                    for(int i=0;i<jr.length();i++){
                        JSONObject jsonobj=jr.getJSONObject(i);
                        int totalIncome=jsonobj.optInt("totalIncome");
                        int totalExpense=jsonobj.optInt("totalExpense");
                        String id=jsonobj.optString("id");
                        String mark=jsonobj.optString("mark");
                        String model=jsonobj.optString("model");
                        String year=jsonobj.optString("year");
                        Log.e("mark",mark+"e");
                        JSONArray arr=jsonobj.getJSONArray("billings");
                        for(int j=0;j<arr.length();j++){
                            JSONObject jo=arr.getJSONObject(j);

                            billinglist.add(new Billing(jo.optString("id"),
                                    jo.optInt("uid"),
                                    jo.optString("item"),
                                    jo.optString("type"),
                                    jo.optString("status"),
                                    jo.optInt("difference"),
                                    jo.optInt("rent_sum"),
                                    jo.optInt("rent_payable"),
                                    jo.optInt("rent_deductible"),
                                    jo.optInt("insurance"),
                                    jo.optInt("processing_fee"),
                                    jo.optInt("sum"),
                                    jo.optInt("transaction_id"),
                                    jo.optInt("driver_id"),
                                    jo.optInt("owner_id"),
                                    jo.optInt("car_id"),
                                    jo.optInt("rental_id"),
                                    jo.optInt("extension_id"),
                                    jo.optInt("deposit_id"),
                                    jo.optString("description"),
                                    jo.optString("created_dt"),
                                    jo.optString("modified_dt")  ));
                        }
                        // Because billinglist spans all records, this logs a running total:
                        // records with 2 and then 3 billings log 2, then 5.
                        Log.e("billing_size",billinglist.size()+"e");
                        // The Record is given the raw billings JSONArray of this record, not the
                        // Billing objects built above.
                        recordlist.add(new Record(totalIncome,totalExpense,id,mark,model,year,arr)  );
                    }
                    // The adapter is built once after the loop, so all rows appear together; an
                    // empty records array gives an adapter over an empty list.
                    adapter=new TranscationAdapter(ViewTransaction.this,recordlist);
                    rv.setAdapter(adapter);
                } catch (JSONException e) {
                    Log.e("catch exp= ",e.toString());
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(ViewTransaction.this, "Something went wrong,Try Again", Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Requested-With","XMLHttpRequest");
                // If no token has been saved, the default null is put as the header value.
                headers.put("X-Access-Token", credentials.getString("token" , null));
                return headers;
            }
        };
        // A 50000 ms timeout with zero retries means one attempt that may wait up to 50 seconds
        // before the error listener runs.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home; it finishes the activity, and super is
        // still called afterwards.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);

    }
}
