/*
 * Shows a star bar and a comment box in a dialog and posts them as JSON for the rental id held in
 * the ReservationDetail preferences. onCreateView loads the fonts, reads the token and the rental
 * id once, and wires the submit button. VolleyRating builds the body, sends it with the token
 * header, and closes the dialog only on a successful answer. A server error leaves the dialog open
 * and shows the server's _errors list.
 */
package fragment;

import android.app.DialogFragment;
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
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.driver.hyrecar.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

/**
 * The driver rates the owner of the rental stored in the ReservationDetail preferences: stars and
 * a comment, sent to the rental's rating endpoint. Without stars nothing is sent.
 */
public class Rateus extends DialogFragment {

    TextView tv_ratetxt, tv_submit;
    RatingBar ratingBar;
    EditText edt_comment;
    SharedPreferences credentials;
    /**
     * Read once when the view is made; it is 0 when the preferences hold no rental_id, which then
     * gives the path rentals/0/rating.
     */
    int rental_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rateus, container, false);
        tv_ratetxt = v.findViewById(R.id.tv_ratetxt);
        tv_submit = v.findViewById(R.id.tv_submit);
        ratingBar = v.findViewById(R.id.ratingBar);
        edt_comment = v.findViewById(R.id.edt_comment);

        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        tv_ratetxt.setTypeface(font_meduim);
        Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextregular.otf");
        edt_comment.setTypeface(font_regular);
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextbold.otf");
        tv_submit.setTypeface(font_bold);

        credentials = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        rental_id = getActivity().getSharedPreferences("ReservationDetail", Context.MODE_PRIVATE).getInt("rental_id", 0);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getRating is a float; any value above 0 lets the request go out.
                if (ratingBar.getRating() > 0) {
                    VolleyRating();
                } else {
                    Toast.makeText(getActivity(), "Please rate the owner with at least one star", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    public void VolleyRating()
    {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        // Cancelable, so back closes the spinner while the request keeps running.
        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        RequestQueue mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        String url = "https://api.carrental.example/rentals/" + rental_id + "/rating";
        JSONObject js = new JSONObject();
        try {
            // The cast drops the fraction, e.g. a rating of 4.5 is sent as 4.
            js.put("rating", (int) ratingBar.getRating());
            // An empty box is sent as an empty string; the submit check looks only at the stars.
            js.put("comment", edt_comment.getText().toString());
        } catch (JSONException e) {
        }
        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.POST, url, js,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response", response.toString());
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Thank you for your rating", Toast.LENGTH_SHORT).show();
                        // Closes this dialog fragment, not the host activity.
                        Rateus.this.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Only an answer that has a body is parsed, e.g. an error status from the
                    // server; a timeout or a refused connection has no networkResponse and only
                    // hides the spinner.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        // The body must be a JSON object holding an "errors" object; otherwise the
                        // exception is logged and no message shows.
                        JSONObject json = new JSONObject(new String(volleyError.networkResponse.data)).getJSONObject("errors");
                        if (json.has("_errors")) {
                            // Shows the array's JSON text as it is, brackets and quotes included.
                            Toast.makeText(getActivity(), json.getJSONArray("_errors").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("e", "e", e);
                }
                // Placed after the try, so the spinner closes whether or not parsing succeeded.
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Declares the JSON body type next to the two headers MyReservations also sends.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("X-Requested-With", "XMLHttpRequest");
                headers.put("X-Access-Token", credentials.getString("token", null));
                return headers;
            }
        };
        // 160000 ms timeout with a retry count of 0: a single attempt that may wait up to 160
        // seconds.
        int socketTimeout = 160000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        mQueue.add(jsonRequest);
    }
}
