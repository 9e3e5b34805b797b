/*
 * Lists the cars of one owner, fetched once when the screen is created. onCreate reads the owner
 * id and sets up a vertical list, then morecarsvolley shows a spinner and asks the offers endpoint
 * for that owner's cars. On a reply it turns each entry of data into a Carlist_getset and hands
 * the whole list to a new CarListAdapter. A failed request or any unreadable entry leaves the list
 * empty.
 */
package com.driver.hyrecar;

import adapter.CarListAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import getter_setter.Carlist_getset;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

/**
 * The other cars of an owner (extra "owner_id", from Cardetails), listed like the search results.
 * A tap on a row opens Cardetails, as CarListAdapter does.
 */
public class MorecarsOwner extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView rv;
    CarListAdapter adapter;
    ArrayList<Carlist_getset> data;
    /**
     * Comes from the extras; a missing extra puts the text "null" into the query.
     */
    String owner_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morecars_owner);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("More cars from this owner");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rv = findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(this));
        owner_id = getIntent().getStringExtra("owner_id");
        morecarsvolley();
    }

    /**
     * The offers search, filtered by owner. Each car goes into the list without a distance, so
     * the rows show none.
     */
    public void morecarsvolley() {
        // A fresh list on each call, so a repeated load never appends to the old rows.
        data = new ArrayList<>();
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = "https://api.rentals.example/offers?owner_id=" + owner_id;
        Log.e("url= ", url);
        // With a null body, this Volley constructor sends a GET.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject res) {
                dialog.dismiss();
                try {
                    Log.e("res", "" + res);
                    JSONArray jr = res.getJSONArray("data");
                    // Each entry needs every key read below, with id and the three prices as
                    // integers, and one missing or mistyped key throws. The adapter is set only
                    // after the loop, so a failure at entry 3 shows no cars at all, not the first
                    // three.
                    for (int i = 0; i < jr.length(); i++) {
                        JSONObject jsonobj = jr.getJSONObject(i);
                        data.add(new Carlist_getset(jsonobj.getInt("id"), jsonobj.getString("pickup_lat"), jsonobj.getString("pickup_lng"),
                                jsonobj.getString("status"), jsonobj.getString("owner_id"), jsonobj.getString("type"), jsonobj.getString("licensing"), jsonobj.getInt("p2p_price_daily"), jsonobj.getInt("p2p_price_weekly"), jsonobj.getInt("p2p_price_monthly"),
                                jsonobj.getString("uber_lyft_inpsection"), jsonobj.getString("car_photo"), jsonobj.getString("first_n"), jsonobj.getString("role"), jsonobj.getString("rating"), jsonobj.getString("photo"), jsonobj.getString("mark"),
                                jsonobj.getString("model"), jsonobj.getString("year"), "", ""));
                    }
                    adapter = new CarListAdapter(MorecarsOwner.this, data);
                    rv.setAdapter(adapter);
                } catch (Exception e) {
                    Log.e("catch exp= ", e.toString());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Only the spinner closes; the list stays empty and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
        int socketTimeout = 50000;
        // One attempt with a 50-second timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
