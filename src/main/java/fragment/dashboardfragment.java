/*
 * Shows a list of rental cars near a place and a date range, fetched page by page from a remote
 * offers endpoint with Volley and sorted by distance. On view creation it builds a Google API
 * client. Once the client connects, the last known location goes to findCity, which
 * reverse-geocodes it, prefers a saved place if one exists, and starts categoryvolley. Place
 * picks, date picks and the advance-filter dialog change the shared search fields (city, zip,
 * dates, dayscount, price and year ranges) and rerun categoryvolley or filtervolley. Both of these
 * append the parsed cars to the shared data list and rebuild the adapter. Each resume also reruns
 * the location-settings and permission flow: the answered flag stops the resume that follows a
 * dialog's answer from asking again, and the connect flag chooses between reading the last
 * location and starting updates.
 */
package fragment;

import adapter.CarListAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.driver.hyrecar.EndlessRecyclerViewScrollListener;
import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import getter_setter.Carlist_getset;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

public class dashboardfragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener {

    /**
     * Holds the cars from every response since the last clear. Both search methods append to it,
     * the adapter shows it, and the map button serializes it, so a caller that starts a new search
     * must clear it first.
     */
    ArrayList<Carlist_getset>data;
    boolean check,change_fragment;
    FloatingActionButton fab;
    Context context;
    EditText edt_location,edt_date,edt_dateto;
    Place place;
    TextView tv_location,tv_advancefilter,tv_rentfrom,tv_rentto,tv_carfound,tv_emptymessage,tv_loadmore;
    DatePickerDialog dpd,dpd_to;
    CarListAdapter adapter;
    public static final int REQUESTCHECKSETTING1 = 31;
    RecyclerView rv;
    String city;
    LinearLayout locationlayout,emptyview;
    double latitude;
    double longitude;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult. It is
     * 0, so it does not clash with the codes 1, 2 and 3 declared below, which go through the same
     * switch.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0;
    private static final int PERMISSION_REQUEST_CODE = 100;
    JSONObject jsonobj;
    ListView lv;
    /**
     * Saved filter values. When a key is stored here, each search uses it in place of the matching
     * field below.
     */
    SharedPreferences prefadvancefilter;
    SharedPreferences.Editor edit,editloactionpref;
    // location updates interval - 10sec
    private static int UPDATE_INTERVAL = 10000;
    double distanceinmiles;
    // fastest updates interval - 5 sec
    // location updates will be received if another app is requesting the locations
    // than your app can handle
    private static int FATEST_INTERVAL = 5000;
    // how much the app should travel to refresh the location.
    private static int DISPLACEMENT = 10;
    /**
     * Stores the address of the last place picked through autocomplete under "location". findCity
     * prefers that address over the geocoded city.
     */
    SharedPreferences location;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    Calendar cal;
    /**
     * cal_to is the end date shown in edt_dateto. The start picker moves it to two days after the
     * new start, and the end picker uses it as its minimum date.
     */
    private Calendar cal_minstart,cal_minend,cal_to,cal_pickervalues,cal_getvalues;
    DatePicker dpStartDate,dpEndDate;
    private int startMonth;
    private int startDay;
    private int startYear;
    private int endMonth;
    private int endDay;
    private int endYear;
    /**
     * Request codes for target-fragment and activity results, all routed to onActivityResult.
     * STATE_ALERT_REQUEST_CODE has no case there, so its results fall to default.
     */
    public static final int ADVANCE_FILTER_REQUEST_CODE=1;
    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 2;
    public static final int STATE_ALERT_REQUEST_CODE=3;
    private EndlessRecyclerViewScrollListener scrollListener;
    // boolean flag to toggle periodic location updates
    private boolean mRequestingLocationUpdates = false;
    private LocationRequest mLocationRequest;

    boolean loading;
    /**
     * When true, the next onConnected starts location updates instead of reading the last
     * location. It is set when the settings dialog succeeds below Android M, and the first
     * delivered update clears it.
     */
    boolean connect=false;
    /**
     * Set when the location-settings or permission dialog answers, so the resume that follows does
     * not ask again.
     */
    boolean answered=false;
    android.app.AlertDialog alertDialog;
    /**
     * Default filter values, sent when no saved value exists. The reset branch in onActivityResult
     * restores these same values.
     */
    String daily_from="20",daily_to="70",weekly_from="70",weekly_to="500",monthly_from="500",monthly_to="2000",yearly_from="2002",
            yearly_to="2017",distance="100",make_id="",model_id="",year_id="";
    /**
     * Rental length in days, sent as the "days" parameter. It starts at 2, matching the default
     * end date, which is two days after the start.
     */
    int dayscount=2;
    String current_loc ="Los+Angeles";
    /**
     * Already percent-encoded here, because it is concatenated into the URL as it stands.
     */
    String zip = "Los%20Angeles+%20CA+%20USA";

    private static final int GOOGLE_API_CLIENT_ID = 0;

    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private TextView lblLocation;
    /**
     * Request code for the runtime permission request. It has the same value as
     * ADVANCE_FILTER_REQUEST_CODE, but the two arrive through different callbacks, so they do not
     * collide.
     */
    int PERMISSION_ALL = 1;
    /**
     * Zero-based page sent by categoryvolley. Load-more increments it, and the date pickers reset
     * it to 0 when they start a new list.
     */
    int page=0;
    /**
     * geo_lat and geo_lng come from the last response that carried a "geo" object and stay empty
     * until then. startDate and endDate keep their initial text until a date picker sets them.
     */
    String geo_lat="",geo_lng="",startDate="0000-00-00+00:00:00",endDate="0000-00-00+00:00:00";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.content_main, container, false);

        rv=v.findViewById(R.id.recyclerview);
        prefadvancefilter = getActivity().getSharedPreferences("advancefiltervalues", Context.MODE_PRIVATE);
        location = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
        editloactionpref =location.edit();
        tv_location=v.findViewById(R.id.tv_location);
        tv_rentfrom=v.findViewById(R.id.tv_rentfrom);
        tv_rentto=v.findViewById(R.id.tv_rentto);
        tv_carfound=v.findViewById(R.id.tv_carfound);
        edt_location=v.findViewById(R.id.et_location);
        edt_date=v.findViewById(R.id.edt_date);
        edt_dateto=v.findViewById(R.id.edt_dateto);
        tv_advancefilter=v.findViewById(R.id.tv_advancefilter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        rv.setNestedScrollingEnabled(false);
        emptyview=v.findViewById(R.id.active_emptyview);
        tv_emptymessage=v.findViewById(R.id.empty_message);
        fab=v.findViewById(R.id.fab);
        tv_loadmore=v.findViewById(R.id.tv_loadmore);
        locationlayout=v.findViewById(R.id.locationlayout);
        cal=Calendar.getInstance();
        cal_pickervalues=Calendar.getInstance();
        data=new ArrayList<>();

        // Typeface.createFromAsset throws if the font file is missing from assets, so both fonts
        // must ship with the app.
        Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(),  "avenirnextregular.otf");
        tv_location.setTypeface(font_regular);
        tv_rentfrom.setTypeface(font_regular);
        edt_location.setTypeface(font_regular);
        edt_date.setTypeface(font_regular);
        tv_carfound.setTypeface(font_regular);
        tv_rentfrom.setTypeface(font_regular);
        tv_emptymessage.setTypeface(font_regular);
        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(),  "avenirnextmediumCn.ttf");
        tv_advancefilter.setTypeface(font_meduim);
        tv_advancefilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvanceFilter dialog = new AdvanceFilter();
                // The filter dialog answers through onActivityResult with request code
                // ADVANCE_FILTER_REQUEST_CODE. With a bundle, the new values are applied and the search
                // reruns. Without one, the fragment is detached and reattached.
                dialog.setTargetFragment(dashboardfragment.this,ADVANCE_FILTER_REQUEST_CODE);
                dialog.show(getFragmentManager().beginTransaction(), "");

            }
        });
        // The client is built only when Play services are usable. Otherwise mGoogleApiClient stays
        // null, onResume skips the settings check, and no location-driven search runs.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }


        // The fields show tomorrow and three days from now. startDate, endDate and dayscount keep
        // their initial values until a picker sets them, so the first search sends those initial
        // dates.
        cal_getvalues=getCalendar(cal.get(Calendar.MONTH),cal.get(Calendar.DATE),cal.get(Calendar.YEAR),1);
        cal_to=getCalendar(cal.get(Calendar.MONTH),cal.get(Calendar.DATE),cal.get(Calendar.YEAR),3);
        edt_date.setText((cal_getvalues.get(Calendar.MONTH)+1) + "" + "/" + (cal_getvalues.get(Calendar.DATE) ) + "/"+cal_getvalues.get(Calendar.YEAR));
        edt_dateto.setText((cal_to.get(Calendar.MONTH)+1) + "" + "/" + (cal_to.get(Calendar.DATE) ) + "/"+cal_to.get(Calendar.YEAR));


        locationlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN opens the picker, so a single tap, whose events include one
                // down, launches it once.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    try {
                        // AutocompleteFilter holds a single type, so the second setTypeFilter call
                        // replaces the first and decides the filter that is used.
                        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS).build();
                        Intent intent =
                                new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                        .setFilter(typeFilter)
                                        .build(getActivity());
                        // The chosen place comes back in onActivityResult under
                        // PLACE_AUTOCOMPLETE_REQUEST_CODE. If Play services are missing, the
                        // exceptions below are swallowed and nothing opens.
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                    } catch (GooglePlayServicesRepairableException e) {
                    } catch (GooglePlayServicesNotAvailableException e) {
                    }

                }

                // Returning true consumes every touch on the layout, so its children never receive
                // the touch.
                return true;
            }

        });

        edt_date.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                final Calendar now = Calendar.getInstance();
                dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so a pick in the fourth month (value
                                // 3) is shown as 4.
                                String date = (monthOfYear + 1) + "" + "/" + (dayOfMonth ) + "/"+year ;
                                edt_date.setText(date);
                                // The parts are not zero-padded. For example, month index 2 and
                                // day 5 give "-3-5+00:00:00" after the year.
                                startDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth+"+00:00:00";
                                try {
                                    Date datetime = null;
                                    try {
                                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                                        // The displayed text is parsed back into a Date. If
                                        // parsing fails, datetime stays null, setTime throws, and
                                        // the outer catch skips the rest, so no search runs.
                                        datetime = dateFormat.parse(edt_date.getText().toString());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // the end date defaults to two days after the chosen start date
                                    cal_to.setTime(datetime);
                                    cal_to.add(Calendar.DAY_OF_YEAR, 2);
                                    dayscount=2;
                                    endDate=cal_to.get(Calendar.YEAR)+"-"+(cal_to.get(Calendar.MONTH)+1)+"-"+cal_to.get(Calendar.DATE)+"+00:00:00";
                                    edt_dateto.setText(cal_to.get(Calendar.MONTH)+1+"" + "/" + cal_to.get(Calendar.DATE) + "/"+cal_to.get(Calendar.YEAR));
                                    // A new start date begins a fresh list. The data is cleared
                                    // and the adapter notified before the request, and page goes
                                    // back to 0 so the server returns the first page.
                                    data.clear();
                                    if (adapter!=null) adapter.notifyDataSetChanged();
                                    page=0;
                                    categoryvolley();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DATE)
                );

                // The minimum is tomorrow, computed from cal, which is captured when the view is
                // created. A screen left open past midnight keeps the older minimum.
                cal_pickervalues=getCalendar(cal.get(Calendar.MONTH),cal.get(Calendar.DATE),cal.get(Calendar.YEAR),1);
                dpd.setMinDate(cal_pickervalues);

                // This dialog comes from the material date-time picker library and is a platform
                // dialog fragment, so it is shown with the activity's platform FragmentManager,
                // not the support one.
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

            }
        });
        edt_dateto.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                final Calendar now = Calendar.getInstance();
                dpd_to = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                String date = (monthOfYear + 1) + "" + "/" + (dayOfMonth ) + "/"+year ;
                                Log.e("dateto",""+date);
                                edt_dateto.setText(date);
                                endDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth+"+00:00:00";
                                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                                DateFormat dateFormatoutput = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                try {
                                    // The start date is reread from edt_date and rewritten
                                    // zero-padded, so startDate is refreshed even if the start
                                    // picker never ran.
                                    Date datetime=dateFormat.parse(edt_date.getText().toString());
                                    startDate=dateFormatoutput.format(datetime)+ "+00:00:00";
                                    // Dividing by the day length and rounding turns a 72-hour gap
                                    // into 3. A gap of 71 or 73 hours across a daylight-saving
                                    // change gives about 2.96 or 3.04, which also rounds to 3.
                                    dayscount=(int)Math.round((dateFormat.parse(date).getTime()-datetime.getTime())/(24*60*60*1000.0));
                                    data.clear();
                                    if (adapter!=null) adapter.notifyDataSetChanged();
                                    page=0;
                                    categoryvolley();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DATE)
                );

                // A daygap of 0 makes the minimum exactly the current end date, which is two days
                // after the chosen start, or three days ahead by default.
                cal_pickervalues=getCalendar(cal_to.get(Calendar.MONTH),cal_to.get(Calendar.DATE),cal_to.get(Calendar.YEAR),0);
                dpd_to.setMinDate(cal_pickervalues);
                dpd_to.show(getActivity().getFragmentManager(), "Datepickerdialog");

            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson=new Gson();
                // Gson serializes the whole accumulated list, all loaded pages included, into the
                // "list" argument that CarOnMaps reads.
                String json=gson.toJson(data);
                Log.e("json",""+json);
                FragmentManager fm = getFragmentManager();
                CarOnMaps mp = new CarOnMaps();
                Bundle b = new Bundle();
                b.putString("list", json);
                mp.setArguments(b);
                // replace swaps this fragment out of frame_layout, and addToBackStack lets Back
                // return here. The view is recreated on return, so a new client is built and the
                // location flow runs again.
                fm.beginTransaction().replace(R.id.frame_layout,mp).addToBackStack("").commit();
            }
        });
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page is passed only for logging. loadNextDataFromApi advances page
                // itself.
                loadNextDataFromApi(page);
            }
        });
        return v;
    }
    /**
     * connect() is asynchronous. The result arrives later in onConnected or onConnectionFailed,
     * which drive the location and search flow.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        mGoogleApiClient.connect();


    }

    /**
     * Asks the settings service whether the device's location settings allow a high-accuracy
     * request at the same intervals used for updates. Depending on the answer, it asks for
     * permission, shows a resolution dialog, or does nothing.
     */
    public void checklocationsettings(){
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FATEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .setAlwaysShow(true)
                .addLocationRequest(locationRequest);

        // The check runs only when fine or coarse location is already granted. Without either,
        // nothing happens here, and the flow waits for a later resume.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.

                            requestpermission();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                // Show the dialog; the result comes back in this fragment's onActivityResult().
                                startIntentSenderForResult(status.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);

                            } catch (Exception e) {
                                Log.e("errordialog",""+e.getMessage());
                                e.printStackTrace();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.

                            break;
                    }
                }
            });
        }
    }

    /**
     * Runs on every resume. The notice dialog and the Play services check are repeated each time
     * the screen returns to the foreground. So is the settings check, when there is a client to
     * check with, except on the resume that follows the settings or permission dialog's answer.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((Menu_activity)getActivity()).changeToolBarText("Find a Car");

        // The notice dialog comes first, so it appears above any settings or permission prompt
        // that follows.
        showAlert();
        // The boolean result is ignored here. Only the side effects run: an error dialog for a
        // recoverable problem, or finishing the activity otherwise.
        checkPlayServices();
        if (!answered && mGoogleApiClient!=null)
            checklocationsettings();
        // The flag is cleared every time, so only the single resume right after a dialog's answer
        // skips the check.
        answered=false;
    }

    /**
     * Location updates end and the client built in onCreateView disconnects with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mGoogleApiClient!=null && mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        if (mGoogleApiClient!=null)
            mGoogleApiClient.disconnect();
    }

    /**
     * Builds the search URL from the current fields, with saved filter values taking priority, and
     * requests the current page. On success, parsed cars are appended to data, the whole list is
     * re-sorted by distance, and a new adapter is attached. It does not clear data or reset page
     * itself, which lets load-more append pages; callers starting a new search do both first.
     */
    public void categoryvolley()
    {   try
    {
        // Each stored key replaces its field, while missing keys leave the field as it is. Values
        // set from the filter dialog's bundle are therefore overridden by any saved value.
        if(prefadvancefilter.getString("daily_from",null)!=null)
        {
            daily_from = prefadvancefilter.getString("daily_from", null);
        }
        if(prefadvancefilter.getString("daily_to",null)!=null)
        {
            daily_to = prefadvancefilter.getString("daily_to", null);

        }
        if(prefadvancefilter.getString("weekly_from",null)!=null)
        {
            weekly_from = prefadvancefilter.getString("weekly_from", null);

        }
        if(prefadvancefilter.getString("weekly_to",null)!=null)
        {
            weekly_to = prefadvancefilter.getString("weekly_to", null);

        }
        if(prefadvancefilter.getString("monthly_from",null)!=null)
        {
            monthly_from = prefadvancefilter.getString("monthly_from", null);

        }
        if(prefadvancefilter.getString("monthly_to",null)!=null)
        {
            monthly_to = prefadvancefilter.getString("monthly_to", null);

        }
        if(prefadvancefilter.getString("yearly_from",null)!=null)
        {
            yearly_from = prefadvancefilter.getString("yearly_from", null);

        }
        if(prefadvancefilter.getString("yearly_to",null)!=null)
        {
            yearly_to = prefadvancefilter.getString("yearly_to", null);

        }
        if(prefadvancefilter.getString("distance",null)!=null)
        {
            distance = prefadvancefilter.getString("distance", null);

        }

        if(prefadvancefilter.getString("make_id",null)!=null)
        {
            make_id = prefadvancefilter.getString("make_id", null);

        }
        if(prefadvancefilter.getString("model_id",null)!=null)
        {
            model_id = prefadvancefilter.getString("model_id", null);

        }
        if(prefadvancefilter.getString("year_id",null)!=null)
        {
            year_id = prefadvancefilter.getString("year_id", null);

        }
    }catch (Exception e)
    {
        e.printStackTrace();
    }
        // A touch outside the dialog does not close it. It is dismissed on a response, on a parse
        // error, or on a network error.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The shared queue that findCity uses.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        Log.e("url= ", "jjava.lang.String[]iii");
        // Values are concatenated as they are. A chosen place's city and zip were percent-encoded
        // when they were set; spaces left in other values are converted afterwards.
        String url = ("https://api.rentals.example/offers?city="+current_loc+"&daily_from="+daily_from+"&daily_to="+daily_to+"&days="+dayscount+"&distance="+distance+"&end_date="+endDate+"&start_date="+startDate+"&limit=30&map=false&mark_id="+make_id+"" +
                "&model_id="+model_id+"&monthly_from="+monthly_from+"&monthly_to="+monthly_to+"" +
                "&page="+page+"&token=YOUR_API_TOKEN&weekly_from="+weekly_from+"&weekly_to="+weekly_to+"&year_id="+year_id+"&year_from="+yearly_from+"&year_to="+yearly_to+"&zip="+zip);
        // Only spaces are encoded after concatenation. Other reserved characters in unencoded
        // values pass into the query as they are.
        url = url.replace(" ", "%20");
        Log.e("url= ", "" + url);
        // With a null request body, this JsonObjectRequest constructor sends a GET.
        final JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject res) {

                try {
                    dialog.dismiss();
                    Log.e("res", "" + res);
                    // A server error is shown, but parsing still continues. If "data" is missing,
                    // getJSONArray throws, and the catch below dismisses the dialog.
                    if (res.has("errors")) {
                        JSONObject js = res.getJSONObject("errors");
                        if (js.has("_errors")) {
                            JSONArray errorjr = js.getJSONArray("_errors");
                            String errormessage = errorjr.getString(0);
                            Toast.makeText(getActivity(), errormessage, Toast.LENGTH_LONG).show();
                        }else if (js.has("state")){
                            JSONObject js_state=js.getJSONObject("state");
                            String currentstate=js_state.getString("currentState");
                            String newstate=js_state.getString("newState");
                            Bundle stateArgs=new Bundle();
                            // The state dialog appears only for these three current-state values.
                            // Any other state in the error is ignored.
                            if (currentstate.equalsIgnoreCase("New York")|| currentstate.equalsIgnoreCase("Washington DC")|| currentstate.equalsIgnoreCase("Florida")) {
                                stateArgs.putString("currentstate",currentstate);
                                stateArgs.putString("newstate",newstate);
                                statealertdialog stateDialog=new statealertdialog();
                                stateDialog.setTargetFragment(dashboardfragment.this,STATE_ALERT_REQUEST_CODE);
                                stateDialog.setArguments(stateArgs);
                                stateDialog.show(getFragmentManager().beginTransaction(), "");
                            }

                        }
                    }
                    JSONArray jr = res.getJSONArray("data");
                    jr.length();
                    // geo_lat and geo_lng keep their earlier values when a response has no "geo"
                    // object, so distances may use a previous search's centre.
                    if (res.has("geo")){
                        if (res.getJSONObject("geo").has("geo_lat"))
                            geo_lat=res.getJSONObject("geo").getString("geo_lat");
                        if (res.getJSONObject("geo").has("geo_lng"))
                            geo_lng=res.getJSONObject("geo").getString("geo_lng");

                    }
                    for (int i = 0; i < jr.length(); i++) {
                        JSONObject jsonobj = jr.getJSONObject(i);

                        // The distance is 0 only when both values are empty. A single empty or
                        // non-numeric value makes parseDouble throw, and the catch below ends the
                        // parse.
                        if (TextUtils.isEmpty(geo_lat) && TextUtils.isEmpty(geo_lng)) {
                            distanceinmiles = 0;
                        } else {
                            distanceinmiles = distanceinmiles(jsonobj.getDouble("pickup_lat"), jsonobj.getDouble("pickup_lng"), Double.parseDouble(geo_lat),
                                    Double.parseDouble(geo_lng));
                        }

                        // Every key is read with a strict getter, so a car missing any one of them
                        // throws. The cars before it stay added, and the rest of the page is lost.
                        data.add(new Carlist_getset(jsonobj.getInt("id"), jsonobj.getString("pickup_lat"), jsonobj.getString("pickup_lng"),
                                jsonobj.getString("status"), jsonobj.getString("owner_id"),jsonobj.getString("type"),jsonobj.getString("licensing"),jsonobj.getInt("p2p_price_daily"),jsonobj.getInt("p2p_price_weekly"),jsonobj.getInt("p2p_price_monthly"),
                                jsonobj.getString("uber_lyft_inpsection") , jsonobj.getString("car_photo") , jsonobj.getString("first_n"), jsonobj.getString("role") , jsonobj.getString("rating") , jsonobj.getString("photo") , jsonobj.getString("mark")
                                , jsonobj.getString("model"),
                                jsonobj.getString("year"),jsonobj.getString("year"),jsonobj.getString("year"),distanceinmiles));

                    }
                    if (data.size()>0) {
                        // Nearest first. Collections.sort is stable, so when no geo centre exists
                        // and every distance is 0, the server's order is kept. The whole list is
                        // re-sorted, so earlier pages mix with the new one.
                        Collections.sort(data, new Comparator<Carlist_getset>() {

                            public int compare(Carlist_getset o1, Carlist_getset o2) {
                                return Double.compare(o1.getDistanceinmiles(), o2.getDistanceinmiles());
                            }

                        });
                        // The count is the size of the whole accumulated list, not just the page
                        // that arrived.
                        tv_carfound.setText(data.size()+" cars found near by");
                        // A new adapter is created on each response, so the list scrolls back to
                        // the top after each load-more.
                        adapter = new CarListAdapter(getActivity(), data,geo_lat,geo_lng);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        rv.setVisibility(View.VISIBLE);
                        // Load-more is shown after this search. filtervolley hides it.
                        tv_loadmore.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);
                        emptyview.setVisibility(View.GONE);

                    }else {
                        // data.size counts everything accumulated, so this branch appears only
                        // when no page so far has returned any car.
                        tv_carfound.setText("No cars found near by");
                        rv.setVisibility(View.GONE);
                        tv_loadmore.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.GONE);

                    }
                } catch (Exception jsonException) {
                    Log.e("catch exp= ", jsonException.toString());
                    jsonException.printStackTrace();
                    dialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
        // Wait up to 50 seconds for a response, with 0 retries, so a slow search is not sent
        // twice.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);

    }

    /**
     * Opens a single dialog with start and end pickers. The start must be at least tomorrow and
     * the end at least three days from now. OK derives dayscount from the two dates and searches
     * when the gap is at least two days.
     */
    public void showDatePicker(){

        View customView = getActivity().getLayoutInflater().inflate(R.layout.custom_date_picker, null);

        dpStartDate = customView.findViewById(R.id.dpStartDate);
        dpEndDate = customView.findViewById(R.id.dpEndDate);
        cal_minstart=getCalendar(cal.get(Calendar.MONTH),cal.get(Calendar.DATE),cal.get(Calendar.YEAR),1);
        cal_minend=getCalendar(cal.get(Calendar.MONTH),cal.get(Calendar.DATE),cal.get(Calendar.YEAR),3);

        dpStartDate.setMinDate(cal_minstart.getTimeInMillis());
        dpEndDate.setMinDate(cal_minend.getTimeInMillis());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(customView);
        builder.setTitle("");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startYear = dpStartDate.getYear();
                startMonth = dpStartDate.getMonth();
                startDay = dpStartDate.getDayOfMonth();
                endYear = dpEndDate.getYear();
                endMonth = dpEndDate.getMonth();
                endDay = dpEndDate.getDayOfMonth();

                // Only the start field is updated. edt_dateto, startDate and endDate keep their
                // old values, so the search sends only the new day count.
                edt_date.setText((startMonth+1) + "" + "/" + (startDay ) + "/"+startYear);

                Log.e("date", startMonth + "/" + (startDay ) + "/"+startYear + " - " + endMonth + "/" + endDay + "/"+endYear);
                // This formatter uses the default locale, while the inline pickers use Locale.US.
                // The text parsed here is numeric only.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date convertedfromDate = new Date();
                try {
                    convertedfromDate = dateFormat.parse((startMonth+1) + "/" + (startDay ) + "/"+startYear);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                Date convertedtoDate = new Date();
                try {
                    convertedtoDate = dateFormat.parse((endMonth+1) + "/" + endDay + "/"+endYear);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }


/*Geting difference*/

                long diff = convertedtoDate.getTime() -convertedfromDate.getTime();

/*Converting difference to days*/

                long diffDays = diff / DateUtils.DAY_IN_MILLIS;
                // Integer division truncates. A start of day 10 and an end of day 12 give 2, but a
                // 47-hour gap across a daylight-saving change gives 1, which is rejected below.
                dayscount=(int)(diffDays);
                dialog.dismiss();
                // Too short a range shows a toast and skips the search. The start field has
                // already changed by this point.
                if (dayscount<2){
                    Toast.makeText(getActivity(),"Minimum two days are required between to and from",Toast.LENGTH_LONG).show();
                }else {
                    // data and page are not reset here, so results append to whatever list is
                    // already shown.
                    categoryvolley();
                }
            }

        });

        builder.create().show();


    }

    /**
     * Builds a Calendar at the current time of day, daygap days after the given date. month is
     * zero-based, as in Calendar.
     */
    public  Calendar getCalendar( int month,int day, int year,int daygap) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        // Calendar is lenient by default, so an overflowing day rolls forward. For example, the
        // last day of month 11 plus 1 becomes the first day of month 0 in the next year.
        date.set(Calendar.DATE, day+daygap);
        return date;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("cccnmn", "ccc");
        Log.e("code", "" + requestCode);

        // The Intent parameter shadows the field named data inside this method.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                Log.e("cccnmn", "ccc");
                // Set for every answer, cancel included, so the resume this dialog causes does not
                // show the settings check again.
                answered=true;
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        try {

                            Log.e("ccc", "ccc");
                            // From Android M, permission is asked at run time. On older versions
                            // it was granted at install, so updates start directly, after a short
                            // delay.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestpermission();
                            }else {
                                connect=true;
                                // connect is set first, so if the client reconnects, onConnected
                                // also starts updates instead of reading the last location.
                                recreate();

                            }

                        } catch (Exception e) {
                            Log.e("aaa", "aaa", e);
                            e.printStackTrace();
                        }

                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
            case ADVANCE_FILTER_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // A bundle carries new filter values. A null bundle means reset. If the
                        // returned Intent itself were null, getExtras would throw here.
                        Bundle bundle = data.getExtras();

                        if(bundle!=null) {
                            daily_from = bundle.getString("daily_from");
                            daily_to = bundle.getString("daily_to");

                            weekly_from = bundle.getString("weekly_from");
                            weekly_to = bundle.getString("weekly_to");

                            monthly_from = bundle.getString("monthly_from");
                            monthly_to = bundle.getString("monthly_to");


                            yearly_to = bundle.getString("yearly_to");
                            yearly_from = bundle.getString("yearly_from");

                            distance = bundle.getString("distance");
                            Log.e("b",""+daily_to);


                            // filtervolley rereads the saved preferences afterwards, so a stored
                            // value replaces the one just taken from the bundle.
                            filtervolley();

                        } else {
                            // Reset: the search starts over with its starting values.
                            daily_from="20";daily_to="70";weekly_from="70";weekly_to="500";monthly_from="500";monthly_to="2000";
                            // Saved preferences are untouched, so the next search still applies
                            // any values stored in advancefiltervalues.
                            yearly_from="2002";yearly_to="2017";distance="100";make_id="";model_id="";year_id="";

                            Log.e("secondcase","secondcase");

                            FragmentTransaction ft = getFragmentManager().beginTransaction();

                                        // Detaching and reattaching destroys and recreates the
                                        // view, which rebuilds the client and reruns the whole
                                        // location flow and search.
                                        ft.detach(this).attach(this).commit();

                        }

                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
            case PLACE_AUTOCOMPLETE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                    Log.e("aa", "Place: " + place.getAddress());
                    edt_location.setText(place.getAddress()+"");
                    // commit writes synchronously. findCity reads this key on later location fixes
                    // and then prefers this address to the geocoded city.
                    editloactionpref.putString("location",place.getAddress().toString());
                    editloactionpref.commit();
                    String placename=place.getName().toString();

                    // A place name of exactly five characters leaves the city parameter empty, so
                    // only zip identifies the place. Any other name is percent-encoded for the
                    // query.
                    if (place.getName().toString().length()==5){
                        current_loc="";
                    }else {
                        current_loc=Uri.encode(place.getName().toString());
                    }
                    // Commas in the address become '+', which the server reads as spaces in the
                    // query. For example, "Austin, TX, USA" becomes "Austin+ TX+ USA", and the
                    // remaining spaces and other reserved characters are percent-encoded.
                    zip=Uri.encode(((String) place.getAddress()).replace(",","+"), "+");
                    Log.e("zip",""+zip+","+placename);
                    // filtervolley clears the list and always requests page 0, so the new place
                    // starts a fresh list.
                    filtervolley();
                } else if (resultCode == com.google.android.gms.location.places.ui.PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                    Log.e("aaa", "" + status.getStatusMessage());

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // The user canceled the operation.
                }
                break;
            default:
                break;
        }


    }

    /**
     * Starts location updates after 500 milliseconds on the looper of the calling thread. The
     * client may not be connected yet, in which case the failure is caught and logged.
     */
    public void recreate() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("replace",""+ mGoogleApiClient.isConnected());

                    startLocationUpdates();
                } catch (Exception e) {
                    Log.e("a", "ab",e);
                    e.printStackTrace();
                }
            }
        }, 500);
    }
    /**
     * Returns true only when Play services report SUCCESS. A recoverable problem shows the
     * platform's error dialog, and any other problem finishes the host activity.
     */
    private boolean checkPlayServices() {

        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getActivity(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Asks for the likely current places and only logs their addresses. It throws
     * SecurityException without location permission.
     */
    private void callPlaceDetectionApi() throws SecurityException {
        PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi
                .getCurrentPlace(mGoogleApiClient, null);
        result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
            @Override
            public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                for (PlaceLikelihood placeLikelihood : likelyPlaces) {
                    Log.e("place",""+placeLikelihood.getPlace().getAddress());
                    placeLikelihood.getPlace().getAddress().toString();
                }
                // The buffer must be released after use to free the data the API holds.
                likelyPlaces.release();
            }
        });
    }


    /**
     * Reads the last known location into latitude and longitude, and hands it to findCity
     */
    private void displayLocation() throws Exception {
        // getActivity is null once the fragment is detached, so a late connection callback skips
        // the read instead of throwing.
        if (getActivity() != null && (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);

            // getLastLocation returns null when no fix is cached, for example right after location
            // is turned on. Then no city lookup and no search run.
            if (mLastLocation != null) {
                latitude = mLastLocation.getLatitude();
                longitude = mLastLocation.getLongitude();
                Log.e("loc", "" + (latitude + longitude));
                findCity(latitude, longitude);
            } else {

                Log.e("noloc", "noloc");

            }
        }
    }


    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures are only logged, and no retry or resolution is attempted.
        Log.e("error", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle savedInstanceState) {

        try {

            // connect decides the path: false reads the cached location and searches, and true
            // starts periodic updates.
            if (!connect)
                displayLocation();
            else {
                startLocationUpdates();
            }
        } catch (Exception e) {
            Log.e("aa","e",e);
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects right away. onConnected runs again on success, which repeats the location
        // read and search.
        mGoogleApiClient.connect();
    }


    /**
     * Reverse-geocodes the coordinates with the public Google geocoding service, then chooses the
     * search place: the saved autocomplete address if present, otherwise the geocoded area and
     * country. Either branch ends in categoryvolley, which appends to data without clearing it.
     */
    private void findCity(double latitude, double longitude) throws IOException {

        // A one-element array lets the anonymous listener write a value that the enclosing code
        // declared final.
        final String[] searchzipcity = {""};
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        String geoCodeUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true";

        StringRequest addressFomLongLatRequest = new StringRequest(Request.Method.GET, geoCodeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("response", "" + response);
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
                        // Only the first result's address components are read. A status other than
                        // OK skips them, leaving city unchanged.
                        JSONArray address_components = jsonObj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
                        for (int i = 0; i < address_components.length(); i++) {
                            JSONObject component = address_components.getJSONObject(i);
                            String long_name = component.getString("long_name");
                            // Only the first entry of each component's types is compared.
                            String type = component.getJSONArray("types").getString(0);
                            if (type.equalsIgnoreCase("administrative_area_level_2")) {
                                city = long_name;
                            }
                            // The country case combines with the city found so far, so the level-2
                            // component must come before the country in the array. Otherwise the
                            // country joins an earlier or null city.
                            if (type.equalsIgnoreCase("country")) {
                                String country = long_name;
                                searchzipcity[0] = city + "+" + country;
                                // For display, city becomes "area,country", while the search value
                                // keeps "area+country".
                                city = city + "," + country;
                            }

                        }
                    }
                    Log.e("city",""+city);
                    if (location.getString("location", null) != null) /** Getting a string value from shared preference **/ {
                        Log.e("loc_place", "" + location.getString("location", null));
                        edt_location.setText(location.getString("location", null));
                        current_loc = location.getString("curr_location", "");
                        // The saved address is percent-encoded with commas kept as they are,
                        // unlike the autocomplete branch, which turns commas into '+'.
                        zip = Uri.encode(location.getString("location", null), ",");
                        categoryvolley();
                    } else {
                        edt_location.setText(city);
                        current_loc = searchzipcity[0];
                        zip = searchzipcity[0];
                        categoryvolley();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error is only logged, so no search runs on this location fix.
                Log.e("app", "onErrorResponse: ");
            }
        });

        queue.add(addressFomLongLatRequest);

    }

    /**
     * Returns false at the first permission not granted. Below Android M, or with a null context
     * or array, it returns true without checking.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // The check uses the static Menu_activity.context. The context argument is only
                // tested for null.
                if (ActivityCompat.checkSelfPermission(Menu_activity.context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    public void requestpermission(){
        String[] PERMISSIONS = {
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };

        // requestPermissions on the fragment routes the answer to this fragment's
        // onRequestPermissionsResult with PERMISSION_ALL.
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            Log.e("checking","checking");
            requestPermissions(PERMISSIONS, PERMISSION_ALL);
        }else
        {
            startLocationUpdates();
        }
    }
    private boolean checkPermission() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;

        // checkCallingOrSelfPermission checks fine location only. A grant of coarse location alone
        // returns false.
        int res = getContext().checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * True when either the GPS or the network provider is enabled. A provider that throws on the
     * query is treated as disabled.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager = null;
        boolean gps_enabled = false, network_enabled = false;

        // The local variable is always null at this point, so the service is always fetched.
        if (locationManager == null)
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == PERMISSION_ALL){
            Log.e("checkingresultmsdmmsdmd","checkingresult...");
            // Set for both a grant and a denial, so the resume that follows the permission dialog
            // skips the settings check.
            answered=true;
            // an interrupted request delivers an empty result array
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.e("checkingresult","checkingresult");
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                    // Reattaching recreates the view, and with it the client. Once connected, it
                    // reads the last location and searches with the new permission.
                    // commitAllowingStateLoss lets the transaction run even if state was already
                    // saved.
                    ft.detach(this).attach(this).commitAllowingStateLoss();
            }
        }else {

            // Any other request code opens this app's details screen in system settings, as a new
            // task kept out of recents and history.
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + getActivity().getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
        }
    }
    public void loadNextDataFromApi(int offset) {
        // Page is advanced before the request. After the first list (page 0), the first load-more
        // asks for page 1, and results append to data.
        page=page+1;
        Log.e("offset",""+offset);
        categoryvolley();

    }
    /**
     * Starts a fresh search from page 0. It clears data, rereads the saved filters, and sends the
     * fixed initial start and end dates with the current dayscount. The response is handled as in
     * categoryvolley, except that load-more is hidden afterwards.
     */
    public void filtervolley()
    {
        try
        {
            // The adapter is notified right after the clear, so the list empties before the
            // request returns.
            data.clear();
            if (adapter!=null) adapter.notifyDataSetChanged();
            if(prefadvancefilter.getString("daily_from",null)!=null)
            {
                daily_from = prefadvancefilter.getString("daily_from", null);
            }
            if(prefadvancefilter.getString("daily_to",null)!=null)
            {
                daily_to = prefadvancefilter.getString("daily_to", null);

            }
            if(prefadvancefilter.getString("weekly_from",null)!=null)
            {
                weekly_from = prefadvancefilter.getString("weekly_from", null);

            }
            if(prefadvancefilter.getString("weekly_to",null)!=null)
            {
                weekly_to = prefadvancefilter.getString("weekly_to", null);

            }
            if(prefadvancefilter.getString("monthly_from",null)!=null)
            {
                monthly_from = prefadvancefilter.getString("monthly_from", null);

            }
            if(prefadvancefilter.getString("monthly_to",null)!=null)
            {
                monthly_to = prefadvancefilter.getString("monthly_to", null);

            }
            if(prefadvancefilter.getString("yearly_from",null)!=null)
            {
                yearly_from = prefadvancefilter.getString("yearly_from", null);

            }
            if(prefadvancefilter.getString("yearly_to",null)!=null)
            {
                yearly_to = prefadvancefilter.getString("yearly_to", null);

            }
            if(prefadvancefilter.getString("distance",null)!=null)
            {
                distance = prefadvancefilter.getString("distance", null);

            }

            if(prefadvancefilter.getString("make_id",null)!=null)
            {
                make_id = prefadvancefilter.getString("make_id", null);

            }
            if(prefadvancefilter.getString("model_id",null)!=null)
            {
                model_id = prefadvancefilter.getString("model_id", null);

            }
            if(prefadvancefilter.getString("year_id",null)!=null)
            {
                year_id = prefadvancefilter.getString("year_id", null);

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        Log.e("url= ", "jjava.lang.String[]iii");
        // Dates are always sent with their initial text and page is always 0. The chosen dates
        // affect the search only through dayscount.
        String url = ("https://api.rentals.example/offers?city="+current_loc+"&daily_from="+daily_from+"&daily_to="+daily_to+"&days="+dayscount+"&distance="+distance+"&end_date=0000-00-00+00:00:00&start_date=0000-00-00+00:00:00&limit=30&map=false&mark_id="+make_id+"" +
                "&model_id="+model_id+"&monthly_from="+monthly_from+"&monthly_to="+monthly_to+"" +
                "&page=0&token=YOUR_API_TOKEN&weekly_from="+weekly_from+"&weekly_to="+weekly_to+"&year_id="+year_id+"&year_from="+yearly_from+"&year_to="+yearly_to+"&zip="+zip);
        url = url.replace(" ", "%20");
        Log.e("url= ", "" + url);
        final JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject res) {
                dialog.dismiss();
                try {

                    Log.e("res", "" + res);
                    if (res.has("errors")) {
                        JSONObject js = res.getJSONObject("errors");
                        if (js.has("_errors")) {
                            JSONArray errorjr = js.getJSONArray("_errors");
                            String errormessage = errorjr.getString(0);
                            Toast.makeText(getActivity(), errormessage, Toast.LENGTH_LONG).show();
                        }else if (js.has("state")){
                            JSONObject js_state=js.getJSONObject("state");
                            String currentstate=js_state.getString("currentState");
                            String newstate=js_state.getString("newState");
                            Bundle stateArgs=new Bundle();
                            if (currentstate.equalsIgnoreCase("New York")|| currentstate.equalsIgnoreCase("Washington DC")|| currentstate.equalsIgnoreCase("Florida")) {
                                stateArgs.putString("currentstate",currentstate);
                                stateArgs.putString("newstate",newstate);
                                statealertdialog stateDialog=new statealertdialog();
                                stateDialog.setTargetFragment(dashboardfragment.this,STATE_ALERT_REQUEST_CODE);
                                stateDialog.setArguments(stateArgs);
                                stateDialog.show(getFragmentManager().beginTransaction(), "");
                            }

                        }
                    }
                    JSONArray jr = res.getJSONArray("data");
                    jr.length();

                    if (res.has("geo")){
                        if (res.getJSONObject("geo").has("geo_lat"))
                            geo_lat=res.getJSONObject("geo").getString("geo_lat");
                        if (res.getJSONObject("geo").has("geo_lng"))
                            geo_lng=res.getJSONObject("geo").getString("geo_lng");

                    }
                    for (int i = 0; i < jr.length(); i++) {
                        JSONObject jsonobj = jr.getJSONObject(i);

                        if (TextUtils.isEmpty(geo_lat) && TextUtils.isEmpty(geo_lng)) {
                            distanceinmiles = 0;
                        } else {
                            distanceinmiles = distanceinmiles(jsonobj.getDouble("pickup_lat"), jsonobj.getDouble("pickup_lng"), Double.parseDouble(geo_lat),
                                    Double.parseDouble(geo_lng));
                        }

                        Log.e("distance_in_miles",distanceinmiles+"ee");
                        data.add(new Carlist_getset(jsonobj.getInt("id"), jsonobj.getString("pickup_lat"), jsonobj.getString("pickup_lng"),
                                jsonobj.getString("status"), jsonobj.getString("owner_id"),jsonobj.getString("type"),jsonobj.getString("licensing"),jsonobj.getInt("p2p_price_daily"),jsonobj.getInt("p2p_price_weekly"),jsonobj.getInt("p2p_price_monthly"),
                                jsonobj.getString("uber_lyft_inpsection") , jsonobj.getString("car_photo") , jsonobj.getString("first_n"), jsonobj.getString("role") , jsonobj.getString("rating") , jsonobj.getString("photo") , jsonobj.getString("mark")
                                , jsonobj.getString("model"),
                                jsonobj.getString("year"),jsonobj.getString("year"),jsonobj.getString("year"),distanceinmiles));
                    }
                    if (data.size() > 0) {
                        Collections.sort(data, new Comparator<Carlist_getset>() {

                            public int compare(Carlist_getset o1, Carlist_getset o2) {
                                return Double.compare(o1.getDistanceinmiles(), o2.getDistanceinmiles());
                            }

                        });
                        tv_carfound.setText(data.size() + " cars found near by");
                        adapter = new CarListAdapter(getActivity(), data, geo_lat, geo_lng);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        rv.setVisibility(View.VISIBLE);
                        // Load-more stays hidden after this search, so paging continues only after
                        // a date change or another categoryvolley.
                        tv_loadmore.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);
                        emptyview.setVisibility(View.GONE);

                    } else {
                        tv_carfound.setText("No cars found near by");
                        rv.setVisibility(View.GONE);
                        tv_loadmore.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.GONE);

                    }
                } catch (JSONException jsonException) {
                    Log.e("catch exp= ", jsonException.toString());
                    jsonException.printStackTrace();
                    // Only JSON errors are caught here, so the dialog is also dismissed at the top
                    // of onResponse, before parsing.
                    dialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);

    }

    /**
     * Starting the location updates
     */
    protected void startLocationUpdates() {
        // Permission is checked against the static Menu_activity.context. Without fine or coarse
        // location, no updates are requested.
        if ((ActivityCompat.checkSelfPermission(Menu_activity.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(Menu_activity.context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(UPDATE_INTERVAL);
            mLocationRequest.setFastestInterval(FATEST_INTERVAL);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            new LocationSettingsRequest.Builder()
                    .setAlwaysShow(true)
                    .addLocationRequest(mLocationRequest);
            // Updates come about every 10 seconds, or as often as every 5 when other apps request
            // location, and are delivered to onLocationChanged until onDestroyView removes them.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        }
    }
    /**
     * The first update after connect was set clears that flag, so a later reconnection reads the
     * last location and searches again. Updates are otherwise only logged.
     */
    @Override
    public void onLocationChanged(Location location){

        Log.e("connect",""+connect);
        if (connect) {

            try {
                connect = false;
            }catch (Exception e){

            }
        }
        Log.e("ex",""+location.getLongitude());

    }

    /**
     * Great-circle distance in miles between two latitude and longitude points, by the haversine
     * formula.
     */
    public double distanceinmiles(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Mean radius of the Earth in miles. The result is in miles because the central angle is
        // multiplied by this value.
        double earthRadius = 3958.75;
        double latDiff = Math.toRadians(lat_b - lat_a);
        double lngDiff = Math.toRadians(lng_b - lng_a);
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff /2) +
                Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b)) *
                        Math.sin(lngDiff /2) * Math.sin(lngDiff /2);
        // Central angle in radians. atan2 of the square roots stays accurate for very small and
        // nearly antipodal separations.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        // For example, points one degree of latitude apart on the same meridian give c = π/180,
        // which is about 0.01745, times 3958.75, or about 69.1 miles.
        return earthRadius * c;
    }

    public void sortList(ArrayList myList) {
    }

    /**
     * Shown on every resume, unless it is still open, and cannot be cancelled by Back. "Continue"
     * opens the site in a browser. A device with no browser gets a toast instead of a crash.
     */
    public void showAlert() {
        // Returns early while the dialog is still showing, so repeated resumes do not stack copies
        // of it.
        if (alertDialog!=null && alertDialog.isShowing())
            return;
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                getActivity());
        alertDialogBuilder.setTitle("Apps Under Construction");
        alertDialogBuilder
                .setMessage("Our apps are under construction. Please click continue to go our new website.")
                .setCancelable(false)
                .setPositiveButton("Continue",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        try {

                            // The intent opens the site in whatever app handles web links,
                            // normally a browser.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.rentals.example/"));

                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {

                            Toast.makeText(getActivity(), "No application can handle this request."
                                    + "Please install a webbrowser", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Replacing the button's click listener after show() removes the built-in dismiss, so
        // tapping "No" leaves the dialog open.
        Button b = alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

}
