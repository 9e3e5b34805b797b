/*
 * Shows a rental contract in a WebView, built from booking details kept in shared preferences.
 * Once the user ticks the checkbox and taps agree, it runs four authenticated requests in a fixed
 * order: accept payment terms, register the saved card, request the MVR check, and submit the
 * application for the offer. Each request is started only from the previous one's success
 * listener, so a failure at any step ends the chain there. The last success replaces the screen
 * with booking_success. The preference handles and fragment manager are set in onCreateView, which
 * therefore has to run before any request method.
 */
package fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.driver.hyrecar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

public class AgreementDialog extends Fragment {

    /**
     * Fragment manager captured in onCreateView; both the cancel button and the final success step
     * pop this screen's back-stack entry through it.
     */
    FragmentManager fm;
    WebView webView;

    Button bt_agree,bt_cancel;
    /**
     * pref ("rentvalues") supplies the offer id, dates and rental length for the application,
     * details supplies the contract fields, SSN and coupon, and credentials holds the token sent
     * as X-Access-Token on every request.
     */
    SharedPreferences pref, details, credentials;
    TextView tv_accept, tv_edit;

    CheckBox checkboxagree;

    LinearLayout accept_layout;

    /**
     * Moment the view was built, used only to fill created_dt; a recreated view gets a new value.
     */
    Date createdDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the framework adds the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.booking_agreement, container, false);

        fm = getFragmentManager();

        credentials = getActivity().getSharedPreferences("token",
                Context.MODE_PRIVATE);


        webView = v.findViewById(R.id.webView1);

        bt_agree = v.findViewById(R.id.bt_agree);
        bt_cancel = v.findViewById(R.id.bt_cancel);
        checkboxagree = v.findViewById(R.id.check_accept);
        accept_layout = v.findViewById(R.id.accept_layout);

        pref = getActivity().getSharedPreferences("rentvalues",
                Context.MODE_PRIVATE);
        details = getActivity().getSharedPreferences("details",
                Context.MODE_PRIVATE);




        // Gives a two-digit month, a two-digit day and a four-digit year separated by slashes;
        // Locale.US keeps the digits ASCII whatever the device locale is, and the slashes go into
        // the query unencoded.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        createdDate = new Date();

        String created_dt = dateFormat.format(createdDate);



        // The defaults here are null, unlike the URL below, so missing owner names log as "null
        // null".
        Log.e("name",details.getString("ownerfirstname", null)+" "+details.getString("ownerlastname", null));
        // Each value is encoded on its own, so "&", "#" or "+" in it stays in its parameter. Absent
        // keys are sent empty, and days and total fall back to 0 and 0.0. The state parameter
        // appears twice in the query.
        String url = "https://rest.rentalapp.example/Contract.php"+
                "?first_n="+Uri.encode(details.getString("ownerfirstname", "")) +
                "&last_n="+Uri.encode(details.getString("ownerlastname", "")) +
                "&state="+Uri.encode(details.getString("licensestate", "")) +
                "&address="+Uri.encode(details.getString("h_no", "")) +","+ Uri.encode(details.getString("street", "")) +","+ Uri.encode(details.getString("city", ""))+" "+ Uri.encode(details.getString("driverstate", "")) +
                "&license_number=" + Uri.encode(details.getString("licensenumber", "")) +
                "&state=" + Uri.encode(details.getString("licensestate", ""))+
                "&year="+Uri.encode(details.getString("year", ""))+
                "&mark="+Uri.encode(details.getString("mark", ""))+
                "&model="+Uri.encode(details.getString("model", ""))+
                "&vin="+Uri.encode(details.getString("vin", ""))+
                "&pickup_date="+Uri.encode(details.getString("pickup_date", ""))+
                "&days="+details.getInt("days", 0) +
                "&sum="+details.getFloat("total", 0) +
                "&stripe_tos_acceptance_ip="+Uri.encode(details.getString("unique_id", "")) +
                "&created_dt="+created_dt +
                "&phone="+Uri.encode(details.getString("ownerphoneno", "")) +
                "&driver_first_n="+Uri.encode(details.getString("firstname", "")) +
                "&driver_last_n="+Uri.encode(details.getString("lastname", "")) +
                "&pickup_end_date="+Uri.encode(details.getString("pickup_enddate", "")) +
                "&driver_phone="+Uri.encode(details.getString("phoneno", ""));

        // This escapes the space that joins the address's city and state.
        url = url.replace(" ","%20");





        // Uri.encode has already turned spaces inside values into %20, so the replace above only
        // changes the literal space between city and driverstate. Numbers are appended as Java
        // prints them, so 3 days and a total of 150.5 give days=3&sum=150.5.
        startWebView(url);

        // The checkbox is the only gate; the page in the WebView is not inspected, and each tap
        // while it is checked starts a fresh request chain.
        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checkboxagree.isChecked()) {

                    Toast.makeText(getActivity(),
                            "Please Agree with rental Contract",
                            Toast.LENGTH_LONG).show();

                } else {

                    volleyStripeTos();
                }

            }
        });
        // Leaves without sending anything by popping this fragment's entry from the back stack.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fm.popBackStack();
            }
        });



        return v;
    }

    private void startWebView(String url) {


        // The client is installed before loadUrl so that the very first page load already reports
        // to it.
        webView.setWebViewClient(new WebViewClient() {
            // Shared by onPageStarted and onPageFinished; null means no loading dialog is
            // currently showing.
            ProgressDialog progressDialog;

            //If you will not use this method url links are open in new browser not in webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the link was handled, and loading it here keeps
                // navigation inside this view.
                view.loadUrl(url);
                return true;
            }

            //Show loader on url load
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // then show progress  dialog
                super.onPageStarted(view, url, favicon);
                // The null check makes redirects and repeated page starts reuse one dialog instead
                // of stacking several.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            public void onLoadResource (WebView view, String url) {}
            public void onPageFinished(WebView view, String url) {
                try{
                    // Resetting to null after dismissal lets the next page start create a new
                    // dialog. If onPageFinished arrives with no dialog, the NullPointerException
                    // from isShowing is caught and printed.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }catch(Exception exception){
                    exception.printStackTrace();
                }
            }

        });

        //Load url in webview
        webView.loadUrl(url);


    }

    // Open previous opened link from history on webview when back button pressed


    public void onBackPressed() {
        // Go back in the web page history if there is any
        if (webView.canGoBack()) {
            webView.goBack();
        }
        // Otherwise let the activity handle the back press
        else{
            getActivity().onBackPressed();
        }
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getResources().getDisplayMetrics();


    }

    /**
     * Third step, called after the card is stored. It posts ssn and coupon (both "" when absent).
     * Success requires data.bg_check_status to be a string; its value is only logged, never
     * tested, before the application is submitted. A missing data object or field lands in the
     * catch, which closes the spinner and ends the chain without a message.
     */
    public void volleyMVRCheck(){
        final ProgressDialog pd = new ProgressDialog(getActivity());

        // Being cancelable lets the user close the spinner with back, but the request keeps
        // running and its listeners still fire.
        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        // Every request method takes the same queue from CustomVolleyRequestQueue for the current
        // activity.
        com.android.volley.RequestQueue mQueue = CustomVolleyRequestQueue
                .getInstance(getActivity()).getRequestQueue();

        String url= "https://rest.rentalapp.example/me/mvr_check";

        JSONObject js=new JSONObject();
        // The keys are fixed literals and the values are strings, so the empty catch is not
        // expected to run.
        try {




            js.put("ssn", details.getString("ssn",""));
            js.put("coupon", details.getString("coupon_code",""));

        } catch (Exception e1) {

        }



        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest (Request.Method.POST, url, js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("response_mvr",""+response);

                            JSONObject dataObject = response.getJSONObject("data");
                            String bg_check_status = dataObject.getString("bg_check_status");
                            Log.e("bg_check_status",""+bg_check_status);
                            pd.dismiss();

                            volleyApplyApplication();


                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A body such as {"errors":{"_errors":"Card declined"}} produces a toast reading
                // Card declined. A body that is not JSON or has no errors object throws into the
                // catch and is only logged, and an errors object without _errors shows nothing.
                try {
                    // networkResponse is null for timeouts and connection failures, which get a
                    // message of their own.
                    if(volleyError.networkResponse==null) {
                        Toast.makeText(getActivity(), "Sorry,Something went wrong Please Try Again", Toast.LENGTH_LONG).show();
                    } else if(volleyError.networkResponse.data!=null) {
                        String error = new String(volleyError.networkResponse.data);
                        JSONObject json = new JSONObject(error);
                        JSONObject jsonErrors = json.getJSONObject("errors");
                        if(jsonErrors.has("_errors")){
                            Toast.makeText(getActivity(),
                                    jsonErrors.getString("_errors"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch(Exception e) {
                    Log.e("e","e",e);

                    pd.dismiss();
                }
                pd.dismiss();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // getHeaders reads the token from preferences each time it is called, so a token
                // saved after this fragment was created is still used; with no stored token the
                // header value is null.
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");

                headers.put("X-Requested-With" , "XMLHttpRequest");
                headers.put("X-Access-Token" , credentials.getString("token", null));
                return headers;
            }


        };

        // 160000 ms is a 160-second timeout, and zero retries means a single attempt, so the
        // backoff multiplier never applies.
        int socketTimeout = 160000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);

        mQueue.add(jsonRequest);
    }

    /**
     * Final step, called after the MVR check succeeds. It posts the rental request for the offer
     * and, if the response has data.bg_check_status, swaps this screen for the success screen.
     * Errors are handled as in volleyMVRCheck.
     */
    public void volleyApplyApplication(){
        final ProgressDialog pd = new ProgressDialog(getActivity());

        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        com.android.volley.RequestQueue mQueue = CustomVolleyRequestQueue
                .getInstance(getActivity()).getRequestQueue();

        // A missing offer id is concatenated as the text null, giving a path of
        // /offers/null/applications.
        String url= "https://rest.rentalapp.example/offers/"+ pref.getString("id", null)+"/applications";

        JSONObject js=new JSONObject();
        try {




            // rentallength falls back to 0. JSONObject.put with a null value removes the key, so a
            // missing fromdate or todate is left out of the body rather than sent as null.
            js.put("wants_days_number",  pref.getInt("rentallength", 0));
            js.put("wants_start_dt",  pref.getString("fromdate", null));
            js.put("wants_end_dt", pref.getString("todate", null));
            // The three pickup timeslots are fixed strings, not read from preferences.
            js.put("pickup_timeslot_1", "10");
            js.put("pickup_timeslot_2", "14");
            js.put("pickup_timeslot_3", "19");
            js.put("coupon", details.getString("coupon_code",""));

        } catch (Exception e1) {

        }



        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest (Request.Method.POST, url, js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("response_application",""+response);

                            JSONObject dataObject = response.getJSONObject("data");
                            // The status is required to exist, since getString throws otherwise,
                            // but it is only logged and does not change the outcome.
                            String bg_check_status = dataObject.getString("bg_check_status");
                            Log.e("bg_check_status",""+bg_check_status);
                            pd.dismiss();
                            // The field fm pops this agreement screen first, so it is not left in
                            // history beneath the success screen.
                            fm.popBackStack();
                            // This local fm shadows the field for the rest of the block; both are
                            // obtained from the same activity.
                            FragmentManager fm = getActivity().getFragmentManager();
                            // The replace is added to the back stack under an empty name, so a
                            // back press reverses it.
                            fm.beginTransaction()
                                    .replace(R.id.content_frame, new booking_success())
                                    .addToBackStack("")
                                    .commit();


                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    if(volleyError.networkResponse==null) {
                        Toast.makeText(getActivity(), "Sorry,Something went wrong Please Try Again", Toast.LENGTH_LONG).show();
                    } else if(volleyError.networkResponse.data!=null) {
                        String error = new String(volleyError.networkResponse.data);
                        JSONObject json = new JSONObject(error);
                        JSONObject jsonErrors = json.getJSONObject("errors");
                        if(jsonErrors.has("_errors")){
                            Toast.makeText(getActivity(),
                                    jsonErrors.getString("_errors"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch(Exception e) {
                    Log.e("e","e",e);

                    pd.dismiss();
                }
                pd.dismiss();

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");

                headers.put("X-Requested-With" , "XMLHttpRequest");
                headers.put("X-Access-Token" , credentials.getString("token", null));
                return headers;
            }


        };

        int socketTimeout = 160000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);

        mQueue.add(jsonRequest);
    }
    /**
     * First step, run from the agree button. It sends a PUT marking the payment terms accepted,
     * and on success it hands the saved card details to AddStripeInfo.
     */
    public void volleyStripeTos(){
        final ProgressDialog pd = new ProgressDialog(getActivity());

        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        com.android.volley.RequestQueue mQueue = CustomVolleyRequestQueue
                .getInstance(getActivity()).getRequestQueue();

        String url= "https://rest.rentalapp.example/me/stripe_tos";

        JSONObject js=new JSONObject();
        try {




            // The flag is sent as the string "1", not as a number or boolean.
            js.put("stripe_tos_accepted","1");

        } catch (Exception e1) {

        }



        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest (Request.Method.PUT, url, js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("response_stripetos",""+response);

                            // Only the presence of a data object is required; its contents are
                            // ignored. Without it the catch closes the spinner and nothing further
                            // runs.
                            response.getJSONObject("data");

                            pd.dismiss();
                            // Card details are read from the "cardinfo" preferences file, and any
                            // missing key is passed on as null.
                            SharedPreferences cardinfo = getActivity().getSharedPreferences("cardinfo",
                                    Context.MODE_PRIVATE);

                            // This token is the card token from the cardinfo file, separate from
                            // the access token kept in the token file and sent in the headers.
                            AddStripeInfo(cardinfo.getString("token", null),
                                    cardinfo.getString("last4", null),
                                    cardinfo.getString("brand", null),
                                    cardinfo.getString("funding", null));


                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Same handling as in volleyMVRCheck: a generic toast when there is no HTTP
                    // response, otherwise the server's _errors text when it is present.
                    if(volleyError.networkResponse==null) {
                        Toast.makeText(getActivity(), "Sorry,Something went wrong Please Try Again", Toast.LENGTH_LONG).show();
                    } else if(volleyError.networkResponse.data!=null) {
                        String error = new String(volleyError.networkResponse.data);
                        JSONObject json = new JSONObject(error);
                        JSONObject jsonErrors = json.getJSONObject("errors");
                        if(jsonErrors.has("_errors")){
                            Toast.makeText(getActivity(),
                                    jsonErrors.getString("_errors"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch(Exception e) {
                    Log.e("e","e",e);

                    pd.dismiss();
                }
                pd.dismiss();

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");

                headers.put("X-Requested-With" , "XMLHttpRequest");
                headers.put("X-Access-Token" , credentials.getString("token", null));
                return headers;
            }


        };

        int socketTimeout = 160000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);

        mQueue.add(jsonRequest);
    }

    /**
     * Second step, storing the card with a PUT and then starting the MVR check. The log line
     * prints last4, brand and funding but not the token.
     */
    public void AddStripeInfo(String token, String last4, String brand, String funding){
        Log.e("credentials", last4+","+brand+","+funding);
        final ProgressDialog pd = new ProgressDialog(getActivity());

        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        com.android.volley.RequestQueue mQueue = CustomVolleyRequestQueue
                .getInstance(getActivity()).getRequestQueue();

        String url= "https://rest.rentalapp.example/me/stripe_customer";

        JSONObject js=new JSONObject();
        try {




            // Any argument that is null removes its key through put, so a missing card field is
            // absent from the body instead of sent as null.
            js.put("token_id",token);
            js.put("last4",last4);
            js.put("brand",brand);
            js.put("funding",funding);

        } catch (Exception e1) {

        }



        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest (Request.Method.PUT, url, js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("response_stripe",""+response);

                            JSONObject dataObject = response.getJSONObject("data");
                            // The four return values are discarded; these calls only check that
                            // each field exists, and any missing one throws into the catch, so
                            // volleyMVRCheck is never reached.
                            dataObject.getString("stripe_customer_id");
                            dataObject.getString("stripe_customer_last4");
                            dataObject.getString("stripe_customer_brand");
                            dataObject.getString("stripe_customer_funding");

                            pd.dismiss();
                            // The spinner is dismissed before the next request opens its own, so
                            // only one is visible at a time.
                            volleyMVRCheck();


                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // A null networkResponse means no HTTP reply arrived, for example after the
                    // 160-second timeout, so only the generic message can be shown.
                    if(volleyError.networkResponse==null) {
                        Toast.makeText(getActivity(), "Sorry,Something went wrong Please Try Again", Toast.LENGTH_LONG).show();
                    } else if(volleyError.networkResponse.data!=null) {
                        String error = new String(volleyError.networkResponse.data);
                        JSONObject json = new JSONObject(error);
                        JSONObject jsonErrors = json.getJSONObject("errors");
                        if(jsonErrors.has("_errors")){
                            Toast.makeText(getActivity(),
                                    jsonErrors.getString("_errors"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch(Exception e) {
                    Log.e("e","e",e);

                    pd.dismiss();
                }
                pd.dismiss();

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");

                headers.put("X-Requested-With" , "XMLHttpRequest");
                headers.put("X-Access-Token" , credentials.getString("token", null));
                return headers;
            }


        };

        // Same single-attempt, 160-second policy as the other three requests.
        int socketTimeout = 160000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);

        mQueue.add(jsonRequest);
    }

}
