/*
 * Binds a list of Carlist_getset records into RecyclerView rows. onCreateViewHolder inflates a
 * row, and the inner ViewHolder looks up its widgets once. onBindViewHolder then fills those
 * widgets for one position with fonts, name, prices, car and owner images, rating and distance.
 * Tapping a row opens Cardetails with that record's id. The geo_lat and geo_lng strings only
 * decide whether the distance line is shown, while the distance itself comes from the record. An
 * exception while binding is logged and stops the remaining steps for that row.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.driver.hyrecar.Cardetails;
import com.driver.hyrecar.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import getter_setter.Carlist_getset;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context; ArrayList<Carlist_getset>cardata;
    /**
     * Both default to empty, so an adapter built with the two-argument constructor hides the
     * distance line in every row.
     */
    String geo_lat="",geo_lng="";
    public CarListAdapter(Context context, ArrayList<Carlist_getset> cardata,String geo_lat,String geo_lng) {
        this.context=context;
        this.cardata=cardata;
        this.geo_lat=geo_lat; this.geo_lng=geo_lng;
        notifyDataSetChanged();
    }
    public CarListAdapter(Context context, ArrayList<Carlist_getset> cardata) {
        this.context=context;
        this.cardata=cardata;
        notifyDataSetChanged();
    }

    /**
     * Every row uses the same layout whatever viewType is. Passing false for attach leaves adding
     * the view to the RecyclerView.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.carlistadapter, parent, false);
        // Return a new holder instance
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder (final RecyclerView.ViewHolder holder ,  final int position){
        final ViewHolder viewHolder = (ViewHolder) holder;

        // The whole bind sits in one try, so a null price or an unparsable rating throws here, is
        // logged below and skips every later step, including the click listener.
        try {

            // The typefaces are created from the asset files again on each bind.
            Typeface font_demi = Typeface.createFromAsset(context.getAssets(), "avenirnextdemi.otf");
            viewHolder.carname.setTypeface(font_demi);

            Typeface font_bold = Typeface.createFromAsset(context.getAssets(), "avenirnextbold.otf");
            viewHolder.rentdaily.setTypeface(font_bold);
            viewHolder.rentweekly.setTypeface(font_bold);
            viewHolder.rentmonthly.setTypeface(font_bold);

            Typeface font_meduim = Typeface.createFromAsset(context.getAssets(), "avenirnextmediumCn.ttf");
            viewHolder.perday.setTypeface(font_meduim);
            viewHolder.perweek.setTypeface(font_meduim);
            viewHolder.permonth.setTypeface(font_meduim);
            viewHolder.tv_owerratingtext.setTypeface(font_meduim);
            viewHolder.tv_distance.setTypeface(font_meduim);

            Log.e("carname",cardata.get(position).getCarPhoto()+"e"+cardata.get(position).getId()) ;
            // The title is mark, year and model joined by single spaces; a null part prints as
            // "null" through string concatenation.
            viewHolder.carname.setText(cardata.get(position).getMark()+" "+ cardata.get(position).getYear()+" "+cardata.get(position).getModel());

            // Prices are stored in cents
            viewHolder.rentdaily.setText("$ "+String.format("%.2f", Float.parseFloat(String.valueOf(cardata.get(position).getP2pPriceDaily().intValue()/100f))));
            // intValue drops any fraction of a cent before dividing by 100, so 4599 becomes 45.99
            // and shows "$ 45.99". String.format uses the device's default locale, so the decimal
            // separator follows it.
            viewHolder.rentweekly.setText("$ "+String.format("%.2f", Float.parseFloat(String.valueOf(cardata.get(position).getP2pPriceWeekly().intValue()/100f))));
            viewHolder.rentmonthly.setText("$ "+String.format("%.2f", Float.parseFloat(String.valueOf(cardata.get(position).getP2pPriceMonthly().intValue()/100f))));

            // With an empty photo URL, no load is started: the row shows the fallback drawable.
            if (!TextUtils.isEmpty(cardata.get(position).getCarPhoto())) {
            // fit() waits until the ImageView is measured and scales the image to its size, and a
            // failed load shows the carlist drawable. Both callbacks hide the progress bar, so the
            // spinner stays visible only while a load is pending.
            Picasso.with(context).load(cardata.get(position).getCarPhoto())
            .error(R.drawable.carlist).fit().into(viewHolder.carimage, new Callback() {
                @Override
                public void onSuccess() {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
                @Override
                public void onError() {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            });
        } else {
                // Holders are reused, so a load started for an earlier row could still finish into
                // this ImageView; cancelling it keeps the fallback drawable in place.
                Picasso.with(context).cancelRequest(viewHolder.carimage);
                viewHolder.carimage.setImageResource(R.drawable.carlist);
                viewHolder.progressBar.setVisibility(View.GONE);
        }

            // The rating is a string parsed as a float, so "4.5" shows four and a half stars.
            // Indicator mode and no focus make the bar display-only.
            viewHolder.ratingBar.setRating(Float.parseFloat(cardata.get(position).getRating()));
            viewHolder.ratingBar.setIsIndicator(true);
            viewHolder.ratingBar.setFocusable(false);

            // With an empty owner photo no load starts, and the image keeps whatever the reused
            // holder last showed.
            if (!TextUtils.isEmpty(cardata.get(position).getPhoto())) {
                if (cardata.get(position).getPhoto().length()>0) {
                    Picasso.with(context).load(cardata.get(position).getPhoto())
                            .error(R.drawable.user).fit().into(viewHolder.ownerimage);
                }   }
            // The listener keeps the bind-time position and reads the id from cardata at click
            // time.
            viewHolder.carlistlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardata.size()>0){
                        Intent i=new Intent(context, Cardetails.class);
                        i.putExtra("id", cardata.get(position).getId());
                        context.startActivity(i);
                    }


                }
            });
            // The line is hidden only when both coordinates are empty. Otherwise the record's
            // distance is rounded, so 3.14159 shows "3.14 miles from you".
            if(TextUtils.isEmpty(geo_lat) && TextUtils.isEmpty(geo_lng)){
                viewHolder.tv_distance.setVisibility(View.GONE);
            }else{
                viewHolder.tv_distance.setText(roundTwoDecimals(cardata.get(position).getDistanceinmiles())+ " miles from you");
            }
        }catch (Exception e){
            Log.e("error_adap","Error: " + Log.getStackTraceString(e));
        }

    }

    @Override
    public int getItemCount() {
        return cardata.size();
    }

    /**
     * Haversine formula with an Earth radius of 3958.75 miles, returning the great-circle distance
     * in miles. Two points one degree of latitude apart on the same meridian give c ≈ 0.017453 and
     * about 69.09 miles.
     */
    public double distanceinmiles(float lat_a, float lng_a, float lat_b, float lng_b) {
        double earthRadius = 3958.75;
        double latDiff = Math.toRadians(lat_b - lat_a);
        double lngDiff = Math.toRadians(lng_b - lng_a);
        double a = Math.sin(latDiff /2) * Math.sin(latDiff /2) +
                Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b)) *
                        Math.sin(lngDiff /2) * Math.sin(lngDiff /2);
        // atan2 of sqrt(a) and sqrt(1-a) gives the central angle in radians; it stays accurate for
        // very close points and for points on opposite sides of the Earth.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double distance = earthRadius * c;
        return distance;
    }
    /**
     * The value is formatted and then reparsed. For example, 3.14159 becomes 3.14 and 2.0 prints
     * as "2.0". DecimalFormat uses US symbols, so the reparse reads the point under any locale.
     */
    double roundTwoDecimals(double d)
    {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }
    /**
     * Holds the row's widgets, looked up once per inflated view, so each bind avoids calling
     * findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView carname,rentdaily,rentweekly,rentmonthly,perday,perweek,permonth,tv_owerratingtext,tv_distance;
        ImageView carimage;
        LinearLayout carlistlayout;
        CircleImageView ownerimage;
        TextView text2;
        LinearLayout choose;
        RatingBar ratingBar;

        ProgressBar progressBar;
        public ViewHolder(View itemView) {
            super(itemView);
            carname = itemView.findViewById(R.id.tv_carname);
            rentdaily = itemView.findViewById(R.id.tv_rentdaily);
            rentweekly = itemView.findViewById(R.id.tv_rentweekly);
            rentmonthly = itemView.findViewById(R.id.tv_rentmonthly);
            carimage = itemView.findViewById(R.id.carimage);
            perday = itemView.findViewById(R.id.perday);
            perweek = itemView.findViewById(R.id.perweek);
            permonth = itemView.findViewById(R.id.permonth);
            tv_owerratingtext = itemView.findViewById(R.id.tv_owerratingtext);
            carlistlayout = itemView.findViewById(R.id.carlistlayout);
            ownerimage = itemView.findViewById(R.id.profile_image);
            progressBar=itemView.findViewById(R.id.progressBar1) ;
            ratingBar=itemView.findViewById(R.id.ratingBar) ;
            tv_distance=itemView.findViewById(R.id.tv_distance);
        }
    }
}
