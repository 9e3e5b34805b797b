/*
 * Shows reviews from Feedback_getset records in RecyclerView rows. Each bound row gets fonts from
 * assets, the reviewer's full name, the comment, a display-only star rating and, when present, the
 * reviewer's photo. Any exception during a bind is logged and ends that row's remaining steps.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.driver.hyrecar.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import getter_setter.Feedback_getset;

import java.util.ArrayList;

public class Feedback_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context; ArrayList<Feedback_getset>feedbackdata;
    public Feedback_adapter(Context context, ArrayList<Feedback_getset> feedbackdata) {
        this.context=context;
        this.feedbackdata=feedbackdata;

    }
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.feedback, parent, false);
        // Return a new holder instance
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder (final RecyclerView.ViewHolder holder , final int position){
        final ViewHolder viewHolder = (ViewHolder) holder;
        // A rating that does not parse as a float, or a null photo, throws inside this try, so the
        // steps after it are skipped for that row.
        try {

            Typeface font_demi = Typeface.createFromAsset(context.getAssets(), "avenirnextdemibold.ttf");
            viewHolder.username.setTypeface(font_demi);

            Typeface font_meduim = Typeface.createFromAsset(context.getAssets(), "avenirnextmediumCn.ttf");
            viewHolder.usercomment.setTypeface(font_meduim);
            // First and last name are joined by one space; a missing part prints as "null".
            viewHolder.username.setText(feedbackdata.get(position).getFirst_n() + " "+feedbackdata.get(position).getLast_n());
            viewHolder.usercomment.setText(feedbackdata.get(position).getComment());
            // The rating string is parsed as a float, so "3" shows three stars.
            viewHolder.ratingBar.setRating(Float.parseFloat(feedbackdata.get(position).getRating()));
            viewHolder.ratingBar.setIsIndicator(true);
            viewHolder.ratingBar.setFocusable(false);

            // An empty photo string starts no load, so the recycled image stays as it was. A load
            // that fails shows the user drawable.
            if(feedbackdata.get(position).getPhoto().length()>0){
                Picasso.with(context).load(feedbackdata.get(position).getPhoto()).error(R.drawable.user).into(viewHolder.user_image);
            }
        }catch (Exception e){
            Log.e("error_adap","Error: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        return feedbackdata.size();
    }

    /**
     * Widget references are looked up once when the row is inflated; only the four used by the
     * bind are assigned.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView username,usercomment;
        CircleImageView user_image;
        LinearLayout carlistlayout,choose;
        RatingBar ratingBar;
        public ViewHolder(View itemView) {
            super(itemView);
            username=itemView.findViewById(R.id.username);
            usercomment=itemView.findViewById(R.id.user_comment);
            user_image=itemView.findViewById(R.id.user_image);
            ratingBar=itemView.findViewById(R.id.ratingBar);
        }
    }
}
