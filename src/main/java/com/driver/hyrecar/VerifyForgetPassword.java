/*
 * Checks the password-reset code the user types. After confirming a connection, it posts the code
 * to the forgot endpoint, and on success it hands the same code to SetNewPassword. Without a
 * connection no request is sent, and an indefinite snackbar reports this instead. Init must run
 * before the listeners are attached, because they use its views. A server error is shown as a
 * toast only when it carries a security_code entry.
 */
package com.driver.hyrecar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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

import uti.CommonUtils;
import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

public class VerifyForgetPassword extends AppCompatActivity {

    TextView confirmsignuptext,smstext,smstext1,completesignup;
    EditText edt_verify_code;
    RequestQueue mQueue;
    RelativeLayout backlayout;
    Snackbar snackbar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_forgetcode);
        Init();
        completesignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // The connectivity check runs on every click, so a request is queued only while
             // CommonUtils reports a connection.
             CommonUtils utils= new CommonUtils();
                if (utils.isInternetAvailable(VerifyForgetPassword.this)){

                    VolleyVerification();

                }else {
                    showSnack();
                }
            }
        });

        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens a new StartScreen and then finishes this screen.
                Intent i= new Intent(VerifyForgetPassword.this,StartScreen.class);
                startActivity(i);
                finish();
            }
        });
    }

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
     * Shows a cancelable progress dialog, posts the code as JSON and dismisses the dialog on every
     * reply path; because the dialog can be cancelled, a second tap can queue a second request.
     */
    public void VolleyVerification(){
        final ProgressDialog pd= new ProgressDialog(this);
        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        mQueue= CustomVolleyRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        String url = "https://api.rentals.example/forgot";

        JSONObject js= new JSONObject();
        try {
            // The code goes under "security_code", the same key the error listener reads back.
            js.put("security_code",edt_verify_code.getText().toString());
            js.put("type","0");

        } catch (JSONException e) {

        }
        CustomJSONObjectRequest jsonRequest= new CustomJSONObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is only logged; reaching this listener is what counts as
                // success.
                Log.e("response",response.toString());
                try {
                    pd.dismiss();
                    Intent in= new Intent(VerifyForgetPassword.this,SetNewPassword.class);
                    // The code passed under the extra "code" is read again from the field when the
                    // reply arrives, not when the request was sent.
                    in.putExtra("code",edt_verify_code.getText().toString());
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
                    byte[] byterror= volleyError.networkResponse!=null ? volleyError.networkResponse.data : null;
                    if(volleyError.networkResponse!=null && byterror!=null){
                        // The body is decoded with the platform default charset and parsed as
                        // JSON; a body without an "errors" object throws into the catch, which
                        // only logs.
                        JSONObject json= new JSONObject(new String (byterror));
                        json=json.getJSONObject("errors");
                        if(json.has("security_code")) {
                            Toast.makeText(getApplicationContext(), json.getJSONArray("security_code").toString(), Toast.LENGTH_LONG).show();
                        }

                    }


                }catch (Exception e){
                    Log.e("e","e",e);
                }
                pd.dismiss();
            }
        });

        int socketTimeout = 160000;
        // 160000 ms gives a single attempt of 160 seconds, and a retry count of 0 means the
        // request is never resent.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonRequest.setRetryPolicy(policy);
        mQueue.add(jsonRequest);
    }
    /**
     * Builds a new indefinite snackbar on each call, anchored to smstext so it attaches to this
     * screen's layout; it stays until its DISMISS action is tapped.
     */
    private void showSnack() {
        String message = "No Connection";

        snackbar = Snackbar
                .make(smstext, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the snackbar field at tap time, so it dismisses whichever snackbar
                        // showSnack created most recently.
                        snackbar.dismiss();
                    }
                });

        // Changing action button text color
        snackbar.setActionTextColor(Color.YELLOW);

        View sbView = snackbar.getView();
        // snackbar_text is the message view inside the design library's snackbar layout; it is
        // recoloured white so the message shows on the bar.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
