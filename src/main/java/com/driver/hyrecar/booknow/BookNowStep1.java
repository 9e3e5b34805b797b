/*
 * Runs the first booking screen for a car rental. It reads car, owner and price extras from the
 * launching Intent, shows day, week and month prices, and keeps a from/to date pair as text in two
 * fields. onCreate also starts a background profile request whose response fills datalist and
 * data_typespecifylist. The radio buttons and both date pickers rewrite the to-date from the
 * from-date text, and the to-picker may check a radio button in turn. The step button parses both
 * texts, saves the booking to shared preferences, and swaps in the step 2 or step 3 fragment
 * depending on the loaded profile.
 */
package com.driver.hyrecar.booknow;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.driver.hyrecar.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fragment.BookNowStep2;
import fragment.BookNowStep3;

import getter_setter.DataBasic;
import getter_setter.DataTypeSpecified;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

/**
 * The activity is registered as a date-set listener, but its own onDateSet is empty. Both pickers
 * are given anonymous listeners instead.
 */
public class BookNowStep1 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    Toolbar toolbar;
    TextView bookingtxt, renttext, tv_carname, tv_ownername, tv_selectrent, tv_rentto, tv_rentfrom, tv_step;
    EditText edt_datefrom, edt_dateto;
    String carimage, ownerimage;
    /**
     * Price extras are strings of whole numbers that are divided by 100 for display. A week or
     * month value of "0" means the price is derived from the day rate.
     */
    String id, s_perday, s_perweek, s_permonth;
    /**
     * cal holds the moment of creation and is the base for every default and minimum date. cal_to
     * holds the most recently derived to-date. cal_pickervalues holds the last minimum passed to a
     * picker.
     */
    private Calendar cal, cal_to, cal_pickervalues, cal_getvalues;
    DatePickerDialog dpd, dpd_to;
    /**
     * dayofmonth, month and Year are set by the from-picker, with month stored 1-based. role comes
     * from the Intent and is saved with the booking values.
     */
    int dayofmonth, month, Year, role;
    SimpleDateFormat dateFormat;
    /**
     * Each list holds one entry once the profile response has been parsed and is empty until then.
     */
    ArrayList<DataBasic> datalist;
    ArrayList<DataTypeSpecified> data_typespecifylist;
    SharedPreferences credentials;
    RadioButton perday, perweek, permonth;
    ImageView img_rentalinfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booknow_step1);
        init();
        set_typeface();
        try {
            cal = Calendar.getInstance();
            cal_to = Calendar.getInstance();
            Intent i = getIntent();
            String carname = i.getStringExtra("carname");
            String owner_name = i.getStringExtra("ownername");
            // The call returns at once and the lists fill later. A step-button tap before the
            // response arrives reaches get(0) on an empty list, and the catch there shows an error
            // toast.
            get_profilevolley();
            id = i.getStringExtra("id");
            carimage = i.getStringExtra("carimage");
            ownerimage = i.getStringExtra("ownerimage");
            s_perday = i.getStringExtra("perday");
            s_perweek = i.getStringExtra("perweek");
            s_permonth = i.getStringExtra("permonth");
            // role defaults to 0 when the extra is absent.
            role = i.getIntExtra("role", 0);
            tv_carname.setText(carname);
            tv_ownername.setText(owner_name);

            // Example: a perday extra of "2500" is shown as "By day - $ 25.00 /day".
            perday.setText("By day - $ " + String.format("%.2f", (Float.parseFloat(s_perday) / 100)) + " /day");
            // Without a separate weekly rate the week price is seven day prices, so "2500" per day
            // shows 175.00 per week.
            if (s_perweek.equals("0")) {
                perweek.setText("By week - $ " + String.format("%.2f", (Float.parseFloat(s_perday) / 100) * 7) + " /week");
            } else {
                Log.e("perweek", "" + s_perweek);
                perweek.setText("By week - $ " + String.format("%.2f", (Float.parseFloat(s_perweek) / 100)) + " /week");
            }
            // Without a separate monthly rate the month price is thirty day prices, so "2500" per
            // day shows 750.00 per month.
            if (s_permonth.equals("0")) {
                permonth.setText("By month - $ " + String.format("%.2f", (Float.parseFloat(s_perday) / 100) * 30) + " /month");
            } else {
                permonth.setText("By month - $ " + String.format("%.2f", (Float.parseFloat(s_permonth) / 100)) + " /month");
            }

            // This pattern also parses the unpadded texts written below, because SimpleDateFormat
            // numeric fields accept one or two digits when parsing.
            dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
        // The group listener is attached further down, so checking perday here does not run it.
        // The branch that follows therefore always runs.
        RadioGroup radioGroup = findViewById(R.id.radiogroup);
        perday.setChecked(true);
        if (perday.isChecked()) {
            // The default from-date is the day after creation. An overflowing day rolls into the
            // next month or year.
            cal_getvalues = getCalendar_setvalue(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), 1);
        }

        // Calendar months are 0-based, hence the +1. Fields are written without zero padding, in
        // the form the formatter parses back.
        edt_datefrom.setText((cal_getvalues.get(Calendar.MONTH) + 1) + "/" + (cal_getvalues.get(Calendar.DAY_OF_MONTH)) + "/" + (cal_getvalues.get(Calendar.YEAR)));

        // The default to-date is three days after creation, two days after the default from-date.
        // That matches the two-day minimum the step button enforces.
        cal_to = getCalendar_setvalue(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), 3);
        edt_dateto.setText((cal_to.get(Calendar.MONTH) + 1) + "/" + (cal_to.get(Calendar.DAY_OF_MONTH)) + "/" + (cal_to.get(Calendar.YEAR)));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch rebuilds the to-date from the from-date text rather than from cal. A
                // from-date picked earlier is kept and only the span changes: 2 days for day, 7
                // for week, 30 for month.
                if (checkedId == R.id.rb_perday) {
                    cal_to = Calendar.getInstance();
                    try {
                        // cal_getvalues is recomputed, but the from text is not rewritten, so the
                        // displayed from-date stays as it was.
                        cal_getvalues = getCalendar_setvalue(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), 1);
                        Date date = null;
                        try {
                            date = dateFormat.parse(edt_datefrom.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        cal_to.setTime(date);
                        // Calendar.add carries over month ends. A from-date on the 30th of a
                        // 31-day month plus 2 gives the 1st of the next month.
                        cal_to.add(Calendar.DATE, 2);
                        edt_dateto.setText((cal_to.get(Calendar.MONTH) + 1) + "/" + (cal_to.get(Calendar.DAY_OF_MONTH)) + "/" + (cal_to.get(Calendar.YEAR)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkedId == R.id.rb_perweek) {
                    cal_to = Calendar.getInstance();
                    cal_getvalues = getCalendar_setvalue(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), 1);
                    Date date = null;
                    try {
                        date = dateFormat.parse(edt_datefrom.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    cal_to.setTime(date);
                    // The week span is a fixed 7 days after the from-date text.
                    cal_to.add(Calendar.DATE, 7);
                    edt_dateto.setText((cal_to.get(Calendar.MONTH) + 1) + "/" + (cal_to.get(Calendar.DAY_OF_MONTH)) + "/" + (cal_to.get(Calendar.YEAR)));
                } else if (checkedId == R.id.rb_permonth) {
                    cal_to = Calendar.getInstance();
                    cal_getvalues = getCalendar_setvalue(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), 1);
                    Date date = null;
                    try {
                        date = dateFormat.parse(edt_datefrom.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    cal_to.setTime(date);
                    // The month span is a fixed 30 days, not a calendar month. A from-date on the
                    // 1st of a 31-day month gives the 31st of that same month.
                    cal_to.add(Calendar.DATE, 30);
                    edt_dateto.setText((cal_to.get(Calendar.MONTH) + 1) + "/" + (cal_to.get(Calendar.DAY_OF_MONTH)) + "/" + (cal_to.get(Calendar.YEAR)));
                }


            }
        });
        edt_datefrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today, but the minimum set below blocks every day before the
                // day after creation.
                final Calendar now = Calendar.getInstance();
                dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                       @Override
                                                       public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                           // The date is built in the same unpadded
                                                           // month/day/year form that dateFormat parses back a
                                                           // few lines down.
                                                           String date = (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year;
                                                           dayofmonth = dayOfMonth;
                                                           month = monthOfYear + 1;
                                                           Year = year;
                                                           edt_datefrom.setText(date);
                                                           // Keeps the span of the checked rate type by
                                                           // re-deriving the to-date from the new from text.
                                                           // Picking a later from-date moves the to-date along
                                                           // with it.
                                                           if (perday.isChecked()) {
                                                               cal_to = Calendar.getInstance();
                                                               try {
                                                                   Date date1 = null;
                                                                   try {
                                                                       date1 = dateFormat.parse(edt_datefrom.getText().toString());
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   cal_to.setTime(date1);
                                                                   cal_to.add(Calendar.DATE, 2);
                                                                   edt_dateto.setText((cal_to.get(Calendar.MONTH) + 1) + "/" + (cal_to.get(Calendar.DAY_OF_MONTH)) + "/" + (cal_to.get(Calendar.YEAR)));
                                                               } catch (Exception e) {
                                                                   e.printStackTrace();
                                                               }

                                                           } else if (perweek.isChecked()) {
                                                               cal_to = Calendar.getInstance();
                                                               Date date1 = null;
                                                               try {
                                                                   date1 = dateFormat.parse(edt_datefrom.getText().toString());
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               cal_to.setTime(date1);
                                                               cal_to.add(Calendar.DATE, 7);
                                                               edt_dateto.setText((cal_to.get(Calendar.MONTH) + 1) + "/" + (cal_to.get(Calendar.DAY_OF_MONTH)) + "/" + (cal_to.get(Calendar.YEAR)));
                                                           } else if (permonth.isChecked()) {
                                                               cal_to = Calendar.getInstance();
                                                               Date date1 = null;
                                                               try {
                                                                   date1 = dateFormat.parse(edt_datefrom.getText().toString());
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               cal_to.setTime(date1);
                                                               cal_to.add(Calendar.DATE, 30);
                                                               edt_dateto.setText((cal_to.get(Calendar.MONTH) + 1) + "/" + (cal_to.get(Calendar.DAY_OF_MONTH)) + "/" + (cal_to.get(Calendar.YEAR)));
                                                           }
                                                       }
                                                   },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
                // The minimum is one day after creation, matching the default from-date. It is
                // based on cal, not the current time, so it stays fixed while the screen is open.
                cal_pickervalues = getCalendar(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), 1);
                dpd.setMinDate(cal_pickervalues);
                dpd.show(getFragmentManager(), "Datepickerdialog");

            }
        });

        edt_dateto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar now = Calendar.getInstance();
                dpd_to = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                          @Override
                                                          public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                              String date = (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year;
                                                              Log.e("dateto", "" + date);
                                                              // The picked to-date is written as chosen, with no
                                                              // rule tying it to the checked rate type.
                                                              edt_dateto.setText(date);
                                                              try {
                                                                  // A span of exactly 7 or 30 days checks week or
                                                                  // month. Checking runs the group listener, which
                                                                  // rewrites the to-date as from plus 7 or 30, the
                                                                  // same value. Any other count leaves the radio as it
                                                                  // was.
                                                                  int daycount = getDaysCount(edt_datefrom.getText().toString(), edt_dateto.getText().toString());
                                                                  if (daycount == 7) {
                                                                      perweek.setChecked(true);
                                                                  } else if (daycount == 30) {
                                                                      permonth.setChecked(true);
                                                                  }

                                                              } catch (Exception e) {
                                                                  e.printStackTrace();
                                                              }
                                                          }
                                                      },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
                // The minimum is three days after creation, the default to-date.
                cal_pickervalues = getCalendar(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), 3);
                dpd_to.setMinDate(cal_pickervalues);
                dpd_to.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        tv_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field skips straight to the toast at the end. Otherwise both texts are
                // parsed and compared.
                if ((edt_datefrom.getText().toString().length() >= 1) && (edt_dateto.getText().toString().length() >= 1)) {
                    // This local formatter, with the default locale, shadows the dateFormat field.
                    // It uses the same pattern as getDaysCount.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

                    // If a parse fails, the date keeps this new Date(), the current moment.
                    Date convertedfromDate = new Date();
                    try {
                        convertedfromDate = dateFormat.parse(edt_datefrom.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Date convertedtoDate = new Date();
                    try {
                        convertedtoDate = dateFormat.parse(edt_dateto.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The millisecond difference is divided by 86,400,000 and rounded, so the hour a
                    // daylight-saving change adds or drops changes no count. A from-date on the 5th
                    // and a to-date on the 8th of the same month give 3.
                    int dayCount = (int) Math.round((convertedtoDate.getTime() - convertedfromDate.getTime()) / (1000.0 * 60 * 60 * 24));
                    Log.e("daycount", dayCount + "e");
                    // Fewer than two days is refused, so a same-day or next-day pair gets this
                    // toast and nothing is saved.
                    if (dayCount < 2) {
                        Toast.makeText(BookNowStep1.this, "Minimum two days are required between to and from", Toast.LENGTH_LONG).show();
                    } else {

                        // rentvalues receives the booking values. details receives the profile
                        // copy written only on the step 3 path.
                        SharedPreferences pref = getSharedPreferences("rentvalues", Context.MODE_PRIVATE);
                        SharedPreferences personaldetails = getSharedPreferences("details", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("carimage", carimage);
                        edit.putString("ownerimage", ownerimage);
                        edit.putString("id", id);
                        edit.putString("perday", s_perday);
                        edit.putString("perweek", s_perweek);
                        edit.putString("permonth", s_permonth);
                        edit.putString("fromdate", edt_datefrom.getText().toString());
                        edit.putString("todate", edt_dateto.getText().toString());
                        edit.putString("carname", tv_carname.getText().toString());
                        edit.putString("ownername", tv_ownername.getText().toString());
                        // The rental length saved is the day count computed above, not
                        // the span of the checked radio.
                        edit.putInt("rentallength", dayCount);
                        edit.putInt("role", role);
                        // The rate type follows the count, not the checked radio: 2 to 6 days is
                        // perday, 7 to 29 is perweek, 30 or more is permonth. For example, 10 days
                        // saves perweek even if day is checked.
                        if (dayCount < 7) {
                            edit.putString("type", "perday");
                        } else if (dayCount >= 7 && dayCount < 30) {
                            edit.putString("type", "perweek");
                        } else if (dayCount >= 30) {
                            edit.putString("type", "permonth");
                        }

                        // commit writes synchronously, so the values are stored before the
                        // fragment transaction below is started.
                        edit.commit();
                        try {
                            Log.e("values", TextUtils.isEmpty(data_typespecifylist.get(0).getCheckr_candidate_id()) + "," + data_typespecifylist.get(0).getVerified());

                            // A non-empty candidate id with verified other than 2 copies the
                            // profile and opens step 3. An empty id or a verified value of 2 opens
                            // step 2 instead.
                            if (!(TextUtils.isEmpty(data_typespecifylist.get(0).getCheckr_candidate_id())) && (data_typespecifylist.get(0).getVerified() != 2)) {
                                Log.e("values1", TextUtils.isEmpty(data_typespecifylist.get(0).getCheckr_candidate_id()) + "," + data_typespecifylist.get(0).getVerified());
                                // Fields from both profile records are copied into details,
                                // together with the chosen dates and day count.
                                SharedPreferences.Editor personaldetailsedit = personaldetails.edit();
                                personaldetailsedit.putString("licensenumber", data_typespecifylist.get(0).getLicenseNumber());
                                personaldetailsedit.putString("state", data_typespecifylist.get(0).getLicenseState());
                                personaldetailsedit.putString("exp_date", data_typespecifylist.get(0).getLicenseExpired());
                                personaldetailsedit.putString("dob", data_typespecifylist.get(0).getDob());
                                personaldetailsedit.putString("firstname", datalist.get(0).getFirstN());
                                personaldetailsedit.putString("lastname", datalist.get(0).getLastN());
                                personaldetailsedit.putString("phoneno", data_typespecifylist.get(0).getPhone());
                                personaldetailsedit.putString("zipcode", data_typespecifylist.get(0).getZip());
                                personaldetailsedit.putString("h_no", data_typespecifylist.get(0).getH_no());
                                personaldetailsedit.putString("street", data_typespecifylist.get(0).getStreet().toString());
                                personaldetailsedit.putString("city", data_typespecifylist.get(0).getCity());
                                personaldetailsedit.putString("address", data_typespecifylist.get(0).getAddress());
                                personaldetailsedit.putString("licensestate", data_typespecifylist.get(0).getLicenseState());
                                personaldetailsedit.putString("driverstate", data_typespecifylist.get(0).getState());
                                // The day count and both dates are stored again here under details
                                // keys, separate from the rentvalues copies.
                                personaldetailsedit.putInt("days", dayCount);
                                personaldetailsedit.putString("pickup_date", edt_datefrom.getText().toString());
                                personaldetailsedit.putString("pickup_enddate", edt_dateto.getText().toString());
                                personaldetailsedit.putString("photo", datalist.get(0).getPhoto());
                                personaldetailsedit.putString("checkr_candidate_id", data_typespecifylist.get(0).getCheckr_candidate_id());
                                personaldetailsedit.putInt("verified_id", data_typespecifylist.get(0).getVerified());
                                Log.e("credentials", datalist.get(0).getStripeCustomerBrand() + "," + datalist.get(0).getStripeCustomerFunding());
                                personaldetailsedit.putString("stripe_customer_id", datalist.get(0).getStripeCustomerId());
                                personaldetailsedit.putString("stripe_customer_last4", datalist.get(0).getStripeCustomerLast4());
                                personaldetailsedit.putString("stripe_customer_brand", datalist.get(0).getStripeCustomerBrand());
                                personaldetailsedit.putString("stripe_customer_funding", datalist.get(0).getStripeCustomerFunding());
                                personaldetailsedit.putString("stripe_ssn_last4", datalist.get(0).getStripeSsnLast4());
                                personaldetailsedit.commit();
                                // The fragment replaces content_frame and is added to the back
                                // stack. Back then pops the fragment and returns to this form
                                // instead of finishing the activity.
                                FragmentManager fm = getFragmentManager();
                                fm.beginTransaction().replace(R.id.content_frame, new BookNowStep3()).addToBackStack("").commit();
                            } else {
                                // The step 2 fragment uses the same replace-and-back-stack
                                // transaction, so Back also returns here.
                                FragmentManager fm = getFragmentManager();
                                fm.beginTransaction().replace(R.id.content_frame, new BookNowStep2()).addToBackStack("").commit();
                            }

                        } catch (Exception e) {
                            // Any failure here, including get(0) on lists the profile response has
                            // not filled, only shows a toast. The rentvalues already committed
                            // remain.
                            e.printStackTrace();
                            Toast.makeText(BookNowStep1.this, "error" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(BookNowStep1.this, "Please Choose the date from and to", Toast.LENGTH_LONG).show();
                }
            }
        });
        img_rentalinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An info toast explains the two-day minimum and why the start date defaults to
                // the next day.
                String str = "The minimum rental period to rent from RideLease is for 2 days. The start date is always defaulted to the following day as owners have 24 hours to accept your booking.";
                Toast.makeText(BookNowStep1.this, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Starts from the current moment, so the time of day is kept, then sets month, day plus daygap
     * and year. The lenient Calendar normalizes overflow, so month 11, day 31 and daygap 1 yield
     * January 1 of the following year.
     */
    public Calendar getCalendar(int month, int day, int year, int daygap) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DATE, day + daygap);
        date.set(Calendar.YEAR, year);
        return date;
    }

    /**
     * Computes exactly what getCalendar computes, with logging. It supplies the displayed default
     * dates, while getCalendar supplies the picker minimums.
     */
    public Calendar getCalendar_setvalue(int month, int day, int year, int daygap) {
        Log.e("values", month + " " + day);
        Calendar date = Calendar.getInstance();
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DATE, day + daygap);
        date.set(Calendar.YEAR, year);
        Log.e("date", "" + date);
        return date;
    }

    /**
     * Must run before set_typeface and the rest of onCreate, which use the views found here. It
     * also opens the "token" preferences read by the profile request headers.
     */
    public void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled by the home case in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        credentials = getSharedPreferences("token", Context.MODE_PRIVATE);
        bookingtxt = findViewById(R.id.book_txt);
        tv_carname = findViewById(R.id.tv_carname);
        tv_ownername = findViewById(R.id.tv_ownername);
        renttext = findViewById(R.id.tv_renttext);
        tv_selectrent = findViewById(R.id.tv_selectrent);
        perday = findViewById(R.id.rb_perday);
        perweek = findViewById(R.id.rb_perweek);
        permonth = findViewById(R.id.rb_permonth);
        tv_rentto = findViewById(R.id.tv_rentto);
        tv_rentfrom = findViewById(R.id.tv_rentfrom);
        edt_dateto = findViewById(R.id.edt_dateto);
        edt_datefrom = findViewById(R.id.edt_datefrom);
        tv_step = findViewById(R.id.tv_step);
        img_rentalinfo = findViewById(R.id.img_rentalinfo);
    }

    /**
     * Builds four typefaces from assets, each created once and shared by the views that use it. It
     * must run after init has found those views.
     */
    public void set_typeface() {
        Typeface font_meduim = Typeface.createFromAsset(getAssets(), "avenirnextmediumCn.ttf");
        bookingtxt.setTypeface(font_meduim);
        tv_ownername.setTypeface(font_meduim);
        renttext.setTypeface(font_meduim);
        tv_selectrent.setTypeface(font_meduim);

        Typeface font_demi = Typeface.createFromAsset(getAssets(), "avenirnextdemibold.ttf");
        tv_carname.setTypeface(font_demi);

        Typeface font_regular = Typeface.createFromAsset(getAssets(), "avenirnextregular.otf");
        tv_rentto.setTypeface(font_regular);
        tv_rentfrom.setTypeface(font_regular);
        edt_dateto.setTypeface(font_regular);
        edt_datefrom.setTypeface(font_regular);
        perday.setTypeface(font_regular);
        permonth.setTypeface(font_regular);
        perweek.setTypeface(font_regular);

        Typeface font_bold = Typeface.createFromAsset(getAssets(), "avenirnextbold.otf");
        tv_step.setTypeface(font_bold);
    }

    /**
     * Counts days with the same method as the step button. A parse failure leaves that side at the
     * current moment, and a to-date before the from-date gives a negative count.
     */
    public int getDaysCount(String from, String To) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date convertedfromDate = new Date();
        try {
            convertedfromDate = dateFormat.parse(from);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date convertedtoDate = new Date();
        try {
            convertedtoDate = dateFormat.parse(To);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Rounded like the step button's count. A from on the 1st and a to on the 31st of the
        // same month give 30, which the to-picker maps to month.
        int dayCount = (int) Math.round((convertedtoDate.getTime() - convertedfromDate.getTime()) / (1000.0 * 60 * 60 * 24));
        return dayCount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;
        switch (item.getItemId()) {
            // home is the up arrow enabled in init. Finishing closes this screen without saving
            // anything.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                // Other items keep the default menu handling and its return value.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Loads the signed-in user's profile into the two lists while a progress dialog is shown. It
     * relies on credentials, set in init, for the token header.
     */
    public void get_profilevolley() {
        // Fresh lists are made on each call, so any earlier results are dropped before the new
        // response arrives.
        datalist = new ArrayList<>();
        data_typespecifylist = new ArrayList<>();
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touching outside does not close the dialog. Only the response or error callbacks dismiss
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = "https://rest.rental-api.example/me";
        Log.e("url= ", url);
        // A null body makes this JsonObjectRequest a GET.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                dialog.dismiss();
                try {
                    Log.e("profileres", "" + res);
                    // The response must nest data_basic and data_type_specified under data. Any
                    // missing key or wrong type throws JSONException and skips the rest.
                    JSONObject obj = res.getJSONObject("data");
                    JSONObject data_basic = obj.getJSONObject("data_basic");
                    String email = data_basic.getString("email");
                    String User_name = data_basic.getString("first_n") + " " + data_basic.getString("last_n");
                    Log.e("email", data_basic.getString("email") + "e");
                    JSONObject data_specified = obj.getJSONObject("data_type_specified");
                    Log.e("phoneno", data_specified.getString("phone") + "e");

                    // datalist is filled before data_typespecifylist. A JSONException while
                    // building the second entry leaves datalist with one entry and the other list
                    // empty.
                    datalist.add(new DataBasic(
                            data_basic.getInt("id"),
                            data_basic.getInt("type"),
                            data_basic.getInt("role"),
                            data_basic.getString("email"),
                            data_basic.getString("first_n"),
                            data_basic.getString("last_n"),
                            data_basic.getInt("sex"),
                            data_basic.getString("rating"),
                            data_basic.getString("photo"),
                            data_basic.getString("stripe_account_id"),
                            data_basic.getString("stripe_account_last4"),
                            data_basic.getString("stripe_account_file_id"),
                            data_basic.getString("stripe_account_file_id"),
                            data_basic.getString("stripe_tos_accepted"),
                            data_basic.getString("stripe_tos_acceptance_dt"),
                            data_basic.getInt("stripe_tos_acceptance_ip"),
                            data_basic.getString("stripe_tos_acceptance_ua"),
                            data_basic.getString("stripe_customer_id"),
                            data_basic.getString("stripe_customer_last4"),
                            data_basic.getString("stripe_customer_brand"),
                            data_basic.getString("stripe_customer_funding"),
                            data_basic.getString("stripe_ssn_last4")
                    ));


                    // Arguments are positional and must follow the DataTypeSpecified constructor's
                    // parameter order.
                    data_typespecifylist.add(new DataTypeSpecified(
                            data_specified.getInt("id"),
                            data_specified.getInt("country_id"),
                            data_specified.getInt("state_id"),
                            data_specified.getInt("city_id"),
                            data_specified.getString("state"),
                            data_specified.getString("city"),
                            data_specified.getString("h_no"),
                            data_specified.getString("street"),
                            data_specified.getString("zip"),
                            data_specified.getString("address"),
                            data_specified.getString("dob"),
                            data_specified.getString("phone"),
                            data_specified.getInt("verified"),
                            data_specified.getString("bg_check_status"),
                            data_specified.getInt("available_in_days"),
                            data_specified.getString("history_platforms"),
                            data_specified.getInt("history_status_uberx"),
                            data_specified.getInt("history_status_lyft"),
                            data_specified.getString("license_number"),
                            data_specified.getString("license_expired"),
                            data_specified.getInt("license_age"),
                            data_specified.getString("license_state"),
                            data_specified.getString("wants_platforms"),
                            data_specified.getString("wants_vehicle_types"),
                            data_specified.getString("wants_rental_periods"),
                            data_specified.getString("wants_schedule_sun"),
                            data_specified.getString("wants_schedule_mon"),
                            data_specified.getString("wants_schedule_tue"),
                            data_specified.getString("wants_schedule_wed"),
                            data_specified.getString("wants_schedule_thu"),
                            data_specified.getString("wants_schedule_fri"),
                            data_specified.getString("wants_schedule_sat"),
                            data_specified.getString("wants_days"),
                            data_specified.getString("about"),
                            data_specified.getString("checkr_candidate_id"),
                            data_specified.getString("checkr_report_id"),
                            data_specified.getString("checkr_report_status_raw"),
                            data_specified.getString("checkr_motor_vehicle_report_id"),
                            data_specified.getString("checkr_motor_vehicle_report_status_raw"),
                            data_specified.getString("checkr_dt"),
                            data_specified.getInt("checkr_ip"),
                            data_specified.getString("checkr_candidate_id")
                    ));

                } catch (JSONException e) {
                    // The failure is only logged and the dialog closed. The lists keep whatever
                    // was added before the exception.
                    Log.e("catch exp= ", e.toString());
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog. The lists stay empty and no
                // message is shown.
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Requested-With", "XMLHttpRequest");
                // The token is read from the "token" preferences on each send and is null if it
                // was never stored.
                headers.put("X-Access-Token", credentials.getString("token", null));

                return headers;
            }
        };
        // A 50-second timeout with 0 retries means a single attempt before the error listener
        // runs.
        int socketTimeout = 50000; // 50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // The app's one shared request queue sends the request.
        queue.add(request);
    }


}
