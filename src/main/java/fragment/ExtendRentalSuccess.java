/*
 * Shows the new end date of an extended rental. It reads the car name and rental id from the
 * ReservationDetail preferences, then fetches that rental from the server using the stored access
 * token. onCreateView sets the car name at once and starts GetRental. The end date appears only
 * when the GET response arrives and its data.expire_rental_dt parses, so on any failure it stays
 * blank.
 */
package fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.driver.hyrecar.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

/**
 * The confirmation after ExtendRental's extension: the car of the rental in the ReservationDetail
 * preferences and the rental's new end date, as the server now holds it.
 */
public class ExtendRentalSuccess extends Fragment
{
    TextView tv_txt, tv_carname, tv_enddate;
    SharedPreferences credentials;
    /**
     * Taken from ReservationDetail; with no saved id it is 0, and the request asks for rental 0.
     */
    int rental_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.extendrental_success, container, false);
        tv_txt = v.findViewById(R.id.tv_txt);
        tv_carname = v.findViewById(R.id.tv_carname);
        tv_enddate = v.findViewById(R.id.tv_enddate);
        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemibold.ttf");
        tv_carname.setTypeface(font_demi);
        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        tv_txt.setTypeface(font_meduim);
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextbold.otf");
        tv_enddate.setTypeface(font_bold);
        // credentials must be set before GetRental, because getHeaders reads it when the queue
        // sends the request.
        credentials = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences reservationdetail = getActivity().getSharedPreferences("ReservationDetail", Context.MODE_PRIVATE);
        tv_carname.setText(reservationdetail.getString("carname", ""));
        rental_id = reservationdetail.getInt("rental_id", 0);
        GetRental();
        return v;
    }

    public void GetRental()
    {
        // setCancelable(true) lets Back close the spinner, but the request keeps running and its
        // listener can still fill in the date.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        RequestQueue mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        // The path ends in the rental id, so rental 42 requests rentals/42.
        String url = "https://api.carshare.example/rentals/" + rental_id;
        // The null body makes this a GET with no JSON payload.
        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pd.dismiss();
                        try {
                            // The server's time is yyyy-MM-dd HH:mm:ss in New York, shown as the other
                            // reservation dates are.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            // The output uses a 12-hour clock with AM/PM, so a server time of
                            // 14:30:00 shows as 02:30 PM after the month, day and year.
                            SimpleDateFormat dateFormatoutput = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
                            // Both formats use the same zone, so the clock time shown equals the
                            // server's; only the layout changes.
                            dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                            dateFormatoutput.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                            // A missing "data" or "expire_rental_dt" throws a JSONException, and
                            // text that does not match the pattern throws a ParseException. Both
                            // land in the catch below and leave the end date blank.
                            String end = response.getJSONObject("data").getString("expire_rental_dt");
                            tv_enddate.setText(dateFormatoutput.format(dateFormat.parse(end)));
                        } catch (Exception e) {
                            Log.e("e", "e", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error, the only effect is that the spinner closes.
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("X-Requested-With", "XMLHttpRequest");
                // This is the same "token" key whose presence lets StartScreen skip straight to
                // the menu. If no token is saved, the header value is null.
                headers.put("X-Access-Token", credentials.getString("token", null));
                return headers;
            }
        };
        // 160000 ms gives 160 seconds per attempt. With 0 retries the request is tried once, so
        // the backoff multiplier never applies.
        int socketTimeout = 160000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        // Adding the request to the queue starts it, and GetRental returns before any response
        // arrives.
        mQueue.add(jsonRequest);
    }
}
