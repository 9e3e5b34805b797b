/*
 * The main screen of a signed-in driver: a Toolbar whose title the fragments set through
 * changeToolBarText, the container frame_layout that opens on Find a Car (dashboardfragment), and
 * an options menu that moves between the sections. Results of the requests a fragment starts
 * (startActivityForResult, startIntentSenderForResult, requestPermissions) come back to that
 * fragment through FragmentActivity, which is why onActivityResult and onRequestPermissionsResult
 * are not overridden here.
 */
package com.driver.hyrecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import fragment.Contact_Us;
import fragment.DriverProfile;
import fragment.MyReservations;
import fragment.dashboardfragment;

public class Menu_activity extends AppCompatActivity {

    /**
     * dashboardfragment checks its location permissions against this context.
     */
    public static Context context;
    Toolbar toolbar;
    static final int FIND_A_CAR=1,MY_RESERVATIONS=2,PROFILE=3,CONTACT_US=4,SUPPORT=5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        context=this;
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A push notification opens My reservations with the extra "menuFragment"="myreservations".
        open("myreservations".equals(getIntent().getStringExtra("menuFragment")) ? MY_RESERVATIONS : FIND_A_CAR);
    }

    public void changeToolBarText(String text){
        toolbar.setTitle(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE,FIND_A_CAR,Menu.NONE,"Find a Car");
        menu.add(Menu.NONE,MY_RESERVATIONS,Menu.NONE,"My Reservations");
        menu.add(Menu.NONE,PROFILE,Menu.NONE,"Profile");
        menu.add(Menu.NONE,CONTACT_US,Menu.NONE,"Contact Us");
        menu.add(Menu.NONE,SUPPORT,Menu.NONE,"Support");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return open(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * Opens a section of the menu; false for an id that is none of them.
     */
    boolean open(int section){
        switch (section){
            case MY_RESERVATIONS:
                replaceFragment(new MyReservations());
                return true;
            case FIND_A_CAR:
                replaceFragment(new dashboardfragment());
                return true;
            case PROFILE:
                replaceFragment(new DriverProfile());
                return true;
            case CONTACT_US:
                replaceFragment(new Contact_Us());
                return true;
            case SUPPORT:
                startActivity(new Intent(Menu_activity.this,SupportActivity.class));
                return true;
        }
        return false;
    }

    private void replaceFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,fragment).commit();
    }
}
