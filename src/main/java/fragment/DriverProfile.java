/*
 * Shows the signed-in driver's profile. It fetches one JSON record from the profile endpoint using
 * a stored access token, copies its two sections into single-element lists of model objects and
 * fills the text views and photo from them. The fetch runs when the view is created and again on
 * every resume, each time behind a spinner dialog. The same lists go to the edit screen when its
 * label is tapped, so they carry the last successful response. On API 24 and later it also turns
 * off the strict-mode penalty for exposing file URIs.
 */
package fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.driver.hyrecar.EditProfile;
import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import getter_setter.Data;
import getter_setter.DataBasic;
import getter_setter.DataTypeSpecified;
import getter_setter.Profile_getset;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

public class DriverProfile extends Fragment {
    TextView tv_editprofile;
    TextView tv_name;
    TextView tv_email,tv_personalinfo, tv_dob,tv_dobvalue,tv_phoneno;
    TextView tv_state,tv_statevalue,tv_zip,tv_zipvalue,tv_address;
    TextView tv_addressvalue,tv_licenseinfo,tv_licenseno,tv_licnesenovalue,tv_expdate,tv_expdatevalue;
    Toolbar toolbar;
    /**
     * After a response each of these holds one element; index 0 is what setValues and the edit
     * screen read.
     */
    ArrayList<DataBasic> data_basiclist;
    ArrayList<DataTypeSpecified>data_typespecifylist;
    ArrayList<Profile_getset> profile;
    ArrayList<Data>datalist;
    /**
     * Preferences file named token; its token entry is sent as the access header on each profile
     * request.
     */
    SharedPreferences credentials;
    CircleImageView Profile_Image;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.driver_profile, container,false);
        // Order matters: init assigns the views and the preferences that the request headers read,
        // then fonts are applied, then the fetch starts.
        init(v);
        setTypeface();
        // onResume calls this fetch again. Each response refills the lists, so the latest response
        // wins.
        get_profilevolley(0);
        tv_editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), EditProfile.class);
                // The lists go as Serializable extras, so their element types must be
                // serializable; if the label is tapped before a response arrives, both lists are
                // empty.
                i.putExtra("databasiclist", data_basiclist);
                i.putExtra("data_typespecifylist", data_typespecifylist);
                startActivity(i);



            }
        });



        // Allow file:// URIs to be shared with other apps on API 24+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try{
                // The method isn't part of the public SDK, so it is found by reflection and
                // invoked with a null receiver because it is static; if lookup or invocation
                // fails, the exception is printed and the screen still loads.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return v;
    }

    public void init(View v)
    {
        ((Menu_activity)getActivity()).changeToolBarText("Profile");
        tv_editprofile=v.findViewById(R.id.edit_profile);
        tv_name=v.findViewById(R.id.tv_name);
        tv_email= v.findViewById(R.id.tv_email);
        tv_phoneno= v.findViewById(R.id.tv_phoneno);
        tv_personalinfo  = v.findViewById(R.id.tv_personalinfo);
        tv_dob= v.findViewById(R.id.tv_dob);
        tv_dobvalue=v.findViewById(R.id.tv_dobvalue);
        tv_address=v.findViewById(R.id.tv_address);
        tv_addressvalue=v.findViewById(R.id.tv_addressvalue);
        tv_zip= v.findViewById(R.id.tv_zipcode);
        tv_zipvalue=v.findViewById(R.id.tv_zipcodevalue);
        tv_licenseinfo=v.findViewById(R.id.tv_licenseinfo);
        tv_licenseno=v.findViewById(R.id.tv_licensenumber);
        tv_licnesenovalue=v.findViewById(R.id.tv_licensenumbervalue);
        tv_expdate=v.findViewById(R.id.tv_expdate);
        tv_expdatevalue=v.findViewById(R.id.tv_expdatevalue);
        tv_state=v.findViewById(R.id.tv_state);
        tv_statevalue=v.findViewById(R.id.tv_statevalue);
        Profile_Image=v.findViewById(R.id.profile_image);

       // Kept in a field because getHeaders reads it later, when Volley sends the request.
       credentials = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    public void  setTypeface()
    {
        // Must run after init, since every view styled here is assigned there.
        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemi.otf");
        tv_name.setTypeface(font_demi);
        tv_editprofile.setTypeface(font_demi);

        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        tv_email.setTypeface(font_meduim);
        tv_phoneno.setTypeface(font_meduim);
        tv_dob.setTypeface(font_meduim);
        tv_dobvalue.setTypeface(font_meduim);
        tv_address.setTypeface(font_meduim);
        tv_addressvalue.setTypeface(font_meduim);
        tv_zip.setTypeface(font_meduim);
        tv_zipvalue.setTypeface(font_meduim);
        tv_licenseinfo.setTypeface(font_meduim);
        tv_licenseno.setTypeface(font_meduim);
        tv_licnesenovalue.setTypeface(font_meduim);
        tv_expdate.setTypeface(font_meduim);
        tv_expdatevalue.setTypeface(font_meduim);
        tv_state.setTypeface(font_meduim);
        tv_statevalue.setTypeface(font_meduim);
    }

    public void get_profilevolley(int ownerid) {
        // Fresh lists on every call. A response adds to the lists the fields hold when it arrives,
        // so it empties them first, and setValues reads the latest response.
        profile = new ArrayList<>();
        data_basiclist = new ArrayList<>();
        data_typespecifylist = new ArrayList<>();
        datalist = new ArrayList<>();
        // The dialog is local and captured by both listeners, so each request dismisses only its
        // own spinner.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The app's one shared request queue.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        // No body is passed to the request below, so Volley sends it as a GET.
        String url = "https://rest.carrental.example/me";
        Log.e("url= ", url);
        JsonObjectRequest profileRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject res) {

                dialog.dismiss();
                try {
                    Log.e("res",res+"");

                    // A missing key makes getJSONObject, getInt or getString throw JSONException,
                    // which skips the rest, including setValues, so the screen keeps its previous
                    // values.
                    JSONObject obj=res.getJSONObject("data");
                    JSONObject data_basic=obj.getJSONObject("data_basic");
                    String email=data_basic.getString("email");
                    String name = data_basic.getString("first_n")+" "+data_basic.getString("last_n");
                    Log.e("email",data_basic.getString("email")+"e");
                    JSONObject data_specified=obj.getJSONObject("data_type_specified");
                    Log.e("phoneno",data_specified.getString("phone")+"e");

                    // Clearing keeps each list at one element, so a later response replaces the
                    // entry rather than appending a second one.
                    data_basiclist.clear();
                    data_typespecifylist.clear();
                    // Arguments are positional and must match the constructor's parameter order.
                    // getString turns a JSON null into the text "null", while getInt on a null
                    // value throws.
                    data_basiclist.add(new DataBasic(data_basic.getInt("id"),data_basic.getInt("type"),
                            data_basic.getInt("role"),data_basic.getString("email"),data_basic.getString("first_n"),
                            data_basic.getString("last_n"),data_basic.getInt("sex"),data_basic.getString("rating"),
                            data_basic.getString("photo"),data_basic.getString("stripe_account_id"),
                            data_basic.getString("stripe_account_last4"),data_basic.getString("stripe_account_file_id"),
                            data_basic.getString("stripe_account_file_id"),data_basic.getString("stripe_tos_accepted"),
                            data_basic.getString("stripe_tos_acceptance_dt"),data_basic.getInt("stripe_tos_acceptance_ip"),
                            data_basic.getString("stripe_tos_acceptance_ua"),data_basic.getString("stripe_customer_id"),
                            data_basic.getString("stripe_customer_last4"),data_basic.getString("stripe_customer_brand"),
                            data_basic.getString("stripe_customer_funding"),data_basic.getString("stripe_ssn_last4")));

                    data_typespecifylist.add(new DataTypeSpecified(data_specified.getInt("id"),data_specified.getInt("country_id"),
                            data_specified.getInt("state_id"),data_specified.getInt("city_id"),data_specified.getString("state"),
                            data_specified.getString("city"),data_specified.getString("h_no"),data_specified.getString("street"),
                            data_specified.getString("zip"),data_specified.getString("address"),data_specified.getString("dob"),
                            data_specified.getString("phone"),data_specified.getInt("verified"),data_specified.getString("bg_check_status"),
                            data_specified.getInt("available_in_days"),data_specified.getString("history_platforms"), data_specified.getInt("history_status_uberx"),
                            data_specified.getInt("history_status_lyft"),data_specified.getString("license_number"),data_specified.getString("license_expired"),
                            data_specified.getInt("license_age"),data_specified.getString("license_state"),data_specified.getString("wants_platforms"),
                            data_specified.getString("wants_vehicle_types"),data_specified.getString("wants_rental_periods"),data_specified.getString("wants_schedule_sun"),
                            data_specified.getString("wants_schedule_mon"),data_specified.getString("wants_schedule_tue"),data_specified.getString("wants_schedule_wed"),
                            data_specified.getString("wants_schedule_thu"),data_specified.getString("wants_schedule_fri"),data_specified.getString("wants_schedule_sat"),
                            data_specified.getString("wants_days"),data_specified.getString("about"),data_specified.getString("checkr_candidate_id"),
                            data_specified.getString("checkr_report_id"),data_specified.getString("checkr_report_status_raw"),data_specified.getString("checkr_motor_vehicle_report_id"),
                            data_specified.getString("checkr_motor_vehicle_report_status_raw"),data_specified.getString("checkr_dt"),data_specified.getInt("checkr_ip"),
                            data_specified.getString("checkr_candidate_id")));

                    // Volley delivers responses on the main thread, so the views can be set
                    // directly.
                    setValues();
                } catch (JSONException e) {
                    Log.e("catch exp= ", e.toString());
                    e.printStackTrace();
                    // The dialog was already dismissed at the start of onResponse; this second
                    // call has no further effect.
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error only the spinner is removed; the views keep what they
                // showed.
                dialog.dismiss();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Requested-With", "XMLHttpRequest");
                // When no token is stored, getString returns null and the header is put with a
                // null value.
                headers.put("X-Access-Token",  credentials.getString("token", null));
                return headers;
            }
        };

        // 50000 ms per attempt with zero retries means one try that may wait up to 50 seconds, so
        // the backoff multiplier never applies.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        profileRequest.setRetryPolicy(policy);
        queue.add(profileRequest);
    }
    public void setValues()
    {
        // The whole body sits in one try, so an empty list or a null getter result stops filling
        // at that point and leaves the remaining views unchanged.
        try
        {
            // Picasso loads the photo URL asynchronously into the circular view, and only when the
            // string is non-empty.
            if(!TextUtils.isEmpty(data_basiclist.get(0).getPhoto()))
            {
                Picasso.with(getActivity()).load(data_basiclist.get(0).getPhoto()).into(Profile_Image);
            }
            tv_name.setText(data_basiclist.get(0).getFirstN()+" "+ data_basiclist.get(0).getLastN());
            tv_email.setText( data_basiclist.get(0).getEmail());
            tv_phoneno.setText(data_typespecifylist.get(0).getPhone());
            // A JSON null arrives as the string "null"; in that case the birth-date view keeps its
            // layout text.
            if(!data_typespecifylist.get(0).getDob().equals("null"))
            {
                tv_dobvalue.setText(data_typespecifylist.get(0).getDob());
            }
            // With a house number the text reads street # number ,city,state: street Main St,
            // number 12, city Austin and state TX give "Main St # 12 ,Austin,TX". Without a number
            // the parts are joined with no separators.
            if(!TextUtils.isEmpty(checknullorempty(data_typespecifylist.get(0).getH_no())))
            {
                tv_addressvalue.setText( checknullorempty(data_typespecifylist.get(0).getStreet().toString())+" # "+checknullorempty(data_typespecifylist.get(0).getH_no())+" ,"+checknullorempty(data_typespecifylist.get(0).getCity())+","+checknullorempty(data_typespecifylist.get(0).getState()));
            }
            else
            {
                tv_addressvalue.setText(checknullorempty(data_typespecifylist.get(0).getStreet().toString())+checknullorempty(data_typespecifylist.get(0).getCity())+checknullorempty(data_typespecifylist.get(0).getState()));

            }
            tv_zipvalue.setText(data_typespecifylist.get(0).getZip());
            tv_licnesenovalue.setText(data_typespecifylist.get(0).getLicenseNumber());
            // Same "null" string check as the birth date, for the license expiry.
            if(!data_typespecifylist.get(0).getLicenseExpired().equals("null"))
            {
                tv_expdatevalue.setText(data_typespecifylist.get(0).getLicenseExpired());
            }
            tv_statevalue.setText(checknullorempty(data_typespecifylist.get(0).getState()));



        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreateView, so the first showing sends two requests; it
        // refetches whenever the fragment becomes visible again, such as after returning from the
        // edit screen.
        get_profilevolley(0);
        ((Menu_activity)getActivity()).changeToolBarText("Profile");
    }
    private String checknullorempty(String text)
    {
        // Maps a literal "null" in any letter case, or empty text, to an empty string; text must
        // not be null, because equalsIgnoreCase is called on it first.
        if(text.equalsIgnoreCase("null")||TextUtils.isEmpty(text))
        {
            return "";
        }
        else

            return text;

    }
}
