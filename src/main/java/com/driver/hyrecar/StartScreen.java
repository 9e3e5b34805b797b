/*
 * The launcher. A driver whose access token is stored (prefs "token", written by
 * VerificationSignUp) goes straight on to the main menu. Otherwise the screen offers the two ways
 * in: the sign-up code (VerificationSignUp) and the password-reset code (VerifyForgetPassword).
 * Both of those come back here through a new StartScreen, so this one finishes as it opens them.
 */
package com.driver.hyrecar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class StartScreen extends AppCompatActivity {

    TextView tv_signupcode,tv_resetcode;
    SharedPreferences credentials;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        credentials=getSharedPreferences("token",MODE_PRIVATE);
        if(credentials.getString("token",null)!=null){
            startActivity(new Intent(StartScreen.this,Menu_activity.class));
            finish();
            return;
        }
        setContentView(R.layout.start_screen);
        Init();
        tv_signupcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartScreen.this,VerificationSignUp.class));
                finish();
            }
        });
        tv_resetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartScreen.this,VerifyForgetPassword.class));
                finish();
            }
        });
    }

    public void Init(){
        tv_signupcode=findViewById(R.id.tv_signupcode);
        tv_resetcode=findViewById(R.id.tv_resetcode);

        Typeface font_bold= Typeface.createFromAsset(getAssets(),"avenirnextbold.otf");
        tv_signupcode.setTypeface(font_bold);
        tv_resetcode.setTypeface(font_bold);
    }
}
