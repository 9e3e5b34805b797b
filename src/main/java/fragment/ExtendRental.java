/*
 * Lets a driver extend a current car rental by a chosen number of days, see the price for it,
 * apply a coupon and send the extension to the server. When the view is built, the reservation
 * details are read from shared preferences. The plus and minus buttons change a day counter, and a
 * text watcher on that counter recomputes the new end date. Opening the price breakdown runs
 * totalcalculations, which fills the shared price fields and reapplies any coupon result that
 * onActivityResult saved. Extend now posts only the day count and, on success, swaps in a success
 * screen.
 */
package fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

/**
 * Screen state lives in package-private fields, so the click listeners and callbacks below can
 * read and update it from one event to the next.
 */
public class ExtendRental extends Fragment
{
    TextView tv_carname, tv_ownername, tv_from, tv_to, tv_rentalenddate, tv_txt, tv_txt1, tv_days, tv_datefrom, tv_dateto, tv_total,
            tv_couponcode, tv_breakdown, tv_extendnow, tv_extendrental, tv_price;
    ImageView minus, plus;
    /**
     * Set again by each end-date computation, so it carries nothing from one event to the next.
     */
    Date convertedfromDate;
    /**
     * Used by both end-date computations, and it must match the format of the stored end date; if
     * parse throws, the catch blocks leave the dates unchanged.
     */
    SimpleDateFormat dateFormat;
    /**
     * credentials supplies the access token header for the extend request.
     */
    SharedPreferences credentials, dayspref;
    /**
     * rental_id forms the request path; numberofdays is set each time the breakdown is opened.
     */
    int rental_id, numberofdays;
    private String startdate, rental_enddate;
    /**
     * Price tiers are strings holding whole cents, and they must parse as integers. The value "0"
     * marks a tier that is not offered, and totalcalculations checks for it before using the tier.
     */
    String perday, perweek, permonth, enddate, couponcode, ownername, carname, datefrom, dateto;
    RequestQueue mQueue;
    /**
     * Results of totalcalculations, in currency units after the cents are divided by 100. A coupon
     * can lower total further.
     */
    float rentalprice, insuranceprice, transactionfee, total;
    /**
     * The chosen extra days. It starts at 0, which blocks extend and breakdown until plus is
     * pressed.
     */
    int count = 0;
    /**
     * Copied from the latest coupon result; coupontxt is the unit label shown next to the discount
     * in the breakdown.
     */
    String discountcase, discountvalue, removedeposit, coupontxt;
    String type;
    boolean couponapplied;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // init runs before dateFormat is assigned. That order works because init and SetValues
        // only read preferences and set up views.
        View v = inflater.inflate(R.layout.extend_rental, container, false);
        init(v);
        dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        convertedfromDate = new Date();
        // Set before the text watcher is attached below, so this first value does not trigger an
        // end-date computation.
        tv_days.setText(String.valueOf(count));
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the counter reaches 1 it can no longer drop back to 0.
                if (count > 1) {
                    count = count - 1;
                    tv_days.setText(String.valueOf(count));
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper bound, and each press fires the text watcher, which moves the
                // shown end date.
                count = count + 1;
                tv_days.setText(String.valueOf(count));
            }
        });


        tv_extendnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the counter is checked here; the request carries the day count and not the
                // computed price.
                if (count > 0){
                    VolleyExtendRental();
                }
                else {
                    Toast.makeText(getActivity(), "Please choose number of days for extend rental", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_breakdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shown text rather than count. The two stay equal because every change
                // to count is written to tv_days.
                numberofdays = Integer.parseInt(tv_days.getText().toString());
                if (numberofdays > 0) {
                    // Must run before the dialog is filled, since the dialog reads the fields this
                    // call sets.
                    totalcalculations(numberofdays);
                    final Dialog d = new Dialog(getActivity());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.pricebreakdown);
                    TextView tv_pricebr = d.findViewById(R.id.tv_pricebr);
                    TextView tv_prbcarname = d.findViewById(R.id.tv_prbcarname);
                    TextView tv_prbownername = d.findViewById(R.id.tv_prbownername);
                    TextView tv_prbfrom = d.findViewById(R.id.tv_prbfrom);
                    TextView tv_prbto = d.findViewById(R.id.tv_prbto);
                    TextView tv_prb_datefrom = d.findViewById(R.id.tv_prbdatefr);
                    TextView tv_prb_dateto = d.findViewById(R.id.tv_prbdateto);
                    TextView tv_prbprice = d.findViewById(R.id.tv_prbprice);
                    TextView tv_prbprice1 = d.findViewById(R.id.tv_prbprice1);
                    TextView tv_issurancefee = d.findViewById(R.id.tv_issurancefee);
                    TextView tv_issurancefee1 = d.findViewById(R.id.tv_issurancefee1);
                    TextView tv_transfee = d.findViewById(R.id.tv_transfee);
                    TextView tv_transfee1 = d.findViewById(R.id.tv_transfee1);
                    TextView tv_rdeposit = d.findViewById(R.id.tv_rdeposit);
                    final TextView tv_rdeposit1 = d.findViewById(R.id.tv_rdeposit1);
                    TextView tv_prbtotal = d.findViewById(R.id.tv_prbtotal);
                    TextView tv_prbtotalprice = d.findViewById(R.id.tv_prbtotalprice);
                    TextView tv_refunddeposit = d.findViewById(R.id.tv_refunddeposit);
                    TextView tv_refundvalue = d.findViewById(R.id.tv_refundvalue);
                    TextView tv_coupon = d.findViewById(R.id.tv_Coupon);
                    TextView tv_couponvalue = d.findViewById(R.id.tv_couponvalue);
                    LinearLayout couponlayout = d.findViewById(R.id.couponlayout);
                    Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextbold.otf");
                    tv_prbtotalprice.setTypeface(font_bold);
                    Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
                    tv_pricebr.setTypeface(font_meduim);
                    tv_prbownername.setTypeface(font_meduim);
                    tv_prbfrom.setTypeface(font_meduim);
                    tv_prbto.setTypeface(font_meduim);
                    tv_prb_datefrom.setTypeface(font_meduim);
                    tv_prb_dateto.setTypeface(font_meduim);
                    tv_prbprice.setTypeface(font_meduim);
                    tv_prbprice1.setTypeface(font_meduim);
                    tv_issurancefee.setTypeface(font_meduim);
                    tv_issurancefee1.setTypeface(font_meduim);
                    tv_transfee.setTypeface(font_meduim);
                    tv_transfee1.setTypeface(font_meduim);
                    tv_rdeposit.setTypeface(font_meduim);
                    tv_rdeposit1.setTypeface(font_meduim);
                    tv_prbtotal.setTypeface(font_meduim);
                    Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemibold.ttf");
                    tv_prbcarname.setTypeface(font_demi);

                    // The current window attributes are copied first, so only the width and height
                    // change.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = d.getWindow();
                    lp.copyFrom(window.getAttributes());
                    //This makes the dialog take up the full width
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);


                    // Car and owner names are copied from the main screen's views rather than read
                    // again from preferences.
                    tv_prbcarname.setText("" + tv_carname.getText().toString());
                    tv_prbownername.setText("" + tv_ownername.getText().toString());
                    tv_prb_datefrom.setText("" + rental_enddate);

                    // For one day the end date is computed again here. For other counts, enddate
                    // is the value the text watcher left after the last counter change.
                    if (tv_days.getText().toString().equals("1")) {
                        try {
                            convertedfromDate = dateFormat.parse(rental_enddate);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(convertedfromDate);
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            enddate = dateFormat.format(calendar.getTime());
                            tv_prb_dateto.setText("" + enddate);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        tv_prb_dateto.setText("" + enddate);
                    }

                    tv_prbprice1.setText("$ " + rentalprice);
                    tv_issurancefee1.setText("$" + insuranceprice);
                    tv_transfee1.setText("$ " + transactionfee);
                    // This row is filled with the number of extra days.
                    tv_rdeposit1.setText(numberofdays + " days");
                    tv_prbtotalprice.setText("$ " + total);
                    // couponapplied stays true once any coupon has been applied, so the coupon row keeps
                    // showing for later breakdowns.
                    if (couponapplied) {
                        couponlayout.setVisibility(View.VISIBLE);
                        // Shows the discount with its unit label, for example "10 %" or "25 $".
                        tv_couponvalue.setText(discountvalue + " " + coupontxt);
                    }
                    d.show();
                    // Tapping the header text closes the dialog.
                    tv_pricebr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Please choose number of days for extend rental", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_couponcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 sends the coupon dialog's result back to onActivityResult in this
                // fragment.
                AddExtendCoupon dialog = new AddExtendCoupon();
                dialog.setTargetFragment(ExtendRental.this, 1);
                dialog.show(getFragmentManager().beginTransaction(), "");
            }
        });

        tv_extendrental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the previous screen without sending anything.
                getActivity().getFragmentManager().popBackStack();
            }
        });
        tv_days.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The new end is the current end plus the counter's days, at the same clock time.
                // Example: 3 days moves an end of 10:00 AM on the 10th to 10:00 AM on the 13th. A
                // parse failure is only logged and leaves the shown date as it was.
                try {
                    convertedfromDate = dateFormat.parse(rental_enddate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(convertedfromDate);
                    calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(tv_days.getText().toString()));
                    enddate = dateFormat.format(calendar.getTime());
                    tv_dateto.setText(enddate);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        return v;
    }


    /**
     * Binds every view, opens the preference stores and sets the fonts, then fills the screen from
     * the reservation through SetValues. It calls getActivity(), so the fragment must be attached.
     */
    public void init(View v)
    {
        tv_carname = v.findViewById(R.id.tv_carname);
        tv_ownername = v.findViewById(R.id.tv_ownername);
        tv_from = v.findViewById(R.id.tv_from);
        tv_to = v.findViewById(R.id.tv_to);
        tv_rentalenddate = v.findViewById(R.id.tv_rentalenddate);
        tv_txt = v.findViewById(R.id.tv_txt);
        tv_txt1 = v.findViewById(R.id.tv_txt1);
        minus = v.findViewById(R.id.minus);
        plus = v.findViewById(R.id.plus);
        tv_days = v.findViewById(R.id.tv_days);
        tv_datefrom = v.findViewById(R.id.tv_datefrom);
        tv_dateto = v.findViewById(R.id.tv_dateto);
        tv_total = v.findViewById(R.id.tv_total);
        tv_couponcode = v.findViewById(R.id.tv_couponcode);
        tv_breakdown = v.findViewById(R.id.tv_breakdown);
        tv_price = v.findViewById(R.id.tv_price);
        tv_extendnow = v.findViewById(R.id.tv_extendnow);
        tv_extendrental = v.findViewById(R.id.tv_extendrental);
        credentials = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        dayspref = getActivity().getSharedPreferences("days", Context.MODE_PRIVATE);
        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemibold.ttf");
        tv_carname.setTypeface(font_demi);
        tv_extendrental.setTypeface(font_demi);
        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        tv_ownername.setTypeface(font_meduim);
        tv_from.setTypeface(font_meduim);
        tv_to.setTypeface(font_meduim);
        tv_rentalenddate.setTypeface(font_meduim);
        tv_txt.setTypeface(font_meduim);
        tv_txt1.setTypeface(font_meduim);
        tv_datefrom.setTypeface(font_meduim);
        tv_dateto.setTypeface(font_meduim);
        tv_total.setTypeface(font_meduim);
        tv_breakdown.setTypeface(font_meduim);
        tv_couponcode.setTypeface(font_meduim);
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextbold.otf");
        tv_price.setTypeface(font_bold);
        tv_extendnow.setTypeface(font_bold);
        SetValues();

    }

    /**
     * Reads the reservation from the ReservationDetail preferences, using the getString and getInt
     * defaults for missing keys. Both the "from" and the "to" date start out as the stored dates;
     * the "to" date is replaced once the counter changes.
     */
    public void SetValues()
    {
        SharedPreferences reservationdetail = getActivity().getSharedPreferences("ReservationDetail", Context.MODE_PRIVATE);
        String carname = reservationdetail.getString("carname", "");
        String ownername = reservationdetail.getString("ownername", "");
        perday = reservationdetail.getString("p2p_price_daily", "");
        perweek = reservationdetail.getString("p2p_price_weekly", "");
        permonth = reservationdetail.getString("p2p_price_monthly", "");
        rental_enddate = reservationdetail.getString("enddate", "");
        rental_id = reservationdetail.getInt("rental_id", 0);
        startdate = reservationdetail.getString("startdate", "");
        tv_carname.setText("" + carname);
        tv_ownername.setText("" + ownername);
        tv_datefrom.setText("" + startdate);
        tv_dateto.setText("" + rental_enddate);
        tv_rentalenddate.setText("Your current rental will end on " + rental_enddate);

    }

    /**
     * Picks a pricing rule from the day count and from which tiers are offered, trying the
     * branches in order, then applies any saved coupon. Under 7 days, or when both the weekly and
     * monthly prices are "0", every day is charged at the daily price. From 7 to 29 days, weeks
     * use the weekly price if it is offered and the leftover days use the daily price. From 30
     * days on, months and then weeks are used where offered, and the rest is charged daily.
     * Insurance and fee follow the same rule in every branch.
     */
    public void totalcalculations(int days)
    {
        if (days < 7)
        {
            // The cents are divided by 100 as a float, so the fraction is kept. Example: perday
            // "4550" for 3 days gives 13650 / 100 = 136.5.
            rentalprice = ((Integer.parseInt(perday) * days)) / 100f;
            // Insurance is a flat 10 per day, and the transaction fee is 10 percent of the rental
            // price. Example: rental 136.5 gives insurance 30, fee 13.65 and total 180.15.
            insuranceprice = days * 10;
            transactionfee = (rentalprice * 10) / 100;
            total = rentalprice + insuranceprice + transactionfee;

            Log.e("pricesday1", days + "," + rentalprice + "," + insuranceprice + "," + transactionfee + "," + total);

        } else if (perweek.equals("0") && permonth.equals("0")) {
            rentalprice = (Integer.parseInt(perday) * days) / 100f;
            insuranceprice = days * 10;
            transactionfee = (rentalprice * 10) / 100;
            total = rentalprice + insuranceprice + transactionfee;
            Log.e("pricesday2", days + "," + rentalprice + "," + insuranceprice + "," + transactionfee + "," + total);

        } else if (perweek.equals("0") && (days >= 7) && (days < 30)) {
            rentalprice = (Integer.parseInt(perday) * days) / 100f;
            insuranceprice = days * 10;
            transactionfee = (rentalprice * 10) / 100;
            total = rentalprice + insuranceprice + transactionfee;
            Log.e("pricesday3", days + "," + rentalprice + "," + insuranceprice + "," + transactionfee + "," + total);

        } else if ((days >= 7) && (days < 30)) {
            // Example: 10 days with perweek "20000" and perday "4550" is 1 week and 3 days, so
            // (20000 + 13650) / 100 = 336.5.
            int weeks, remainingdays;
            weeks = days / 7;
            remainingdays = days % 7;
            rentalprice = ((Integer.parseInt(perweek) * weeks) + (Integer.parseInt(perday) * remainingdays)) / 100f;
            insuranceprice = days * 10;
            transactionfee = (rentalprice * 10) / 100;
            total = rentalprice + insuranceprice + transactionfee;
            Log.e("pricesday4", days + "," + rentalprice + "," + insuranceprice + "," + transactionfee + "," + total);
        } else if (permonth.equals("0") && !perweek.equals("0") && (days >= 30)) {
            // With no monthly price, the price is built from weeks and leftover days only.
            // Example: 31 days is 4 weeks and 3 days.
            int weeks, weekremainingdays, months, monthremainingdays;
            weeks = days / 7;
            weekremainingdays = days % 7;
            months = days / 30;
            monthremainingdays = days % 30;
            rentalprice = ((Integer.parseInt(perweek) * weeks) + (Integer.parseInt(perday) * weekremainingdays)) / 100f;
            insuranceprice = days * 10;
            transactionfee = (rentalprice * 10) / 100;
            total = rentalprice + insuranceprice + transactionfee;
            Log.e("pricesday5", weeks + "," + weekremainingdays + "," + rentalprice + "," + insuranceprice + "," + transactionfee + "," + total);
        } else if (perweek.equals("0") && !permonth.equals("0") && (days >= 30)) {
            // Example: 45 days is 1 month plus 15 days charged at the daily price.
            int months, monthremainingdays;
            months = days / 30;
            monthremainingdays = days % 30;
            rentalprice = ((Integer.parseInt(permonth) * months) + (Integer.parseInt(perday) * monthremainingdays)) / 100f;
            insuranceprice = days * 10;
            transactionfee = (rentalprice * 10) / 100;
            total = rentalprice + insuranceprice + transactionfee;
            Log.e("pricesday6", days + "," + rentalprice + "," + insuranceprice + "," + transactionfee + "," + total);
        } else if (!permonth.equals("0") && !perweek.equals("0") && (days >= 30)) {
            // Months come first, then weeks from the remainder, then single days. Example: 45 days
            // is 1 month, 2 weeks and 1 day.
            int months, monthremainingdays, monthweeks, monthweekdays;
            months = days / 30;
            monthremainingdays = days % 30;
            monthweeks = monthremainingdays / 7;
            monthweekdays = monthremainingdays % 7;
            rentalprice = ((Integer.parseInt(permonth) * months) + (Integer.parseInt(perweek) * monthweeks) + (Integer.parseInt(perday) * monthweekdays)) / 100f;
            insuranceprice = days * 10;
            transactionfee = (rentalprice * 10) / 100;
            total = rentalprice + insuranceprice + transactionfee;
            Log.e("pricesday7", days + "," + rentalprice + "," + insuranceprice + "," + transactionfee + "," + total);
        }
        // couponextras holds the last coupon result from onActivityResult. It is reapplied here
        // because the totals above were just recomputed.
        if (couponextras != null) {
            discountvalue = couponextras.getString("discountvalue");
            discountcase = couponextras.getString("discountcase");
            removedeposit = couponextras.getString("remove_deposit");
            // A dollar coupon subtracts its value from the total, and a percent coupon subtracts
            // that share of the total. When remove_deposit is "true", the total stays as computed
            // and only the label changes. Example: a total of 180.15 becomes 155.15 with dollar
            // "25" and 162.135 with percent "10".
            if ("dollar".equals(discountcase)) {
                couponapplied = true;
                Log.e("discount", discountvalue);
                if (removedeposit.equals("true")) {
                    coupontxt = "$ removedeposit";
                    total = total;
                } else {
                    coupontxt = "$";
                    total = total - (Float.parseFloat(discountvalue));
                }
            } else if ("percent".equals(discountcase)) {
                couponapplied = true;
                if (removedeposit.equals("true")) {
                    coupontxt = "% removedeposit";
                    total = total;
                } else {
                    coupontxt = "%";
                    total = total - ((total * (Float.parseFloat(discountvalue))) / 100);
                }
            }
        }
        Log.e("totaldiscount", total + "e");
    }

    /**
     * Posts the extension for rental_id with the chosen day count and shows a spinner until the
     * server answers.
     */
    public void VolleyExtendRental()
    {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        // Cancelling only closes the spinner. Nothing here cancels the queued request, so its
        // callbacks still run.
        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

        String url = "https://api.carshare.example/rentals/" + rental_id + "/extend";
        JSONObject js = new JSONObject();
        try {
            // Sent as the counter's text, so the value is a JSON string and not a number.
            js.put("wants_days_number", tv_days.getText().toString());
        } catch (JSONException e) {
        }

        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.POST, url, js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response", response.toString());
                        try {
                            pd.dismiss();
                            // On success, the success fragment replaces the current screen in
                            // content_frame. Any exception there is logged, and the spinner is
                            // closed.
                            FragmentManager fm = getFragmentManager();
                            ExtendRentalSuccess er = new ExtendRentalSuccess();
                            fm.beginTransaction().replace(R.id.content_frame, er).commit();

                        } catch (Exception e) {
                            pd.dismiss();
                            Log.e("e", "e", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // The error body is read as JSON with an errors object. A list under _errors
                    // is shown to the user as raw JSON text, and any other shape is only logged.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        String error = new String(volleyError.networkResponse.data);
                        JSONObject json = new JSONObject(error).getJSONObject("errors");
                        if (json.has("_errors")) {
                            Toast.makeText(getActivity(), json.getJSONArray("_errors").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("e", "e", e);
                }
                pd.dismiss();
            }

        })

        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("X-Requested-With", "XMLHttpRequest");
                headers.put("X-Access-Token", credentials.getString("token", null));
                return headers;
            }
        };

        // With zero retries, Volley sends the POST once and waits up to this timeout, so a slow
        // server cannot cause a second extension request.
        int socketTimeout = 160000;//160 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        mQueue.add(jsonRequest);
    }

    /**
     * Extras from the last accepted coupon result, null until a coupon comes back.
     * totalcalculations reapplies them after every recomputation.
     */
    Bundle couponextras;

    /**
     * Handles the coupon dialog's result for request code 1, using it only when the result is
     * RESULT_OK and carries extras. The extras are saved, and the discount is taken off the
     * current total at once without checking remove_deposit. Other request codes go straight to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case 1:
                if (resultCode == getActivity().RESULT_OK) {
                    couponextras = data.getExtras();
                    if (couponextras != null) {
                        discountvalue = couponextras.getString("discountvalue");
                        discountcase = couponextras.getString("discountcase");
                        removedeposit = couponextras.getString("remove_deposit");
                        if ("dollar".equals(discountcase)) {
                            couponapplied = true;
                            Log.e("discount", discountvalue);
                            coupontxt = "$";
                            total = total - (Float.parseFloat(discountvalue));
                        } else if ("percent".equals(discountcase)) {
                            couponapplied = true;
                            coupontxt = "%";
                            total = total - ((total * (Float.parseFloat(discountvalue))) / 100);
                        }
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
