/*
 * Edits the driver's profile that DriverProfile shows. The fields are filled from the lists that
 * DriverProfile passes (extras databasiclist and data_typespecifylist); Save sends them to /me
 * with PUT and closes the screen, and DriverProfile, which fetches /me on every resume, then shows
 * the saved values. First name, last name, email and phone must not be empty.
 */
package com.driver.hyrecar;

import android.app.ProgressDialog;
import android.content.Context;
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

import getter_setter.DataBasic;
import getter_setter.DataTypeSpecified;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

public class EditProfile extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbar_carname,tv_save;
    EditText edt_firstname,edt_lastname,edt_email,edt_phoneno,edt_dob,edt_street,edt_houseno;
    EditText edt_city,edt_state,edt_zipcode,edt_licensenumber,edt_expdate;
    /**
     * Read from extras in init; only entry 0 of each is used, and either list is null if its extra
     * is missing.
     */
    ArrayList<DataBasic> data_basiclist;
    ArrayList<DataTypeSpecified> data_typespecifylist;
    /**
     * The "token" preferences, read for the access-token header when Save sends.
     */
    SharedPreferences credentials;
    /**
     * Set on each save from the application-wide queue.
     */
    RequestQueue mQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        // init must run first, because setValues writes into the views and reads the lists that
        // init fetches.
        init();
        setValues();
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two arrays are parallel, so names[i] labels required[i]. The loop stops at
                // the first blank field: with an empty first name and an empty email, only the
                // first-name toast shows. A blank email alone gives i = 2, the toast "Please enter
                // your email", and nothing is sent.
                EditText[] required = {edt_firstname, edt_lastname, edt_email, edt_phoneno};
                String[] names = {"first name", "last name", "email", "phone number"};
                for (int i = 0; i < required.length; i++) {
                    if (TextUtils.isEmpty(required[i].getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "Please enter your " + names[i], Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                update_profilevolley();
            }
        });
    }

    public void init()
    {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_carname = toolbar.findViewById(R.id.toolbar_carname);
        // The built-in title is hidden, and the toolbar's own text view takes its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_save=findViewById(R.id.tv_save);
        edt_firstname=findViewById(R.id.edt_firstname);
        edt_lastname=findViewById(R.id.edt_lastname);
        edt_email=findViewById(R.id.edt_email);
        edt_phoneno=findViewById(R.id.edt_phoneno);
        edt_dob=findViewById(R.id.edt_dob);
        edt_street=findViewById(R.id.edt_street);
        edt_houseno=findViewById(R.id.edt_houseno);
        edt_city=findViewById(R.id.edt_city);
        edt_state=findViewById(R.id.edt_state);
        edt_zipcode=findViewById(R.id.edt_zipcode);
        edt_licensenumber=findViewById(R.id.edt_licensenumber);
        edt_expdate=findViewById(R.id.edt_expdate);

        Typeface font_demi = Typeface.createFromAsset(getAssets(), "avenirnextdemi.otf");
        tv_save.setTypeface(font_demi);
        Typeface font_meduim = Typeface.createFromAsset(getAssets(), "avenirnextmediumCn.ttf");
        toolbar_carname.setTypeface(font_meduim);
        // All twelve input fields get the same font, the optional ones included.
        EditText[] fields = {edt_firstname, edt_lastname, edt_email, edt_phoneno, edt_dob, edt_street, edt_houseno,
                edt_city, edt_state, edt_zipcode, edt_licensenumber, edt_expdate};
        for (EditText field : fields) {
            field.setTypeface(font_meduim);
        }

        credentials = getSharedPreferences("token", Context.MODE_PRIVATE);
        // Unchecked casts of the serialized lists. A missing extra leaves null, and setValues'
        // catch absorbs the resulting exception.
        data_basiclist = (ArrayList<DataBasic>) getIntent().getSerializableExtra("databasiclist");
        data_typespecifylist = (ArrayList<DataTypeSpecified>) getIntent().getSerializableExtra("data_typespecifylist");
    }

    /**
     * Fills the fields from entry 0 of each list, as DriverProfile shows them; the JSON text "null"
     * leaves a field empty. The lists are empty when DriverProfile had no answer yet: the fields
     * then stay empty.
     */
    public void setValues()
    {
        try
        {
            // The fills run in order and stop at the first throw, so earlier fields keep their
            // values. With an entry in the basic list but an empty detail list, first name, last
            // name and email are set, and the phone line throws, leaving the other nine fields
            // empty. A null getter value also throws, inside checknull, and stops the rest.
            edt_firstname.setText(checknull(data_basiclist.get(0).getFirstN()));
            edt_lastname.setText(checknull(data_basiclist.get(0).getLastN()));
            edt_email.setText(checknull(data_basiclist.get(0).getEmail()));
            edt_phoneno.setText(checknull(data_typespecifylist.get(0).getPhone()));
            edt_dob.setText(checknull(data_typespecifylist.get(0).getDob()));
            edt_street.setText(checknull(data_typespecifylist.get(0).getStreet()));
            edt_houseno.setText(checknull(data_typespecifylist.get(0).getH_no()));
            edt_city.setText(checknull(data_typespecifylist.get(0).getCity()));
            edt_state.setText(checknull(data_typespecifylist.get(0).getState()));
            edt_zipcode.setText(checknull(data_typespecifylist.get(0).getZip()));
            edt_licensenumber.setText(checknull(data_typespecifylist.get(0).getLicenseNumber()));
            edt_expdate.setText(checknull(data_typespecifylist.get(0).getLicenseExpired()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a spinner that outside taps can't close, builds the body from the current field texts
     * and sends it; both listeners dismiss the spinner.
     */
    public void update_profilevolley()
    {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mQueue = CustomVolleyRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        String url = "https://rest.carrental.example/me";

        JSONObject js = new JSONObject();
        try {
            // All twelve keys are always sent, trimmed; an empty optional field goes as an empty
            // string rather than being left out.
            js.put("first_n", edt_firstname.getText().toString().trim());
            js.put("last_n", edt_lastname.getText().toString().trim());
            js.put("email", edt_email.getText().toString().trim());
            js.put("phone", edt_phoneno.getText().toString().trim());
            js.put("dob", edt_dob.getText().toString().trim());
            js.put("street", edt_street.getText().toString().trim());
            js.put("h_no", edt_houseno.getText().toString().trim());
            js.put("city", edt_city.getText().toString().trim());
            js.put("state", edt_state.getText().toString().trim());
            js.put("zip", edt_zipcode.getText().toString().trim());
            js.put("license_number", edt_licensenumber.getText().toString().trim());
            js.put("license_expired", edt_expdate.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.PUT, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Profile updated", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog closes first, so every failure leaves the form on screen for another
                // try.
                dialog.dismiss();
                try {
                    // The server's message is the first entry of errors._errors.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        // A body that is not JSON or lacks errors._errors throws here; the catch
                        // logs it and no toast is shown. Without a body, for example after a
                        // timeout, the check above skips all parsing and only the dialog closes.
                        JSONObject json = new JSONObject(new String(volleyError.networkResponse.data)).getJSONObject("errors");
                        Toast.makeText(getApplicationContext(), json.getJSONArray("_errors").getString(0), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("e", "e", e);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Requested-With", "XMLHttpRequest");
                // Read from preferences at send time; null when no token is stored.
                headers.put("X-Access-Token", credentials.getString("token", null));
                return headers;
            }
        };

        int socketTimeout = 50000;
        // Zero retries with a 50-second timeout: the update is sent once, and a slower reply
        // reaches the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        mQueue.add(jsonRequest);
    }

    /** The JSON text "null" as an empty field. */
    private String checknull(String text)
    {
        // The comparison ignores case, so "NULL" and "Null" also empty the field. A null argument
        // throws here, and setValues catches that.
        if (text.equalsIgnoreCase("null"))
        {
            return "";
        }
        return text;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaves without saving, then falls through to the result of super rather than
            // returning true.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
