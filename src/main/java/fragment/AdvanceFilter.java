package fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.driver.hyrecar.R;

/**
 * Filter dialog of the car search. Its target is dashboardfragment (request code
 * ADVANCE_FILTER_REQUEST_CODE). It shows the values the search uses: those saved in "advancefiltervalues",
 * else the dashboard's current ones. Apply saves them and answers RESULT_OK with them as extras;
 * Reset clears the saved values and answers RESULT_OK with no extras.
 */
public class AdvanceFilter extends DialogFragment {

    /**
     * The saved keys, in the order of the fields. The search takes make_id, model_id and year_id
     * (the last three) only from the saved values, so the answer carries the others.
     */
    static final String[] keys={"daily_from","daily_to","weekly_from","weekly_to","monthly_from","monthly_to","yearly_from","yearly_to","distance","make_id","model_id","year_id"};
    EditText[] fields;
    TextView tv_apply,tv_reset;
    SharedPreferences prefadvancefilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.advancefilter,container,false);
        getDialog().setTitle("Advance Filter");
        prefadvancefilter = getActivity().getSharedPreferences("advancefiltervalues", Context.MODE_PRIVATE);

        fields=new EditText[]{v.findViewById(R.id.edt_dailyfrom),v.findViewById(R.id.edt_dailyto),
                v.findViewById(R.id.edt_weeklyfrom),v.findViewById(R.id.edt_weeklyto),
                v.findViewById(R.id.edt_monthlyfrom),v.findViewById(R.id.edt_monthlyto),
                v.findViewById(R.id.edt_yearfrom),v.findViewById(R.id.edt_yearto),
                v.findViewById(R.id.edt_distance),v.findViewById(R.id.edt_makeid),
                v.findViewById(R.id.edt_modelid),v.findViewById(R.id.edt_yearid)};
        tv_apply=v.findViewById(R.id.tv_apply);
        tv_reset=v.findViewById(R.id.tv_reset);

        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextmediumCn.ttf");
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextbold.otf");
        tv_apply.setTypeface(font_bold);
        tv_reset.setTypeface(font_bold);

        // The search's own values stand in for any key that has not been saved yet.
        dashboardfragment search=(dashboardfragment)getTargetFragment();
        String[] current={search.daily_from,search.daily_to,search.weekly_from,search.weekly_to,search.monthly_from,search.monthly_to,
                search.yearly_from,search.yearly_to,search.distance,search.make_id,search.model_id,search.year_id};
        for (int i = 0; i < keys.length; i++) {
            fields[i].setText(prefadvancefilter.getString(keys[i],current[i]));
            fields[i].setTypeface(font_meduim);
        }

        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit=prefadvancefilter.edit();
                Intent values=new Intent();
                for (int i = 0; i < keys.length; i++) {
                    edit.putString(keys[i],fields[i].getText().toString());
                    if (i < 9) {
                        values.putExtra(keys[i],fields[i].getText().toString());
                    }
                }
                edit.commit();
                dismiss();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, values);
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefadvancefilter.edit().clear().commit();
                dismiss();
                // An Intent without extras tells the search to start over.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            }
        });

        return v;
    }
}
