/*
 * A full-screen fragment in which the user types a coupon code, has it checked by the coupon
 * endpoint and then moves on to the next booking step. onCreateView wires a back control and an
 * apply control; apply calls get_coupon once the code is at least two characters long. get_coupon
 * sends one GET with the URL-encoded code. When the response status is "1", it reads the discount,
 * deposit and is_mvr flags into fields and builds a Bundle from them. It then replaces the
 * activity's content_frame with a BookNowStep3 that carries the Bundle as its arguments.
 */
package fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.driver.hyrecar.R;

import getter_setter.Coupon_gettersetter;

import java.util.ArrayList;

import org.json.JSONObject;

import uti.CustomVolleyRequestQueue;

public class Addcoupon extends Fragment {
    TextView tv_addcoupon,tv_applycoupon;
    EditText edt_couponcode;
    /**
     * Empty strings by default, so BookNowStep3 receives "" rather than null when the response has
     * no positive discount.
     */
    String discountvalue="",discountcase="",couponcode="";
    /**
     * Both default to false and change only when the response contains the matching key.
     */
    boolean remove_deposit,is_mvr;
    ArrayList<Coupon_gettersetter> coupon_data;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.add_coupon,container,false);
        tv_addcoupon=v.findViewById(R.id.tv_addcoupontxt);
        tv_applycoupon=v.findViewById(R.id.tv_applycoupon);
        edt_couponcode=v.findViewById(R.id.edt_couponcode);

        Typeface font_meduim= Typeface.createFromAsset(getActivity().getAssets(),"avenirnextmediumCn.ttf");
        tv_addcoupon.setTypeface(font_meduim);

        Typeface font_regular= Typeface.createFromAsset(getActivity().getAssets(),"avenirnextregular.otf");
        edt_couponcode.setTypeface(font_regular);

        Typeface font_bold= Typeface.createFromAsset(getActivity().getAssets(),"avenirnextbold.otf");
        tv_applycoupon.setTypeface(font_bold);



        tv_addcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pops the activity's back stack, returning to whatever screen added this
                // fragment; no coupon data is passed back.
                getActivity().getFragmentManager().popBackStack();
            }
        });

        tv_applycoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least two characters: "A" shows the toast, while "AB" starts the
                // request.
                if(edt_couponcode.getText().toString().length()>1)
                {
               get_coupon(edt_couponcode.getText().toString());
                }
                 else
                {
                    Toast.makeText(getActivity(),"Please add coupon code",Toast.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }

    public void get_coupon(String code)
    {
        coupon_data=new ArrayList<>();
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        // Uri.encode escapes the code, so "SAVE 10" is sent as "SAVE%2010".
        String url ="https://rest.rentals.example/coupon?code="+Uri.encode(code) ;
        Log.e("url= ",url);
        JsonObjectRequest request = new JsonObjectRequest(url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                dialog.dismiss();
                try {

                    Log.e("obj", String.valueOf(res));
                    JSONObject jsonobj=res.getJSONObject("data");
                    // Any status other than "1" shows the generic failure toast and leaves the
                    // user on this screen.
                    if(jsonobj.getString("status").equals("1")) {

                        if(jsonobj.has("discount")) {
                            String discount=jsonobj.getString("discount");
                            // "15" gives 15 and the discount is used, "0" is skipped, and a
                            // non-integer such as "12.5" throws NumberFormatException, which the
                            // catch below logs, so no navigation happens.
                            if(Integer.parseInt(discount)>0)
                            {
                                String is_dollar=jsonobj.getString("is_dollar");
                                // is_dollar "1" means a fixed amount and "0" a percentage; any
                                // other value keeps the previous discountcase, though the code is
                                // still stored.
                                if(is_dollar.equals("1")){
                                    Log.e("is_dollar","dollar");
                                    discountvalue=discount;
                                    discountcase="dollar";
                                }
                                else if(is_dollar.equals("0"))
                                {
                                    discountvalue=discount;
                                    discountcase="percent";
                                }
                                couponcode = jsonobj.getString("code");
                                Log.e("discount",discountvalue+discountcase);
                            }

                        }
                        // "1" sets remove_deposit and any other value clears it; an absent key
                        // keeps the previous value.
                        if(jsonobj.has("is_deposit"))
                        {
                            if(jsonobj.getString("is_deposit").equals("1"))
                            {
                                remove_deposit=true;



                            }
                            else
                                remove_deposit=false;
                        }
                        // An is_mvr coupon also records the code, so the code reaches BookNowStep3
                        // even when there is no positive discount.
                        if(jsonobj.has("is_mvr"))
                        {
                            if(jsonobj.getString("is_mvr").equals("1"))
                            {
                                Log.e("is_mvr","yuyuyuuuuuu");
                                couponcode = jsonobj.getString("code");

                                is_mvr=true;
                            }
                            else
                                is_mvr=false;
                        }
                            // Keys read by BookNowStep3: discountvalue, discountcase and code as
                            // strings, remove_deposit as the text "true" or "false", and is_mvr as
                            // a real boolean.
                            Bundle bundle=new Bundle();
                            bundle.putString("discountvalue",discountvalue );
                            bundle.putString("discountcase",discountcase );
                            bundle.putString("code",couponcode );
                            bundle.putString("remove_deposit",String.valueOf(remove_deposit ));
                            bundle.putBoolean("is_mvr",is_mvr );

                            Log.e("bundle",""+bundle);

                            // Uses the activity's fragment manager, the same one whose back stack
                            // the back control pops.
                            FragmentManager fm = getActivity().getFragmentManager();

                            BookNowStep3 bn=new BookNowStep3();
                            bn.setArguments(bundle);
                            // The replace is committed without addToBackStack, so this transaction
                            // is not recorded for the back button to undo.
                            fm.beginTransaction().replace(R.id.content_frame, bn).commit();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Sorry,Something went wrong Please Try Again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("catch exp= ",e.toString());
                    e.printStackTrace();
                    dialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The body is parsed only when the server returned one.
                if(volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    String error = new String(volleyError.networkResponse.data);
                    try {
                        JSONObject errors = new JSONObject(error).getJSONObject("errors");
                        // Only an error body of the form {"errors":{"_errors":...}} yields the
                        // incorrect-code toast; any other shape is logged by the catch or ignored.
                        if(errors.has("_errors"))
                        {
                            Toast.makeText(getActivity(), "Coupon code is incorrect", Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("e","e",e);
                    }
                    dialog.dismiss();

                }
                else
                {
                    // A timeout or no connection leaves no response: the spinner closes with a message.
                    dialog.dismiss();
                    Toast.makeText(dialog.getContext(), "Sorry,Something went wrong Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        });
        // A 50000 ms timeout with zero retries means a single attempt that waits up to 50 seconds
        // before the error listener runs.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

}
