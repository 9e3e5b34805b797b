/*
 * Second booking step, opened by BookNowStep1 for a driver whose background check is not done. It
 * asks for the driver details the booking and the check need, writes them to the "details"
 * preferences under the keys the agreement screen and its contract URL read, copies the chosen
 * dates from "rentvalues", and then opens BookNowStep3.
 */
package fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.driver.hyrecar.R;

/**
 * Built on android.app.Fragment, not the support library, so the next step is swapped in through
 * getFragmentManager() into R.id.content_frame. Nothing is written until every field passes the
 * check.
 */
public class BookNowStep2 extends Fragment {
    TextView tv_driverdetails, tv_step;
    /**
     * The thirteen driver inputs; the fields array in onCreateView sets the order in which they
     * are checked.
     */
    EditText edt_firstname, edt_lastname, edt_licensenumber, edt_licensestate, edt_licenseexpiry, edt_dob, edt_phone,
            edt_hno, edt_street, edt_city, edt_state, edt_zip, edt_ssn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.booknow_step2, container, false);
        tv_driverdetails = v.findViewById(R.id.tv_driverdetails);
        tv_step = v.findViewById(R.id.tv_step2);
        edt_firstname = v.findViewById(R.id.edt_firstname);
        edt_lastname = v.findViewById(R.id.edt_lastname);
        edt_licensenumber = v.findViewById(R.id.edt_licensenumber);
        edt_licensestate = v.findViewById(R.id.edt_licensestate);
        edt_licenseexpiry = v.findViewById(R.id.edt_licenseexpiry);
        edt_dob = v.findViewById(R.id.edt_dob);
        edt_phone = v.findViewById(R.id.edt_phone);
        edt_hno = v.findViewById(R.id.edt_hno);
        edt_street = v.findViewById(R.id.edt_street);
        edt_city = v.findViewById(R.id.edt_city);
        edt_state = v.findViewById(R.id.edt_state);
        edt_zip = v.findViewById(R.id.edt_zip);
        edt_ssn = v.findViewById(R.id.edt_ssn);

        // The array order is the check order. With first name filled and last name blank, the
        // toast names the last-name field even if later fields are blank too.
        final EditText[] fields = {edt_firstname, edt_lastname, edt_licensenumber, edt_licensestate, edt_licenseexpiry, edt_dob,
                edt_phone, edt_hno, edt_street, edt_city, edt_state, edt_zip, edt_ssn};

        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        tv_driverdetails.setTypeface(font_meduim);
        Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextregular.otf");
        for (EditText field : fields)
            field.setTypeface(font_regular);
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextbold.otf");
        tv_step.setTypeface(font_bold);

        tv_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is required: the first empty one stops the step with a toast.
                for (EditText field : fields) {
                    // trim() makes a field of only spaces count as empty, but the values saved
                    // below are the untrimmed text.
                    if (field.getText().toString().trim().length() == 0) {
                        // The field is named by its hint from the layout, so the hint text is what
                        // the driver sees in the message.
                        Toast.makeText(getActivity(), "Please fill in " + field.getHint(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // rentvalues is only read here, to copy the day count and dates into "details".
                SharedPreferences rentvalues = getActivity().getSharedPreferences("rentvalues", Context.MODE_PRIVATE);
                // One editor collects every key, so nothing reaches "details" unless the whole
                // block runs, and the single commit() writes all the keys together.
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("details", Context.MODE_PRIVATE).edit();
                edit.putString("firstname", edt_firstname.getText().toString());
                edit.putString("lastname", edt_lastname.getText().toString());
                edit.putString("licensenumber", edt_licensenumber.getText().toString());
                // The license state is stored twice, under "state" and "licensestate". The address
                // state goes under "driverstate", so "state" never holds the address.
                edit.putString("state", edt_licensestate.getText().toString());
                edit.putString("licensestate", edt_licensestate.getText().toString());
                edit.putString("exp_date", edt_licenseexpiry.getText().toString());
                edit.putString("dob", edt_dob.getText().toString());
                edit.putString("phoneno", edt_phone.getText().toString());
                edit.putString("h_no", edt_hno.getText().toString());
                edit.putString("street", edt_street.getText().toString());
                edit.putString("city", edt_city.getText().toString());
                edit.putString("driverstate", edt_state.getText().toString());
                edit.putString("zipcode", edt_zip.getText().toString());
                edit.putString("ssn", edt_ssn.getText().toString());
                // The same dates and day count that BookNowStep1 stores on its step 3 path.
                edit.putInt("days", rentvalues.getInt("rentallength", 0));
                // With no "fromdate" or "todate" saved, null is passed, and putString with null
                // removes the key from "details" instead of storing text. A missing "rentallength"
                // gives 0 days.
                edit.putString("pickup_date", rentvalues.getString("fromdate", null));
                edit.putString("pickup_enddate", rentvalues.getString("todate", null));
                // commit() writes synchronously, so the values are stored before BookNowStep3 is
                // created.
                edit.commit();

                FragmentManager fm = getFragmentManager();
                // addToBackStack lets Back return from step 3 to this form.
                fm.beginTransaction().replace(R.id.content_frame, new BookNowStep3()).addToBackStack("").commit();
            }
        });
        return v;
    }
}
