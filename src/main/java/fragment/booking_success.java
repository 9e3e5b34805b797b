/*
 * Confirms a finished booking. onCreateView inflates the layout and calls init, which binds the
 * views, applies asset fonts, and fills the car photo, owner photo and car name from the
 * "rentvalues" preferences. The instant booking panel is shown only when the "details" preferences
 * hold is_instantbook as true. Both action links start Menu_activity and finish the host activity,
 * and one of them adds an extra that selects the reservations screen.
 */
package fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class booking_success extends Fragment {

    /**
     * Opened in init and read only for the is_instantbook flag, while pref holds the rental values
     * shown on screen.
     */
    SharedPreferences details;

    TextView tv_carname,tv_thankyoutxt,tv_thankyoutxt1,tv_gotoreservation,tv_instantbooking,tv_instantbookingtxt,tv_browsemorecar;
    ImageView carimage;
    CircleImageView ownerimage;
    SharedPreferences pref;
    LinearLayout instantlayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.booking_sucess,container,false);
        // init must run before the listeners below are set, because it is what assigns the view
        // fields. Calling setOnClickListener on them any earlier would throw NullPointerException.
        init(v);

        tv_browsemorecar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(getActivity(),Menu_activity.class);
                startActivity(in);
                // Finishing the host activity removes it from the back stack, so pressing Back
                // from the menu does not return to this confirmation.
                getActivity().finish();
            }
        });

        tv_gotoreservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens My reservations, as a push notification does, where the new application is listed.
                Intent in=new Intent(getActivity(),Menu_activity.class);
                in.putExtra("menuFragment","myreservations");
                startActivity(in);
                getActivity().finish();
            }
        });

        return v;
    }

    public void init(View v){
        details=getActivity().getSharedPreferences("details",Context.MODE_PRIVATE);
        carimage=v.findViewById(R.id.carimage);
        ownerimage=v.findViewById(R.id.ownerimage);
        tv_carname=v.findViewById(R.id.tv_carname);
        tv_thankyoutxt=v.findViewById(R.id.tv_thankyoutxt);
        tv_thankyoutxt1=v.findViewById(R.id.tv_txt1);
        tv_gotoreservation=v.findViewById(R.id.tv_backtoreservation);
        tv_instantbooking=v.findViewById(R.id.tv_instantbooking);
        tv_instantbookingtxt=v.findViewById(R.id.tv_instantbooking1);
        tv_browsemorecar=v.findViewById(R.id.tv_browsemorecar);
        instantlayout=v.findViewById(R.id.instant_booklayout);

        // Each font is read from the app assets by file name every time the view is built. A name
        // that does not match an asset file makes createFromAsset fail at runtime.
        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextdemibold.ttf");
        tv_carname.setTypeface(font_demi);
        tv_thankyoutxt.setTypeface(font_demi);

        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextmediumCn.ttf");
        tv_thankyoutxt1.setTypeface(font_meduim);
        tv_gotoreservation.setTypeface(font_meduim);

        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextbold.otf");
        tv_instantbooking.setTypeface(font_bold);
        tv_browsemorecar.setTypeface(font_bold);

        Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextregular.otf");
        tv_instantbookingtxt.setTypeface(font_regular);

        pref=getActivity().getSharedPreferences("rentvalues",Context.MODE_PRIVATE);

        // TextUtils.isEmpty is true for both null and "", so Picasso is only asked to load a real
        // string. If that image fails to load, the carlist drawable is shown instead.
        if (!TextUtils.isEmpty(pref.getString("carimage",null)))
            Picasso.with(getActivity()).load(pref.getString("carimage",null)).error(R.drawable.carlist).into(carimage);

        if (!TextUtils.isEmpty(pref.getString("ownerimage",null)))
            Picasso.with(getActivity()).load(pref.getString("ownerimage",null)).error(R.drawable.carlist).into(ownerimage);

        // A missing carname key yields null, which setText shows as empty text.
        tv_carname.setText(pref.getString("carname",null));

        // The panel is only ever made visible here. When the flag is false or absent, the layout's
        // own visibility setting stays in force.
        if(details.getBoolean("is_instantbook",false))
            instantlayout.setVisibility(View.VISIBLE);
    }

}
