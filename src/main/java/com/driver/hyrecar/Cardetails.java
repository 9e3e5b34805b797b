/*
 * Shows one rental car offer and lets the user start a booking, view more of the owner's cars or
 * contact the owner. onCreate binds the views and fonts, then fetches the offer by the intent's
 * "id". The response fills detail_list with a single Cardetails_getset and fills car_pics, and
 * setValues then writes every view from detail_list.get(0). setValues also starts a second request
 * for the owner's ratings and asks for the map, which reads pickup_lat and pickup_lng. The click
 * handlers all read detail_list.get(0), so they rely on that first request having succeeded.
 */
package com.driver.hyrecar;

import adapter.Feedback_adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.driver.hyrecar.booknow.BookNowStep1;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import getter_setter.CarPhoto;
import getter_setter.Cardetails_getset;
import getter_setter.Carlist_getset;
import getter_setter.Feedback_getset;
import getter_setter.Statistic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

/**
 * Implements OnMapReadyCallback so that onMapReady can place the pickup marker once setValues has
 * requested the map.
 */
public class Cardetails extends AppCompatActivity implements OnMapReadyCallback {
    ImageView carimage, ownerimage, gps, autotransmission, allwheel, audioinput, longterm;
    TextView rentdaily, rentweekly, rentmonthly, book_now, owner, owneraddress, owner_rt, owner_responerating, owner_r, owner_responetime, perday, perweek, permonth, owner_totalcar, contact_onwer;
    TextView about_car, tv_carname, about_cardescp, car_mileage, car_m, car_odetails, owner_details, toolbar_carname, toolbar_ownername, morecars_fromowner, total_carsrent, tv_pickup, tv_pickupdetails;
    RecyclerView rv;
    /**
     * Set by setValues from the offer's "role" and passed on as "is_instantbook" when the user
     * books.
     */
    boolean instantbook;
    ViewPager viewpager;
    Feedback_adapter feedbackadapter;
    Toolbar toolbar;
    ImageViewPagerAdapter imagepageradapter;
    MyViewPagerAdapter pageradapter;
    /**
     * Created empty on every get_cardetails call and never filled by the code here.
     */
    ArrayList<Carlist_getset> data;
    ArrayList<Feedback_getset> feedbacks;
    /**
     * Holds at most one entry, the parsed offer; every reader uses index 0.
     */
    ArrayList<Cardetails_getset> detail_list;
    /**
     * Filled from "car_photos" and shared by reference with both pager adapters and with the
     * Cardetails_getset entry.
     */
    List<CarPhoto> car_pics;
    List<Statistic> stats;
    SharedPreferences credentials;
    RatingBar avg_ratingbar;
    private TextView review_text;
    private GoogleMap mMap;
    /**
     * The "data" object of the last offer response; the second half of setValues reads the booking
     * state straight from it rather than from detail_list.
     */
    JSONObject jsonobj;
    /**
     * Boxed Doubles that stay null until the offer response is parsed; onMapReady unboxes them, so
     * the map must only be requested after parsing.
     */
    Double pickup_lat, pickup_lng;
    SupportMapFragment mapFragment;
    /**
     * application_status, rental_status and text are only scratch values for the booking button in
     * setValues.
     */
    String pickup_location = "", available_at, text, application_status, rental_status;
    JSONObject rentaljson, applicationjson;
    /**
     * dateFormat parses the server's "yyyy-MM-dd HH:mm:ss" timestamps and dateFormatoutput
     * re-renders them as "MM/dd/yyyy", both with Locale.US so digits and parsing do not depend on
     * the device locale.
     */
    SimpleDateFormat dateFormat, dateFormatoutput;
    /**
     * Offer id from the launching intent; getIntExtra falls back to 0 when the extra is absent.
     */
    int offer_id;
    SharedPreferences details;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.cardetail);
        // init runs before set_typeface and get_cardetails because both dereference the view
        // fields it assigns.
        init();
        // The "token" preferences supply the X-Access-Token header in both requests, so they must
        // be loaded before get_cardetails builds its request.
        credentials = getSharedPreferences("token", MODE_PRIVATE);
        // The map fragment is kept so that setValues can call getMapAsync after the coordinates
        // arrive.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormatoutput = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        offer_id = getIntent().getIntExtra("id", 0);
        set_typeface();
        // Starts the asynchronous load; the listeners below are attached at once, before any data
        // exists.
        get_cardetails(offer_id);

        book_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button's own text doubles as state: setValues writes this exact string
                    // when an application exists, so changing the wording in one place without the
                    // other lets an applied user book again.
                    if (book_now.getText().toString().equals("You have applied for this car"))
                        Toast.makeText(Cardetails.this, "You have applied for this car", Toast.LENGTH_SHORT).show();
                    else {
                        // Everything in this branch reads detail_list.get(0); any exception,
                        // including an empty list, lands in the catch below and only shows a
                        // toast.
                        Log.e("name", detail_list.get(0).getFirstN() + "," + detail_list.get(0).getLastN());
                        // The owner and car fields are written under fixed keys to the "details"
                        // preferences; the key names, including "onwneraddress", are kept as they
                        // are written here.
                        details = getSharedPreferences("details", MODE_PRIVATE);
                        SharedPreferences.Editor editdetails = details.edit();
                        editdetails.putString("ownerfirstname", detail_list.get(0).getFirstN());
                        editdetails.putString("ownerlastname", detail_list.get(0).getLastN());
                        editdetails.putString("onwneraddress", detail_list.get(0).getPickupLocation());
                        // getOwnerState is converted with toString, so a null owner state throws
                        // and falls into the catch.
                        editdetails.putString("owner_state", detail_list.get(0).getOwnerState().toString());
                        editdetails.putString("year", detail_list.get(0).getYear());
                        editdetails.putString("mark", detail_list.get(0).getMark());
                        editdetails.putString("model", detail_list.get(0).getModel());
                        editdetails.putString("vin", detail_list.get(0).getVin());
                        editdetails.putString("ownerphoneno", detail_list.get(0).getOwnerphoneno());
                        editdetails.putBoolean("is_instantbook", instantbook);
                        // commit writes synchronously, so the values are already stored when
                        // startActivity runs on the next lines.
                        editdetails.commit();


                        Intent i = new Intent(Cardetails.this, BookNowStep1.class);
                        // The ids and prices travel as strings, converted with String.valueOf.
                        i.putExtra("id", String.valueOf(detail_list.get(0).getId()));
                        // The car image extra is the small version of the first photo and is only
                        // added when the offer has photos.
                        if (detail_list.get(0).getCarPhotos().size() > 0) {
                            i.putExtra("carimage", detail_list.get(0).getCarPhotos().get(0).getPhotoSmall());
                        }
                        if (detail_list.size() > 0) {
                            i.putExtra("ownerimage", detail_list.get(0).getPhoto());
                        }
                        // Car name is built as "mark model year", the same order setValues uses
                        // for the headings.
                        i.putExtra("carname", detail_list.get(0).getMark() + " " + detail_list.get(0).getModel() + " " + detail_list.get(0).getYear());
                        i.putExtra("ownername", detail_list.get(0).getFirstN() + " " + detail_list.get(0).getLastN());
                        // Prices go on as stored, before the division by 100 that setValues
                        // applies for display.
                        i.putExtra("perday", String.valueOf(detail_list.get(0).getP2pPriceDaily()));
                        i.putExtra("perweek", String.valueOf(detail_list.get(0).getP2pPriceWeekly()));
                        i.putExtra("permonth", String.valueOf(detail_list.get(0).getP2pPriceMonthly()));
                        i.putExtra("role", detail_list.get(0).getRole());
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Cardetails.this, "Something went wrong,Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });


        morecars_fromowner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size check makes a tap before the offer has loaded do nothing.
                if (detail_list.size() > 0) {
                    Intent morecars = new Intent(Cardetails.this, MorecarsOwner.class);
                    // The owner id is passed as a string under "owner_id".
                    morecars.putExtra("owner_id", String.valueOf(detail_list.get(0).getOwnerId()));
                    startActivity(morecars);
                }
            }
        });

        contact_onwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same size check as morecars_fromowner: a tap before the offer has loaded
                // does nothing.
                if (detail_list.size() > 0) {
                    Intent contactOwner = new Intent(Cardetails.this, Contact_onwer.class);
                    // Car id and owner id are both sent as strings.
                    contactOwner.putExtra("car_id", String.valueOf(detail_list.get(0).getId()));
                    contactOwner.putExtra("owner_id", String.valueOf(detail_list.get(0).getOwnerId()));
                    Log.e("car_id", detail_list.get(0).getId() + "," + detail_list.get(0).getOwnerId());
                    startActivity(contactOwner);
                }
            }
        });
    }

    /**
     * Binds every view field and sets the toolbar as the action bar with an up arrow, which
     * onOptionsItemSelected handles.
     */
    public void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar_carname = findViewById(R.id.toolbar_carname);
        toolbar_ownername = findViewById(R.id.toolbar_ownername);
        tv_carname = findViewById(R.id.tv_carname);
        rentdaily = findViewById(R.id.tv_rentdaily);
        rentweekly = findViewById(R.id.tv_rentweekly);
        rentmonthly = findViewById(R.id.tv_rentmonthly);
        carimage = findViewById(R.id.carimage);
        perday = findViewById(R.id.perday);
        perweek = findViewById(R.id.perweek);
        permonth = findViewById(R.id.permonth);
        owner = findViewById(R.id.owner);
        owneraddress = findViewById(R.id.owneraddress);
        owner_rt = findViewById(R.id.owner_rt);
        owner_responetime = findViewById(R.id.owner_responetime);
        owner_r = findViewById(R.id.owner_r);
        owner_responerating = findViewById(R.id.owner_responerating);
        owner_totalcar = findViewById(R.id.owner_totalcar);
        total_carsrent = findViewById(R.id.total_carsrent);
        contact_onwer = findViewById(R.id.contact_onwer);
        about_car = findViewById(R.id.about_car);
        about_cardescp = findViewById(R.id.about_cardescp);
        car_m = findViewById(R.id.car_m);
        car_mileage = findViewById(R.id.car_mileage);
        car_odetails = findViewById(R.id.car_odetails);
        owner_details = findViewById(R.id.owner_details);
        book_now = findViewById(R.id.book_now);
        ownerimage = findViewById(R.id.owner_image);
        rv = findViewById(R.id.recyclerview);
        viewpager = findViewById(R.id.view_pager);
        // The reviews list gets a vertical layout manager and no nested scrolling, so it grows
        // inside the scrolling page instead of scrolling on its own.
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setNestedScrollingEnabled(false);
        morecars_fromowner = findViewById(R.id.more_car);
        tv_pickup = findViewById(R.id.car_pickup);
        tv_pickupdetails = findViewById(R.id.carpickup_details);
        gps = findViewById(R.id.img_gps);
        audioinput = findViewById(R.id.img_audioinput);
        autotransmission = findViewById(R.id.img_autotransmission);
        allwheel = findViewById(R.id.img_allwhell);
        longterm = findViewById(R.id.img_longterm);
        avg_ratingbar = findViewById(R.id.avg_ratingBar);
        review_text = findViewById(R.id.reviews_text);


    }

    /**
     * Loads three font files from assets and applies them by role: demi-bold for section titles,
     * bold for figures and the booking button, medium condensed for labels and body text.
     */
    public void set_typeface() {
        // createFromAsset throws if the file is missing, and this runs outside any try, so each
        // asset name must match a file shipped in assets.
        Typeface font_demi = Typeface.createFromAsset(getAssets(), "avenirnextdemibold.ttf");
        tv_carname.setTypeface(font_demi);
        owner.setTypeface(font_demi);
        contact_onwer.setTypeface(font_demi);
        about_car.setTypeface(font_demi);
        car_m.setTypeface(font_demi);
        car_odetails.setTypeface(font_demi);
        tv_pickup.setTypeface(font_demi);

        Typeface font_bold = Typeface.createFromAsset(getAssets(), "avenirnextbold.otf");
        rentdaily.setTypeface(font_bold);
        rentweekly.setTypeface(font_bold);
        rentmonthly.setTypeface(font_bold);
        owner_responetime.setTypeface(font_bold);
        owner_responerating.setTypeface(font_bold);
        total_carsrent.setTypeface(font_bold);
        book_now.setTypeface(font_bold);

        Typeface font_meduim = Typeface.createFromAsset(getAssets(), "avenirnextmediumCn.ttf");
        toolbar_carname.setTypeface(font_meduim);
        toolbar_ownername.setTypeface(font_meduim);

        perday.setTypeface(font_meduim);
        perweek.setTypeface(font_meduim);
        permonth.setTypeface(font_meduim);
        owneraddress.setTypeface(font_meduim);
        owner_rt.setTypeface(font_meduim);
        owner_r.setTypeface(font_meduim);
        owner_totalcar.setTypeface(font_meduim);
        about_cardescp.setTypeface(font_meduim);
        car_mileage.setTypeface(font_meduim);

        owner_details.setTypeface(font_meduim);
        morecars_fromowner.setTypeface(font_meduim);
        tv_pickupdetails.setTypeface(font_meduim);


    }

    /**
     * Loads one offer and parses it into detail_list and car_pics, then calls setValues. The lists
     * are recreated on each call, so a repeated call starts from empty.
     */
    public void get_cardetails(int offer_id) {
        data = new ArrayList<>();
        detail_list = new ArrayList<>();
        car_pics = new ArrayList<>();
        // A modal loading dialog blocks the page until the response or error arrives; both
        // listeners dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The app's one shared request queue sends the request.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = "https://api.carrental.example/offers/" + offer_id;
        Log.e("url= ", url);
        // With a null body this JsonObjectRequest constructor sends a GET.
        final JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject res) {
                        // The dialog is dismissed first, so it closes even when parsing below
                        // fails.
                        dialog.dismiss();
                        try {
                            Log.e("obj", String.valueOf(res));
                            jsonobj = res.getJSONObject("data");
                            // Coordinates and rating arrive as strings; parseDouble throws on
                            // non-numeric text such as "null", which aborts the whole parse and
                            // leaves setValues uncalled. An owner not rated yet has a null rating,
                            // read as 0.
                            pickup_lat = Double.parseDouble(jsonobj.getString("pickup_lat"));
                            pickup_lng = Double.parseDouble(jsonobj.getString("pickup_lng"));
                            Float rating = (float) jsonobj.optDouble("rating", 0);
                            Log.e("value", "" + jsonobj.getString("pickup_lat"));
                            // Photos are optional; the pager and its indicator are attached only
                            // when at least one photo is present, otherwise the pager stays
                            // without an adapter.
                            if (jsonobj.has("car_photos")) {
                                JSONArray carphoto = jsonobj.getJSONArray("car_photos");
                                if (carphoto.length() > 0) {
                                    // Each photo keeps its id, full-size URL and small URL, but
                                    // both pagers only load the small URL.
                                    for (int j = 0; j < carphoto.length(); j++) {
                                        JSONObject car_obj = carphoto.getJSONObject(j);
                                        Log.e("carpic", car_obj.getInt("id") + "e");
                                        // getInt and getString throw on a missing key, so one
                                        // incomplete photo entry stops the parse of the whole
                                        // offer.
                                        car_pics.add(new CarPhoto(car_obj.getInt("id"), car_obj.getString("photo"), car_obj.getString("photo_small")));
                                    }
                                    // The indicator must be bound after setAdapter, because it
                                    // reads the pager's adapter to size its dots.
                                    pageradapter = new MyViewPagerAdapter(Cardetails.this, car_pics);
                                    CircleIndicator indicator = findViewById(R.id.indicator);
                                    viewpager.setAdapter(pageradapter);
                                    indicator.setViewPager(viewpager);
                                }
                            }


                            // Arguments are positional and must follow the Cardetails_getset
                            // constructor exactly. Every key is required, and a JSON null under a
                            // getInt key throws, so the whole offer is then dropped. The Statistic
                            // is built from the same total_rentals and last_approved values passed
                            // earlier.
                            detail_list.add(new Cardetails_getset(jsonobj.getInt("id"),
                                    jsonobj.getInt("owner_id"),
                                    jsonobj.getInt("mark_id"),
                                    jsonobj.getInt("model_id"),
                                    jsonobj.getInt("year_id"),
                                    jsonobj.getInt("status"),
                                    jsonobj.getInt("deleted"),
                                    jsonobj.getString("type"),
                                    jsonobj.getString("licensing"),
                                    jsonobj.getString("license_expired"),
                                    jsonobj.getString("platforms"),
                                    jsonobj.getString("zip"),
                                    jsonobj.getString("plate"),
                                    jsonobj.getString("vin"),
                                    jsonobj.getString("description"),
                                    jsonobj.getString("pickup_location"),
                                    pickup_lat,
                                    pickup_lng,
                                    jsonobj.getString("pickup_date"),
                                    jsonobj.getInt("p2p_price_daily"),
                                    jsonobj.getInt("p2p_price_weekly"),
                                    jsonobj.getInt("p2p_price_monthly"),
                                    jsonobj.getInt("p2p_19_point_inspection"),
                                    jsonobj.getInt("p2p_dent_form"),
                                    jsonobj.getString("livery_rental_periods"),
                                    jsonobj.getString("livery_payment_structure"),
                                    jsonobj.getInt("livery_mvr_required"),
                                    jsonobj.getInt("livery_price_daily"),
                                    jsonobj.getInt("livery_price_weekly"),
                                    jsonobj.getInt("livery_price_share"),
                                    jsonobj.getString("livery_available_days"),
                                    jsonobj.getString("livery_schedule_sun"),
                                    jsonobj.getString("livery_schedule_mon"),
                                    jsonobj.getString("livery_schedule_tue"),
                                    jsonobj.getString("livery_schedule_wed"),
                                    jsonobj.getString("livery_schedule_thu"),
                                    jsonobj.getString("livery_schedule_fri"),
                                    jsonobj.getString("livery_schedule_sat"),
                                    jsonobj.getString("registration_photo"),
                                    jsonobj.getString("registration_file"),
                                    jsonobj.getString("uber_lyft_inpsection"),
                                    jsonobj.getString("damages_exterior_front"),
                                    jsonobj.getString("damages_exterior_left"),
                                    jsonobj.getString("damages_exterior_right"),
                                    jsonobj.getString("damages_exterior_back"),
                                    jsonobj.getString("damages_interior"),
                                    jsonobj.getString("created_dt"),
                                    jsonobj.getInt("created_int_ip"),
                                    jsonobj.getInt("created_ext_ip"),
                                    jsonobj.getString("modified_dt"),
                                    jsonobj.getInt("modified_int_ip"),
                                    jsonobj.getInt("modified_ext_ip"),
                                    jsonobj.getInt("at"),
                                    jsonobj.getInt("gps"),
                                    jsonobj.getInt("ai"),
                                    jsonobj.getInt("ald"),
                                    jsonobj.getInt("ltr"),
                                    jsonobj.getInt("mi_day"),
                                    jsonobj.getInt("mi_week"),
                                    jsonobj.getInt("mi_month"),
                                    jsonobj.getInt("f_all_wheel_drive"),
                                    jsonobj.getInt("f_audio_input"),
                                    jsonobj.getInt("f_automatic_transmission"),
                                    jsonobj.getInt("f_gps"),
                                    jsonobj.getInt("f_long_term_rental"),
                                    jsonobj.getInt("f_mileage"),
                                    jsonobj.getInt("ml_day"),
                                    jsonobj.getInt("ml_week"),
                                    jsonobj.getInt("ml_month"),
                                    jsonobj.getInt("total_rentals"),
                                    jsonobj.getString("last_approved"),
                                    jsonobj.getString("uber_referral"),
                                    jsonobj.getInt("inactive"),
                                    jsonobj.getInt("rejection_count"),
                                    jsonobj.getString("rejection_date"),
                                    jsonobj.getString("first_n"),
                                    rating,
                                    jsonobj.getString("photo"),
                                    jsonobj.getString("last_n"),
                                    jsonobj.getString("lastlogin_dt"),
                                    jsonobj.getInt("role"),
                                    jsonobj.getString("owner_state"),
                                    jsonobj.getString("owner_phone"),
                                    jsonobj.getString("state"),
                                    jsonobj.getString("city"),
                                    jsonobj.getString("lat"),
                                    jsonobj.getString("lng"),
                                    jsonobj.getString("mark"),
                                    jsonobj.getString("model"),
                                    jsonobj.getString("year"),
                                    car_pics,
                                    new Statistic(jsonobj.getInt("total_rentals"), jsonobj.getString("last_approved")),
                                    jsonobj.getInt("timestamp"),
                                    jsonobj.getString("total_cars"),
                                    jsonobj.getString("res_time"),
                                    jsonobj.getString("res_rating")));

                            // setValues runs only after detail_list holds its single entry, which
                            // is what its get(0) calls rely on.
                            setValues();
                        } catch (Exception e) {
                            Log.e("catch exp= ", e.toString());
                            e.printStackTrace();
                            // Second dismiss after one already made at the top of onResponse.
                            dialog.dismiss();
                            Toast.makeText(Cardetails.this, "Something went wrong,Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }) {

            // Both listeners are passed to the constructor and the headers are added by overriding
            // getHeaders in this anonymous subclass.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("X-Requested-With", "XMLHttpRequest");
                // The token is read when the request is sent, not when it is built.
                headers.put("X-Access-Token", credentials.getString("token", null));
                return headers;
            }
        };
        // Timeout in milliseconds (50 s), with 0 retries and a backoff multiplier of 1.0, so a
        // slow or failed call is tried once and then goes to the error listener.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Fills the page from detail_list.get(0) and sets the booking button from jsonobj. The two try
     * blocks are independent, so a failure while filling views still lets the button state be set.
     */
    public void setValues() {
        try {
            toolbar_carname.setText(detail_list.get(0).getMark() + " " + detail_list.get(0).getModel() + " " + detail_list.get(0).getYear());
            toolbar_ownername.setText(detail_list.get(0).getFirstN() + " " + detail_list.get(0).getLastN());
            tv_carname.setText(detail_list.get(0).getMark() + " " + detail_list.get(0).getModel() + " " + detail_list.get(0).getYear());
            // Prices are in cents, divided by 100 and shown with two decimals: a daily value of
            // 4599 displays as "$ 45.99".
            rentdaily.setText("$ " + String.format("%.2f", Float.parseFloat(String.valueOf(detail_list.get(0).getP2pPriceDaily() / 100f))));
            rentweekly.setText("$ " + String.format("%.2f", Float.parseFloat(String.valueOf(detail_list.get(0).getP2pPriceWeekly() / 100f))));
            rentmonthly.setText("$ " + String.format("%.2f", Float.parseFloat(String.valueOf(detail_list.get(0).getP2pPriceMonthly() / 100f))));
            owner.setText(detail_list.get(0).getFirstN() + " " + detail_list.get(0).getLastN());

            // org.json returns the text "null" for a JSON null, so a literal comparison is the
            // test for "never approved"; otherwise the timestamp is parsed and reshown as
            // month/day/year.
            if (detail_list.get(0).getStatistic().getLastApproved().equals("null"))
                owner_details.setText(detail_list.get(0).getStatistic().getTotalRentals() + " total rentals ");
            else
                owner_details.setText(detail_list.get(0).getStatistic().getTotalRentals() + " total rentals - Last approved " + dateFormatoutput.format(dateFormat.parse(detail_list.get(0).getStatistic().getLastApproved())));


            owneraddress.setText(detail_list.get(0).getPickupLocation());
            // Mileage limits are stored times 100: an ml_day of 20000 shows as "200mi/day".
            car_mileage.setText((detail_list.get(0).getMlDay() / 100) + "mi/day - " + (detail_list.get(0).getMlWeek() / 100) + "mi/week - " + (detail_list.get(0).getMlMonth() / 100) + "mi/month");
            // The owner photo is only requested for a non-empty URL; a failed load shows the
            // carlist drawable.
            if (!TextUtils.isEmpty(detail_list.get(0).getPhoto())) {
                Picasso.with(this).load(detail_list.get(0).getPhoto()).error(R.drawable.carlist).into(ownerimage);
            }
            // The ratings request is chained here, so it only starts after the offer has loaded
            // and uses the offer's owner id.
            Feedbackvolley(detail_list.get(0).getOwnerId());
            pickup_location = detail_list.get(0).getPickupLocation();
            tv_pickupdetails.setText("" + detail_list.get(0).getPickupLocation());
            owner_responetime.setText(detail_list.get(0).getRes_time() + " hours");
            owner_responerating.setText(detail_list.get(0).getRes_rating() + " %");
            total_carsrent.setText(detail_list.get(0).getTotal_cars());
            // Same "null" text check as above; without a description the layout's own text stays.
            if (!(detail_list.get(0).getDescription().equals("null"))) {
                about_cardescp.setText(detail_list.get(0).getDescription());
            }
            // Feature icons are only ever made visible, for flags equal to 1; any other value
            // leaves each icon as the layout defines it.
            if (detail_list.get(0).getFGps() == 1)
                gps.setVisibility(View.VISIBLE);
            if (detail_list.get(0).getFAudioInput() == 1)
                audioinput.setVisibility(View.VISIBLE);
            if (detail_list.get(0).getFAutomaticTransmission() == 1)
                autotransmission.setVisibility(View.VISIBLE);
            if (detail_list.get(0).getFAllWheelDrive() == 1)
                allwheel.setVisibility(View.VISIBLE);
            if (detail_list.get(0).getFLongTermRental() == 1)
                longterm.setVisibility(View.VISIBLE);
            // Requested only now, after pickup_lat and pickup_lng are set, since onMapReady
            // unboxes them.
            mapFragment.getMapAsync(this);
            // The rating bar shows res_rating, not the "rating" value parsed in get_cardetails;
            // setIsIndicator and setFocusable stop the user from changing it.
            avg_ratingbar.setRating(Float.parseFloat(detail_list.get(0).getRes_rating()));
            avg_ratingbar.setIsIndicator(true);
            avg_ratingbar.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The booking button reflects an open application, a current rental or the next available date
        try {
            // Bookable case: no application and status 1. A positive role means instant booking
            // with a lightning icon, otherwise ordinary booking; without a "role" key the button
            // keeps its layout text.
            if (!jsonobj.has("application") && jsonobj.getInt("status")==1) {
                if (jsonobj.has("role")) {
                    Log.e("booking", "booking");
                    if (jsonobj.getInt("role") > 0) {
                        instantbook = true;
                        book_now.setText("INSTANT BOOKING");
                        book_now.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lightning, 0, 0, 0);
                    } else {
                        instantbook = false;
                        book_now.setText("BOOK THIS CAR NOW");
                    }

                }
            } else {
                // Otherwise the button shows, in priority order, an application, then a rental,
                // then an availability date; if none of these keys exists the text is left
                // unchanged.
                if (jsonobj.has("application") || jsonobj.has("rental") || jsonobj.has("available_at")) {
                    Log.e("application", "application");
                    // Application status "0" and "1" both produce the text the click handler tests
                    // for; other statuses leave the button text unchanged.
                    if (jsonobj.has("application") && !jsonobj.has("rental")) {
                        application_status = jsonobj.getJSONObject("application").getString("status");
                        switch (application_status) {
                            case "0":
                                book_now.setText("You have applied for this car");
                                break;
                            case "1":
                                book_now.setText("You have applied for this car");
                                break;
                        }
                    } else if (jsonobj.has("rental")) {
                        // Rental status 5 and 6 map to waiting messages and 0 to an expiry message
                        // with the raw expire_rental_dt string; other statuses leave the button
                        // text unchanged.
                        rentaljson = jsonobj.getJSONObject("rental");
                        rental_status = rentaljson.getString("rental_status");
                        switch (rental_status) {
                            case "5":
                                text = "Waiting For Insurance";
                                break;
                            case "6":
                                text = "Waiting for owner's confirmation of pickup";
                                break;
                            case "0":
                                text = "Your current rental is expiring on  " + rentaljson.getString("expire_rental_dt");
                                break;
                        }
                        if (text != null)
                            book_now.setText("" + text);
                    } else if (jsonobj.has("available_at")) {
                        available_at = jsonobj.getString("available_at");
                        // The availability value is shown as given, with " date" appended.
                        book_now.setText(available_at + " date");
                    }
                }

            }
        } catch (Exception e) {
            Log.e("e", "" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Loads the owner's ratings into the reviews list. Each call starts a new feedbacks list, and
     * the list, its heading and the rating bar are hidden when there are none.
     */
    public void Feedbackvolley(int ownerid) {
        feedbacks = new ArrayList<>();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        Log.e("url= ", "jjava.lang.String[]iii");
        String url = "https://api.carrental.example/ratings/user/" + ownerid;
        Log.e("url= ", url);
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            Log.e("res", "" + res);
                            JSONArray jr = res.getJSONArray("data");
                            for (int i = 0; i < jr.length(); i++) {
                                // This local jsonobj shadows the activity field, so the offer data
                                // read by setValues is untouched.
                                JSONObject jsonobj = jr.getJSONObject(i);
                                // Each review needs all five keys; a missing one throws
                                // JSONException and skips the visibility update below.
                                feedbacks.add(new Feedback_getset(jsonobj.getString("rating"),
                                        jsonobj.getString("comment"),
                                        jsonobj.getString("first_n"),
                                        jsonobj.getString("last_n"),
                                        jsonobj.getString("photo")));
                            }
                           // With zero reviews the average rating bar is hidden too, although it
                           // shows the owner's response rating.
                           if(feedbacks.size()==0)
                            {
                                rv.setVisibility(View.GONE);
                                review_text.setVisibility(View.GONE);
                                avg_ratingbar.setVisibility(View.GONE);
                            }
                            else
                            {
                                review_text.setVisibility(View.VISIBLE);
                                avg_ratingbar.setVisibility(View.VISIBLE);
                                rv.setVisibility(View.VISIBLE);
                                // The adapter is created only once the list is complete, so it
                                // never sees a partial list.
                                feedbackadapter = new Feedback_adapter(Cardetails.this, feedbacks);
                                rv.setAdapter(feedbackadapter);
                            }


                        } catch (JSONException e) {
                            Log.e("catch exp= ", e.toString());
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Failures are ignored; the reviews section keeps whatever visibility the
                    // layout gives it.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Same single try with a 50 s timeout as the offer request.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        request.setRetryPolicy(policy);
        queue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar's up arrow is handled as a back press; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Pages for the full-screen photo dialog opened by CarImage. It reads the same car_pics list
     * as the page pager, so both show the same photos in the same order.
     */
    public class ImageViewPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        List<CarPhoto> car_pics;

        public ImageViewPagerAdapter(Context context, List<CarPhoto> car_pics) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.car_pics = car_pics;
        }

        @Override
        public int getCount() {
            return car_pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched to their keys by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false and then added by hand, as PagerAdapter requires
            // the page to be added to the container here.
            View itemView = mLayoutInflater.inflate(R.layout.screenshotegadapter, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageView);
            if (!TextUtils.isEmpty(car_pics.get(position).getPhotoSmall())) {
                // Shows a placeholder animation while loading and the carlist drawable on failure;
                // pages with an empty small URL keep the layout's image.
                Picasso.with(Cardetails.this).load(car_pics.get(position).getPhotoSmall()).error(R.drawable.carlist).placeholder(R.drawable.progress_animation).into(imageView);
            }
            container.addView(itemView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is this page's own in the dialog's pager.
                    CarImage(position);
                }
            });

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Pages for the photo pager on the details page; tapping a photo opens CarImage at the pager's
     * current position.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        List<CarPhoto> car_pics;

        public MyViewPagerAdapter(Context context, List<CarPhoto> car_pics) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.car_pics = car_pics;
        }

        @Override
        public int getCount() {
            return car_pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.car_imageadapter, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageView);
            // Each page has its own spinner, captured final for the Picasso callback.
            final ProgressBar progressBar = itemView.findViewById(R.id.progressBar1);
            Log.e("check", "" + car_pics.get(position).getPhotoSmall());
            if (!TextUtils.isEmpty(car_pics.get(position).getPhotoSmall())) {
                // The spinner is hidden only in onSuccess; on error the callback does nothing, so
                // the spinner stays beside the fallback image.
                Picasso.with(Cardetails.this).load(car_pics.get(position).getPhotoSmall()).error(R.drawable.carlist).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
            // Added to the container before returning, as PagerAdapter expects.
            container.addView(itemView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = viewpager.getCurrentItem();
                    CarImage(pos);
                }
            });
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Opens a title-less dialog with a transparent background that pages through car_pics,
     * starting at pos. A new dialog and adapter are built on every tap.
     */
    public void CarImage(int pos) {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.carimage);

        TextView tv_ubertext = d.findViewById(R.id.tv_ubertext);
        // The font is loaded again from assets here rather than reused from set_typeface.
        Typeface font_meduim = Typeface.createFromAsset(getAssets(), "avenirnextmediumCn.ttf");
        tv_ubertext.setTypeface(font_meduim);

        ViewPager viewpager = d.findViewById(R.id.view_pager);
        CircleIndicator indicator = d.findViewById(R.id.indicator);
        // The adapter is stored in the imagepageradapter field but is only used by this dialog.
        imagepageradapter = new ImageViewPagerAdapter(Cardetails.this, car_pics);
        viewpager.setAdapter(imagepageradapter);
        // The indicator is bound after setAdapter, and setCurrentItem runs after both, so the dots
        // follow the jump to pos.
        indicator.setViewPager(viewpager);
        viewpager.setCurrentItem(pos);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = d.getWindow();
        // The window's current attributes are copied first, so only width and height change: full
        // screen width and content height.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        d.show();

        // The text view in the dialog acts as its close button.
        tv_ubertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });


    }


    /**
     * Runs after getMapAsync in setValues, by which time pickup_lat and pickup_lng have been
     * parsed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.addMarker(new MarkerOptions().position(new LatLng(pickup_lat, pickup_lng)));
        // Centres on the pickup point at zoom 14, street level, without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pickup_lat, pickup_lng), 14));
    }
}
