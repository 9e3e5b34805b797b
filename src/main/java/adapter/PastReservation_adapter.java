/*
 * Shows reservation history rows built from raw JSONObjects. onBindViewHolder applies fonts
 * through SetTypeface, then reads the car (stored as the string "false" when there is none), the
 * pickup and drop-off dates and the status codes from each object. Dates are parsed and printed in
 * the New York time zone. The rent-again label is chosen from the car's status, and its click
 * handler reads that label back to decide between opening the dashboard with the car's zip saved
 * and opening Cardetails. Tapping the row passes the record to MyReservations.showDetail.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.driver.hyrecar.Cardetails;
import com.driver.hyrecar.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fragment.dashboardfragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PastReservation_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Each element is one reservation object. The adapter keeps the caller's list, so getItemCount
     * and every bind read its current contents.
     */
    ArrayList<JSONObject> reservationlist;

    public PastReservation_adapter(Context context, ArrayList<JSONObject> reservationlist) {
        this.context = context;
        this.reservationlist = reservationlist;
    }
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.past_reservationadapter, parent, false);

        // Return a new holder instance
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        try {
            SetTypeface(viewHolder);
            // getString turns any value into its string form, so a JSON boolean false and the text
            // "false" both mean no car. A car object passes and is read with getJSONObject.
            if (!reservationlist.get(position).getString("car").equals("false")) {
                // The car title is mark, model and year in that order, separated by spaces.
                viewHolder.tv_carname.setText(reservationlist.get(position).getJSONObject("car").getString("mark")+" "+ reservationlist.get(position).getJSONObject("car").getString("model")+" "+ reservationlist.get(position).getJSONObject("car").getString("year"));
            }else{
                viewHolder.tv_carname.setText("");
            }
                if (!reservationlist.get(position).getString("car").equals("false")) {
                    // The large image uses the first entry of car_photos only if the array is
                    // non-empty and that photo is non-empty. The small round image uses the car's
                    // own photo field. A missing key throws a JSONException that the outer catch
                    // logs.
                    if(reservationlist.get(position).getJSONObject("car").getJSONArray("car_photos").length()>0
                    && !TextUtils.isEmpty(reservationlist.get(position).getJSONObject("car").getJSONArray("car_photos").getJSONObject(0).getString("photo"))) {
                        Picasso.with(context).load(reservationlist.get(position).getJSONObject("car").getJSONArray("car_photos").getJSONObject(0).getString("photo"))
                            .error(R.drawable.carlist).into(viewHolder.carImage);
                    }
                    if (!TextUtils.isEmpty(reservationlist.get(position).getJSONObject("car").getString("photo"))) {
                        Picasso.with(context).load(reservationlist.get(position).getJSONObject("car").getString("photo"))
                                .error(R.drawable.carlist).into(viewHolder.smallimage);
                    }
                }
                // Both formats are pinned to New York time, so the shown wall-clock time matches
                // the server string. "hh:mm a" prints a 12-hour clock, so 14:30:00 shows as 02:30
                // PM.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                SimpleDateFormat dateFormatoutput = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                dateFormatoutput.setTimeZone(TimeZone.getTimeZone("America/New_York"));

                // Records without rental_id get no dates, so both date views keep the layout's
                // text.
                if (reservationlist.get(position).has("rental_id")) {

                    // A rental_id of "0", or a pickup date that getString returns as "null" for
                    // JSON null, falls back to the wanted start date below.
                    if (!reservationlist.get(position).getString("rental_id").equals("0") &&
                            !reservationlist.get(position).getString("confirmed_pickup_dt").equals("null")) {
                        Date pickupDate = dateFormat.parse(reservationlist.get(position).getString("confirmed_pickup_dt"));
                        viewHolder.tv_rentalstarted.setText(dateFormatoutput.format(pickupDate));
                        // With a confirmed drop-off the row shows both confirmed dates, labelled
                        // as started and ending.
                        if (reservationlist.get(position).has("confirmed_dropoff_dt")
                                && !reservationlist.get(position).getString("confirmed_dropoff_dt").equals("null")) {
                            Date dropoffDate = dateFormat.parse(reservationlist.get(position).getString("confirmed_dropoff_dt"));
                            viewHolder.tv_rentalend.setText(dateFormatoutput.format(dropoffDate));
                            viewHolder.rental_txt.setText("Rental Started");
                            viewHolder.rental_txt1.setText("Rental Ends");
                        } else {
                            // Without a drop-off the end is estimated from the pickup plus
                            // rental_days. A pickup at 10:00 AM with rental_days 3 shows 10:00 AM
                            // three days later.
                            Date d = dateFormat.parse(reservationlist.get(position).getString("confirmed_pickup_dt"));
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(d);
                            viewHolder.rental_txt.setText("Rental Starts");
                            viewHolder.rental_txt1.setText("Estimated Rental End Date");
                            // Adding to DAY_OF_YEAR carries into the next month or year when
                            // needed.
                            cal.add(Calendar.DAY_OF_YEAR, reservationlist.get(position).getInt("rental_days"));
                            viewHolder.tv_rentalend.setText(dateFormatoutput.format(cal.getTime()));
                        }
                    } else {
                        // Before a confirmed rental, the start is wants_start_dt and the end is
                        // that date plus wants_days_number days. The same parse-and-add steps are
                        // used as above.
                        Date wantsStartDate = dateFormat.parse(reservationlist.get(position).getString("wants_start_dt"));
                        viewHolder.tv_rentalstarted.setText(dateFormatoutput.format(wantsStartDate));
                        Date d = dateFormat.parse(reservationlist.get(position).getString("wants_start_dt"));
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d);
                        viewHolder.rental_txt.setText("Want to Starts");
                        viewHolder.rental_txt1.setText("Estimated Rental End Date");
                        cal.add(Calendar.DAY_OF_YEAR, reservationlist.get(position).getInt("wants_days_number"));
                        viewHolder.tv_rentalend.setText(dateFormatoutput.format(cal.getTime()));
                    }
                }

            String text="";
            // Status 0 or 1 shows an applied message, 2 hands off to rental_status, 3 means
            // rejected and 4 means cancelled by the user. Any other value leaves the status view
            // unchanged.
            switch (reservationlist.get(position).getInt("status")) {
                case 0:
                case 1:
                    text = "You have applied for this offer";
                    viewHolder.tv_remiainingdays.setText(text);
                    break;
                case 2:
                    // rental_status is compared as a string, so a numeric 3 in the JSON still
                    // matches "3" through getString. Codes 7 and 8 read "Finished" like 3, and
                    // values outside 0–8 set no text.
                    switch (reservationlist.get(position).getString("rental_status")) {
                        case "0":
                            // rental_extended must be convertible to an int; only the value 1 adds
                            // "extended" to the active message.
                            if(reservationlist.get(position).getInt("rental_extended")==1)
                                text = "Active and extended rental";
                            else
                                text = "Active rental";
                            viewHolder.tv_remiainingdays.setText(text);
                            break;

                        case "1":
                            text = "Cancelled by Owner";
                            viewHolder.tv_remiainingdays.setText(text);
                            break;

                        case "2":
                            text = "Cancelled by You";
                            viewHolder.tv_remiainingdays.setText(text);
                            break;

                        case "3":
                            text = "Finished";
                            viewHolder.tv_remiainingdays.setText(text);
                            break;

                        case "4":
                            text = "Waiting for payment";
                            viewHolder.tv_remiainingdays.setText(text);
                            break;

                        case "5":
                            text = "Waiting for insurance";
                            viewHolder.tv_remiainingdays.setText(text);
                            break;

                        case "6":
                            text = "Pending for owner's confirmation of pickup";
                            viewHolder.tv_remiainingdays.setText(text);
                            break;

                        case "7":
                        case "8":
                            text = "Finished";
                            viewHolder.tv_remiainingdays.setText(text);
                            break;
                    }
                    break;
                case 3:
                    text = "Owner has rejected your application";
                    viewHolder.tv_remiainingdays.setText(text);
                    break;
                case 4:
                    text = "You have cancelled this application";
                    viewHolder.tv_remiainingdays.setText(text);
                    break;
            }

                // "Rent again" appears only when there is a car and its status is 1. No car, or
                // any other car status, shows "Shows similar cars".
                if (!reservationlist.get(position).getString("car").equals("false")) {
                    if (reservationlist.get(position).getJSONObject("car").getInt("status") != 1) {
                        viewHolder.tv_rentagain.setText("Shows similar cars");
                    } else {
                        viewHolder.tv_rentagain.setText("Rent again");
                    }
                }else{
                    viewHolder.tv_rentagain.setText("Shows similar cars");
                }
            // The click handler chooses its action by comparing the label text, so this string
            // must match the one set above exactly.
            viewHolder.tv_rentagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(viewHolder.tv_rentagain.getText().toString().equals("Shows similar cars")){
                            // The cast requires context to be a FragmentActivity.
                            FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
                            // The car's zip is stored as "location", and the earlier value is kept
                            // as "curr_location". commit writes synchronously, so both are saved
                            // before the fragment transaction below runs.
                            SharedPreferences location = context.getSharedPreferences("location", Context.MODE_PRIVATE);
                            String curr_loc = location.getString("location", "");
                            final SharedPreferences.Editor editloactionpref = location.edit();
                            if (!reservationlist.get(position).getString("car").equals("false")) {
                                Log.e("loc_pickup",reservationlist.get(position).getJSONObject("car").getString("zip")+"");
                                editloactionpref.putString("location",reservationlist.get(position).getJSONObject("car").getString("zip"));
                                editloactionpref.putString("curr_location", curr_loc);
                                editloactionpref.commit();
                            }
                            // A new dashboardfragment replaces the content of frame_layout, and
                            // then one back-stack entry is popped.
                            Fragment dash = new dashboardfragment();
                            fm.beginTransaction().replace(R.id.frame_layout, dash).commit();
                            fm.popBackStack();
                        }else {
                            Intent intent = new Intent(context, Cardetails.class);
                            // The car id comes as a string and is parsed to an int for the extra.
                            // A non-numeric id throws NumberFormatException, which the
                            // JSONException catch here does not handle.
                            intent.putExtra("id", Integer.parseInt(reservationlist.get(position).getJSONObject("car").getString("id")));
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // The row tap passes the view and this position's raw JSON record to the static
            // MyReservations.showDetail.
            viewHolder.itemView.setOnClickListener(v -> fragment.MyReservations.showDetail(v, reservationlist.get(position)));
        } catch (Exception e) {
            Log.e("error_adap", "Error: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        return reservationlist.size();
    }

    /**
     * Creates three typefaces from asset files on every call and applies them to the row's text
     * views; it runs at the start of each bind.
     */
    public void SetTypeface(ViewHolder viewHolder) {

        Typeface font_demi = Typeface.createFromAsset(context.getAssets(), "avenirnextdemibold.ttf");
        viewHolder.tv_carname.setTypeface(font_demi);

        Typeface font_meduim = Typeface.createFromAsset(context.getAssets(), "avenirnextmediumCn.ttf");
        viewHolder.rental_txt.setTypeface(font_meduim);
        viewHolder.rental_txt1.setTypeface(font_meduim);
        viewHolder.tv_rentalstarted.setTypeface(font_meduim);
        viewHolder.tv_rentalend.setTypeface(font_meduim);
        viewHolder.tv_remiainingdays.setTypeface(font_meduim);

        Typeface font_bold = Typeface.createFromAsset(context.getAssets(), "avenirnextbold.otf");
        viewHolder.tv_rentagain.setTypeface(font_bold);

    }

    /**
     * Holds the row's widgets, looked up once per inflated view. tv_waitingowner, tv_driving and
     * tv_isurrance are not assigned in this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_carname, rental_txt,rental_txt1,tv_rentalstarted, tv_rentalend;
        TextView tv_remiainingdays,tv_rentagain;
        ImageView carImage;
        CircleImageView smallimage;
        TextView tv_waitingowner, tv_driving, tv_isurrance;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_carname = itemView.findViewById(R.id.tv_carname);
            rental_txt= itemView.findViewById(R.id.rental_txt);
            rental_txt1= itemView.findViewById(R.id.rental_txt1);
            tv_rentalstarted = itemView.findViewById(R.id.tv_rentalstarted);
            tv_rentalend = itemView.findViewById(R.id.tv_rentalend);
            tv_remiainingdays = itemView.findViewById(R.id.tv_remainingdays);
            carImage = itemView.findViewById(R.id.carimage);
            smallimage = itemView.findViewById(R.id.smallcarimage);
            tv_rentagain = itemView.findViewById(R.id.tv_rentagain);


            // A non-recyclable holder is not returned to the shared pool for another position. A
            // row whose bind skips a step therefore shows the layout's defaults rather than
            // another reservation's data.
            setIsRecyclable(false);
        }
    }
}
