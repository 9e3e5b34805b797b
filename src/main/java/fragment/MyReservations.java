/*
 * Loads the signed-in driver's applications from the server into a RecyclerView. On a row tap, it
 * copies that row's shown texts and the reservation's fields into shared preferences, then opens
 * the detail screen. onCreateView wires the list and reads the token preferences that
 * get_reservations needs for its header, then starts the load. The response fills reservationlist,
 * and only then is the adapter set. showDetail is static and uses no fragment state: it works from
 * the tapped row's context alone.
 */
package fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.driver.hyrecar.Reservation_Detail;

import adapter.PastReservation_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

/**
 * My reservations: the driver's applications, each with its rental once the owner has accepted
 * it, listed with PastReservation_adapter. A tap on a row stores that reservation in the
 * ReservationDetail preferences, which Reservation_Detail and ExtendRental read, and opens
 * Reservation_Detail.
 */
public class MyReservations extends Fragment
{
    /**
     * Gets its adapter only after a response has been parsed, so it shows no rows while loading
     * and none after a failed load.
     */
    RecyclerView rv;
    /**
     * Rebuilt at each get_reservations call, so a reload never adds the old rows a second time;
     * the adapter receives this list itself.
     */
    ArrayList<JSONObject> reservationlist;
    /**
     * The "token" preferences, which getHeaders reads when Volley sends the request, not when the
     * request is built.
     */
    SharedPreferences credentials;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myreservations, container, false);
        rv = v.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        credentials = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Runs once per view creation; onResume only renames the toolbar, so coming back to a
        // fragment whose view still exists does not reload.
        get_reservations();
        return v;
    }

    @Override
    public void onResume() {
        // Casts the host to Menu_activity, so this fragment throws ClassCastException inside any
        // other activity.
        super.onResume();
        ((Menu_activity)getActivity()).changeToolBarText("My Reservations");
    }

    public void get_reservations()
    {
        // Blocking spinner that outside taps cannot close; both the success and the error listener
        // dismiss it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        reservationlist = new ArrayList<>();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        String url = "https://rest.rentals.example/me/applications";
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                dialog.dismiss();
                try {
                    // The rows must sit under "data"; a body without that array throws, the
                    // exception is only logged, and no adapter is set.
                    JSONArray jr = res.getJSONArray("data");
                    for (int i = 0; i < jr.length(); i++) {
                        reservationlist.add(jr.getJSONObject(i));
                    }
                    // A fresh adapter over the whole list per load, e.g. 3 objects in "data" give
                    // 3 rows in the order the server sent them.
                    rv.setAdapter(new PastReservation_adapter(getActivity(), reservationlist));
                } catch (JSONException e) {
                    Log.e("catch exp= ", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Requested-With", "XMLHttpRequest");
                headers.put("X-Access-Token", credentials.getString("token", null));
                return headers;
            }
        };
        // 50000 ms socket timeout with a retry count of 0: one attempt, and after 50 seconds
        // without an answer the error listener runs.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * A tap on a row of PastReservation_adapter. The dates and labels are stored as the row shows
     * them, so the end date keeps the "MM/dd/yyyy hh:mm a" form that ExtendRental parses. Keys a
     * reservation lacks (no car photo, no car) stay unset, and nothing of an earlier tap remains.
     */
    public static void showDetail(View row, JSONObject reservation)
    {
        Context context = row.getContext();
        // Editor changes apply at commit, and clear is applied before the puts there, so the
        // values put below survive the clearing.
        SharedPreferences.Editor edit = context.getSharedPreferences("ReservationDetail", Context.MODE_PRIVATE).edit().clear();
        try {
            edit.putString("carname", ((TextView) row.findViewById(R.id.tv_carname)).getText().toString());
            edit.putString("rentalstarttext", ((TextView) row.findViewById(R.id.rental_txt)).getText().toString());
            edit.putString("startdate", ((TextView) row.findViewById(R.id.tv_rentalstarted)).getText().toString());
            edit.putString("rentalendtext", ((TextView) row.findViewById(R.id.rental_txt1)).getText().toString());
            edit.putString("enddate", ((TextView) row.findViewById(R.id.tv_rentalend)).getText().toString());
            edit.putString("text", ((TextView) row.findViewById(R.id.tv_remainingdays)).getText().toString());
            // getInt and getString throw on a missing key; the catch then skips every later put,
            // yet the keys already put are committed and the screen still opens.
            edit.putInt("status", reservation.getInt("status"));
            // A reservation without a rental sends these as JSON null, stored as the text "null".
            edit.putString("rental_status", reservation.getString("rental_status"));
            edit.putString("disallow_extension", reservation.getString("disallow_extension"));
            edit.putInt("rental_id", reservation.getInt("rental_id"));
            edit.putString("total_price", reservation.getString("total_price"));
            edit.putString("insurrance_url", reservation.getString("insurance_url"));
            edit.putString("registeration_url", reservation.getString("registration_url"));
            JSONObject car = reservation.optJSONObject("car");
            if (car != null) {
                JSONArray photos = car.getJSONArray("car_photos");
                // The first entry of car_photos becomes the large image, or null when the array is
                // empty; the car's own photo field becomes the small image.
                edit.putString("carimage", photos.length() > 0 ? photos.getJSONObject(0).getString("photo") : null);
                edit.putString("smallcarimage", car.getString("photo"));
                edit.putString("pickup_location", car.getString("pickup_location"));
                // First and last name joined by one space, e.g. Daniel and Kim give "Daniel Kim".
                edit.putString("ownername", car.getString("first_n") + " " + car.getString("last_n"));
                edit.putString("p2p_price_daily", car.getString("p2p_price_daily"));
                edit.putString("p2p_price_weekly", car.getString("p2p_price_weekly"));
                edit.putString("p2p_price_monthly", car.getString("p2p_price_monthly"));
            }
        } catch (JSONException ex) {
            Log.e("e", "e", ex);
        }
        // commit writes synchronously, so the values are stored before Reservation_Detail starts
        // and reads them.
        edit.commit();
        context.startActivity(new Intent(context, Reservation_Detail.class));
    }
}
