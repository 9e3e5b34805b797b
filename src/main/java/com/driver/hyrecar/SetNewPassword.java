/*
 * Sets a new password with the reset code that VerifyForgetPassword has checked (extra "code").
 * The password is typed twice; an empty or differing pair is refused with a toast and nothing is
 * sent. Otherwise the code and the password go to the reset endpoint beside forgot, and on success
 * the screen goes back to StartScreen. A server error is shown as a toast when it carries a
 * security_code entry.
 */
package com.driver.hyrecar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class SetNewPassword extends AppCompatActivity {

    TextView tv_newpasswordtext,tv_setpassword;
    EditText edt_password,edt_confirmpassword;
    RequestQueue mQueue;
    /**
     * The checked reset code from the previous screen, sent as security_code; null when the extra
     * is missing.
     */
    String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_new_password);
        code=getIntent().getStringExtra("code");
        Init();
        tv_setpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither field is trimmed, so a password of spaces passes the empty check, and
                // "abc " against "abc" is refused as a mismatch.
                String password=edt_password.getText().toString();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(edt_confirmpassword.getText().toString())){
                    Toast.makeText(getApplicationContext(),"Please enter the new password twice",Toast.LENGTH_LONG).show();
                }else if (!password.equals(edt_confirmpassword.getText().toString())){
                    Toast.makeText(getApplicationContext(),"The passwords do not match",Toast.LENGTH_LONG).show();
                }else {
                    VolleySetPassword(password);
                }
            }
        });
    }

    /**
     * Only finds the views and sets their fonts. It must run before the click listener is
     * attached, since that uses tv_setpassword.
     */
    public void Init(){
        tv_newpasswordtext=findViewById(R.id.tv_newpasswordtext);
        tv_setpassword=findViewById(R.id.tv_setpassword);
        edt_password=findViewById(R.id.editText_password);
        edt_confirmpassword=findViewById(R.id.editText_confirmpassword);

        Typeface font= Typeface.createFromAsset(getAssets(),"avenirnextdemibold.ttf");
        tv_newpasswordtext.setTypeface(font);
        Typeface font_regular= Typeface.createFromAsset(getAssets(),"avenirnextmediumCn.ttf");
        edt_password.setTypeface(font_regular);
        edt_confirmpassword.setTypeface(font_regular);

        Typeface font_bold= Typeface.createFromAsset(getAssets(),"avenirnextbold.otf");
        tv_setpassword.setTypeface(font_bold);
    }

    /**
     * Posts the reset code and the new password as JSON, in the same form as VerifyForgetPassword's
     * request, and dismisses the progress dialog on every reply path.
     */
    public void VolleySetPassword(String password){
        final ProgressDialog pd= new ProgressDialog(this);
        // Back can close the spinner, but the request still runs, and a success still opens
        // StartScreen.
        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        mQueue= CustomVolleyRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        String url = "https://api.rentals.example/reset";

        JSONObject js= new JSONObject();
        try {
            js.put("security_code",code);
            js.put("password",password);
            js.put("type","0");

        } catch (JSONException e) {

        }
        CustomJSONObjectRequest jsonRequest= new CustomJSONObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                // finish removes this screen, so back from StartScreen does not reopen the
                // password form.
                Intent in= new Intent(SetNewPassword.this,StartScreen.class);
                startActivity(in);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                try {
                    // With no network response, for example after the 160-second timeout, byterror
                    // is null: there is no toast, only the dismiss below.
                    byte[] byterror= volleyError.networkResponse!=null ? volleyError.networkResponse.data : null;
                    if(byterror!=null){
                        JSONObject json= new JSONObject(new String (byterror));
                        json=json.getJSONObject("errors");
                        // Only a security_code error is shown, as the array's JSON text with its
                        // brackets and quotes. Any other error key shows nothing, and a body that
                        // is not JSON is only logged.
                        if(json.has("security_code")) {
                            Toast.makeText(getApplicationContext(), json.getJSONArray("security_code").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (Exception e){
                    Log.e("e","e",e);
                }
                // Outside the try, so the spinner closes even when the error body cannot be
                // parsed.
                pd.dismiss();
            }
        });

        // 160 seconds with zero retries, so the reset is posted once.
        int socketTimeout = 160000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonRequest.setRetryPolicy(policy);
        mQueue.add(jsonRequest);
    }
}
