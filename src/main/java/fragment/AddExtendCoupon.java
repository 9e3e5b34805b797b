/*
 * A dialog in which the user types a coupon code, has it checked by the coupon endpoint, and
 * passes the accepted discount back to the fragment that opened it. onCreateView wires a close
 * control and an apply control; apply calls get_coupon once the code is at least two characters
 * long. get_coupon sends one GET with the URL-encoded code. When the response status is "1", it
 * fills the discount, case, code and deposit fields, packs them into an Intent, delivers that
 * through the target fragment's onActivityResult with RESULT_OK and dismisses itself.
 * onActivityCreated enlarges the window to 95% of the screen.
 */
package fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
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

public class AddExtendCoupon extends DialogFragment {

    TextView tv_addcoupon,tv_applycoupon;
    EditText edt_couponcode;
    /**
     * discountvalue keeps the server's number as text; discountcase is "dollar" or "percent". Both
     * stay null unless a positive discount arrives.
     */
    String discountvalue,discountcase;
    /**
     * Defaults to false and is set only when the response contains is_deposit.
     */
    boolean remove_deposit;
    ArrayList<Coupon_gettersetter> coupon_data;
    /**
     * Set only alongside a positive discount, so it is sent as null otherwise.
     */
    String couponcode;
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



        // Tapping the header text closes the dialog without sending any result to the target
        // fragment.
        tv_addcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddExtendCoupon.this.dismiss();
            }
        });

        tv_applycoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least two characters are needed: "A" shows the toast, while "AB" starts the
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
        // Uri.encode escapes the code for the query string, so "SAVE 10" is sent as "SAVE%2010".
        String url ="https://rest.rentals.example/coupon?code="+Uri.encode(code) ;
        Log.e("url= ",url);
        // A null body makes this a GET; Volley delivers both callbacks on the main thread.
        JsonObjectRequest request = new JsonObjectRequest(url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                dialog.dismiss();
                try {

                    Log.e("obj", String.valueOf(res));
                    JSONObject jsonobj=res.getJSONObject("data");
                    // Only status "1" counts as accepted; any other value shows the generic
                    // failure toast and keeps the dialog open.
                    if(jsonobj.getString("status").equals("1")) {

                        if(jsonobj.has("discount")) {
                            String discount=jsonobj.getString("discount");
                            // parseInt needs a whole number: "15" gives 15 and the discount is
                            // used, "0" is ignored, and "12.5" throws NumberFormatException, which
                            // the catch below logs, so no result is sent.
                            if(Integer.parseInt(discount)>0)
                            {
                                String is_dollar=jsonobj.getString("is_dollar");
                                // is_dollar "1" means a fixed amount and "0" a percentage; any
                                // other value leaves discountcase as it was, but the code below is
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
                        // Read only when present; "1" sets remove_deposit, and any other value
                        // clears it.
                        if(jsonobj.has("is_deposit"))
                        {
                            if(jsonobj.getString("is_deposit").equals("1"))
                            {
                                remove_deposit=true;



                            }
                            else
                                remove_deposit=false;
                        }
                        // remove_deposit travels as the text "true" or "false" rather than a
                        // boolean extra, so the receiver must compare strings.
                        Intent intent = new Intent();
                        intent.putExtra("discountvalue", discountvalue);
                        intent.putExtra("discountcase", discountcase);
                        intent.putExtra("code", couponcode);
                        intent.putExtra("remove_deposit", String.valueOf(remove_deposit));
                        // The opener must have called setTargetFragment with a request code; the
                        // result goes straight to that fragment's onActivityResult, not through
                        // the activity.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        AddExtendCoupon.this.dismiss();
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
                // The body is inspected only when the server sent one.
                if(volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    String error = new String(volleyError.networkResponse.data);
                    try {
                        JSONObject errors = new JSONObject(error).getJSONObject("errors");
                        // Only an error body of the form {"errors":{"_errors":...}} produces the
                        // incorrect-code toast; other shapes show no message.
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
        // A 50000 ms timeout and zero retries give a single attempt that waits up to 50 seconds.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        // The cast truncates: on a 1080×1920 screen the window becomes 1026×1824 pixels.
        int screenWidth = (int) (metrics.widthPixels * 0.95);
        // Set height to 95% of device height
        int screenHeight = (int) (metrics.heightPixels * 0.95);

        // Done here because the dialog and its window exist by this point in the fragment's
        // lifecycle.
        getDialog().getWindow().setLayout(screenWidth, screenHeight);
    }
}
