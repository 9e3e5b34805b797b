/*
 * Sends the code the user types on the sign-up verification screen to the verify endpoint. On
 * success it stores the returned access token and opens the main menu in a fresh task. Init must
 * run before the click listeners are set, because the listeners and VolleyVerification use the
 * views it looks up. The back control opens StartScreen instead of completing the sign-up.
 */
package com.driver.hyrecar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;


import org.json.JSONException;
import org.json.JSONObject;

import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

public class VerificationSignUp extends AppCompatActivity {


    TextView confirmsignuptext,smstext,smstext1,completesignup;
    EditText edt_verify_code;
    RequestQueue mQueue;
    /**
     * The token store is opened only on success, under the preference file "token".
     */
    SharedPreferences credentials;
    SharedPreferences.Editor edit;
    RelativeLayout backlayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_code);
        Init();
        completesignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VolleyVerification();
            }
        });

        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(VerificationSignUp.this,StartScreen.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Looks up the views and applies the bundled fonts; onCreate calls it before attaching
     * listeners to completesignup and backlayout.
     */
    public void Init(){
        confirmsignuptext=findViewById(R.id.tv_confirmtext);
        smstext=findViewById(R.id.tv_txt);
        smstext1=findViewById(R.id.tv_txt1);
        completesignup=findViewById(R.id.tv_completesignup);
        edt_verify_code=findViewById(R.id.editText_verifycode);
        backlayout=findViewById(R.id.back_layout);

        Typeface font= Typeface.createFromAsset(getAssets(),"avenirnextdemibold.ttf");
        confirmsignuptext.setTypeface(font);
        Typeface font_regular= Typeface.createFromAsset(getAssets(),"avenirnextmediumCn.ttf");
        smstext.setTypeface(font_regular);
        smstext1.setTypeface(font_regular);
        edt_verify_code.setTypeface(font_regular);

        Typeface font_bold= Typeface.createFromAsset(getAssets(),"avenirnextbold.otf");
        completesignup.setTypeface(font_bold);


    }

    /**
     * Shows a cancelable progress dialog, sends the typed code as a JSON POST through the Volley
     * queue, and dismisses the dialog on both the success path and the error path.
     */
    public void VolleyVerification(){
        final ProgressDialog pd= new ProgressDialog(this);
        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        // The queue is obtained through CustomVolleyRequestQueue.getInstance with the application
        // context, not this activity.
        mQueue=CustomVolleyRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        String url = "https://api.rentals.example/verify";

        JSONObject js= new JSONObject();
        try {
            js.put("code",edt_verify_code.getText().toString());
            // type is always sent as the fixed string "0".
            js.put("type","0");

        } catch (JSONException e) {

        }
        CustomJSONObjectRequest jsonRequest= new CustomJSONObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    pd.dismiss();
                    // The "data" field of the response is taken as the access token; if it is
                    // missing, getString throws and the catch only dismisses the dialog and logs,
                    // so the user stays on this screen.
                    String accesstoken= response.getString("data");

                    // commit writes synchronously, so the token is stored before the menu opens.
                    credentials=getSharedPreferences("token",MODE_PRIVATE);
                    edit=credentials.edit();
                    edit.putString("token",accesstoken);
                    edit.commit();
                    Intent in= new Intent(VerificationSignUp.this,Menu_activity.class);
                    // NEW_TASK together with CLEAR_TASK removes this screen and earlier ones from
                    // the back stack, so pressing back from the menu cannot return to
                    // verification.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                    finish();

                } catch (Exception e) {
                    pd.dismiss();
                    Log.e("e","e",e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                try {
                    // networkResponse is null when no HTTP reply arrived, as on a timeout; in that
                    // case only the dialog is dismissed.
                    byte[] byterror= volleyError.networkResponse!=null ? volleyError.networkResponse.data : null;
                    if(volleyError.networkResponse!=null && byterror!=null){
                        // The error body is read as JSON holding an "errors" object; messages
                        // under "code", the field sent, are shown as the raw text of the JSON
                        // array, and other keys are ignored.
                        JSONObject json= new JSONObject(new String (byterror));
                        json=json.getJSONObject("errors");
                        if(json.has("code")) {
                            Toast.makeText(getApplicationContext(), json.getJSONArray("code").toString(), Toast.LENGTH_LONG).show();
                        }

                    }


                }catch (Exception e){
                    Log.e("e","e",e);
                }
                pd.dismiss();
            }
        });

        int socketTimeout = 160000;
        // 160000 ms gives a single attempt of 160 seconds; with a retry count of 0 Volley never
        // resends, so the backoff multiplier has no effect.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonRequest.setRetryPolicy(policy);
        mQueue.add(jsonRequest);
        }

}
