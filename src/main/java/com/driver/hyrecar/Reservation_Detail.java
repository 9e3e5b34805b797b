/*
 * Shows one reservation's details, read from values stored in the ReservationDetail shared
 * preferences, and lets the user download its documents, extend it, rate it or view its
 * transactions. onCreate must bind the views in init before setTypeface and GetData touch them.
 * GetData then decides which buttons and document rows stay visible and passes the two status
 * codes to GetStatus, which sets the status label and colours the three-segment arrow. Insurance
 * and registration files go straight to DownloadTask, while the contract first needs a code
 * fetched through Volley in volleyDownloadLink. DownloadTask shares the activity's mProgressDialog
 * field, so each caller builds that dialog before it executes the task.
 */
package com.driver.hyrecar;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fragment.ExtendRental;
import fragment.Rateus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

public class Reservation_Detail extends AppCompatActivity  {
    Toolbar toolbar;
    TextView toolbar_carname,tv_remainingdays,tv_waitingowner,tv_issurance,tv_driving,tv_carname,tv_rentalstarted,tv_rentalstartdate,tv_location,tv_rentalend,tv_rentalenddate,tv_total,tv_totalprice,tv_viewtranscation,tv_docs,tv_rentalcontract,tv_issurancedocx,tv_registerationdocx,tv_downloadcontract,tv_extendrental,tv_downloadinsurance,tv_downloadregistration,tv_rate;
    LinearLayout layout_waitingonowner,layout_insurrance,layout_driving,doc_layout,rental_contractlayout,insurrancelayout,registerationlayout;
    ImageView carImage;
    CircleImageView smallimage;
    /**
     * Preferences file named token; the value under the key token is sent as the X-Access-Token
     * header of the contract request.
     */
    SharedPreferences credentials;
    /**
     * Document URLs filled in GetData. A stored text of "null" or an empty string hides the
     * matching download row.
     */
    String insurrance_url,registeration_url;
    String r_status;
    /**
     * status and rental_status choose the label in GetStatus. A rental_id of 0 hides the
     * documents, extend and rate controls, and rental_id is also part of both contract URLs. Each
     * keeps its default of 0 when GetData skips parsing it.
     */
    int rental_status,status,disallow_extension,rental_id;
    /**
     * Shared with DownloadTask: its onPreExecute shows this dialog and its later callbacks update
     * and dismiss it, so the field must be assigned before every execute call.
     */
    ProgressDialog mProgressDialog;
    /**
     * Holds the last status label written by GetStatus.
     */
    String text;
    Context context = this;
    String extension;
    String filename;
    /**
     * Request code sent with every storage permission request from the three download buttons.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1;

    /**
     * GetData calls GetStatus from here, and GetStatus uses View.setBackground, which needs API
     * 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_detail);
        // init must run first, because setTypeface, GetData and the listeners below all use the
        // views it looks up.
        init();
        setTypeface();
        GetData();
        // The extend button starts hidden in init, and only GetData can make it visible.
        tv_extendrental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the framework fragment manager, not the support one, and swaps ExtendRental
                // into content_frame without adding the change to the back stack.
                FragmentManager fm = getFragmentManager();
                ExtendRental er = new ExtendRental();
                fm.beginTransaction()
                        .replace(R.id.content_frame, er).commit();
            }
        });
        tv_downloadinsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission, the tap only asks for it. The download starts on a
                // later tap once the permission is granted, because the file is written under
                // /sdcard.
                if (ContextCompat.checkSelfPermission(Reservation_Detail.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Reservation_Detail.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST);
                } else {
                    try{
                        // The saved name takes its extension from the insurance URL. A URL with no
                        // dot throws here, and the catch below only logs the error.
                        filename = GetUniqueName(insurrance_url);
                        // The dialog must exist before execute, because DownloadTask.onPreExecute
                        // shows it on this thread.
                        mProgressDialog = new ProgressDialog(Reservation_Detail.this);
                        mProgressDialog.setMessage("Downloading");
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setCancelable(true);
                        Log.e("extension",""+extension);
                        final DownloadTask downloadTask = new DownloadTask(Reservation_Detail.this,filename);
                        downloadTask.execute(insurrance_url);
                        // Cancelling the dialog, which setCancelable allows, calls cancel(true) on
                        // the task, and the read loop stops at its next isCancelled check.
                        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                downloadTask.cancel(true);
                            }
                        });
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });
        tv_downloadcontract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same permission gate as the insurance button. The contract has no stored URL, so
                // this button goes through volleyDownloadLink to fetch a code first.
                if (ContextCompat.checkSelfPermission(Reservation_Detail.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Reservation_Detail.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST);
                } else {
                   volleyDownloadLink();
                }
            }
        });
        tv_downloadregistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(Reservation_Detail.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Reservation_Detail.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST);
                } else {
                    // Same flow as the insurance button, but without a try block, so an exception
                    // thrown by GetUniqueName is not caught in this listener.
                    filename = GetUniqueName(registeration_url);
                    mProgressDialog = new ProgressDialog(Reservation_Detail.this);
                    mProgressDialog.setMessage("Downloading");
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(true);
                    final DownloadTask downloadTask = new DownloadTask(Reservation_Detail.this,filename);
                    downloadTask.execute(registeration_url);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }
                    });
                }
            }
        });
       tv_viewtranscation.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
              // Starts ViewTransaction without passing any extras.
              Intent transaction=new Intent(Reservation_Detail.this,ViewTransaction.class);
               startActivity(transaction);
           }
       });
        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Shows Rateus as a dialog fragment with an empty tag.
              Rateus rates= new Rateus();
             rates.show(getFragmentManager(), "");

            }
        });
    }
    /**
     * Builds a file name from the current time and the URL's extension. The spaces and colons are
     * stripped from Date.toString(), and everything from the last dot of url onward is appended,
     * so a URL ending in "/card.pdf" gives a name ending in ".pdf". A URL with no dot makes
     * lastIndexOf return -1, and substring then throws. Names are unique only to the second.
     */
    public String GetUniqueName(String url)
    {
        Date dateToday = new Date();
        String dateFormat = "MM-dd-yy hh-mm-ss";
        DateFormat.format(dateFormat, dateToday);
        String timestampname = dateToday.toString().replaceAll(" ","").replaceAll(":","");
        String extension = url.substring(url.lastIndexOf("."));
        String docname= timestampname +extension;
        Log.e("filename",""+docname);
        return docname;
    }

/**
 * Looks up every view once. It must run after setContentView and before anything else reads these
 * fields.
 */
public void init()
{
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // getSupportActionBar is non-null here because setSupportActionBar was called on the line
    // before.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar_carname=findViewById(R.id.toolbar_carname);
    tv_remainingdays=findViewById(R.id.tv_daysremaining);
    tv_waitingowner=findViewById(R.id.tv_waitingowner);
    tv_issurance=findViewById(R.id.tv_issurrance);
    tv_driving=findViewById(R.id.tv_driving);
    tv_carname=findViewById(R.id.tv_carname);
    tv_rentalstarted=findViewById(R.id.rental_txt);
    tv_rentalstartdate=findViewById(R.id.tv_rentalstartdate);
    tv_location=findViewById(R.id.tv_location);
    tv_rentalend=findViewById(R.id.rental_txt1);
    tv_rentalenddate=findViewById(R.id.tv_rentalenddate);
    tv_total=findViewById(R.id.tv_total);
    tv_totalprice=findViewById(R.id.tv_totalprice);
    tv_viewtranscation=findViewById(R.id.tv_viewtranscation);
    tv_docs=findViewById(R.id.tv_docs);
    tv_rentalcontract=findViewById(R.id.tv_rentalcontract);
    tv_issurancedocx=findViewById(R.id.tv_issurrancedocx);
    tv_registerationdocx=findViewById(R.id.tv_registeration);
    tv_downloadcontract=findViewById(R.id.tv_download);
    tv_downloadinsurance=findViewById(R.id.tv_download1);
    tv_downloadregistration=findViewById(R.id.tv_download2);
    tv_rate=findViewById(R.id.tv_rate);
    tv_extendrental=findViewById(R.id.tv_extendrental);
    layout_waitingonowner=findViewById(R.id.layout_waitingonowner);
    layout_insurrance=findViewById(R.id.layout_insurrance);
    layout_driving=findViewById(R.id.layout_driving);
    carImage=findViewById(R.id.carimage);
    smallimage=findViewById(R.id.smallcarimage);
    // Hidden by default; GetData shows it only for rental_status 0 with a nonzero rental_id.
    tv_extendrental.setVisibility(View.GONE);
    doc_layout=findViewById(R.id.doc_layout);
    rental_contractlayout=findViewById(R.id.rental_contractlayout);
    insurrancelayout=findViewById(R.id.insurrancelayout);
    registerationlayout=findViewById(R.id.registerationlayout);
    credentials = getSharedPreferences("token", MODE_PRIVATE);
}

/**
 * Loads three typefaces from assets and applies them. Each createFromAsset call reads the font
 * file again every time this method runs.
 */
public void setTypeface()
{
    Typeface font_demi = Typeface.createFromAsset(getAssets(),"avenirnextdemibold.ttf");
    tv_carname.setTypeface(font_demi);
    tv_rate.setTypeface(font_demi);


    Typeface font_meduim = Typeface.createFromAsset(getAssets(),"avenirnextmediumCn.ttf");
    toolbar_carname.setTypeface(font_meduim);
    tv_waitingowner.setTypeface(font_meduim);
    tv_issurance.setTypeface(font_meduim);
    tv_driving.setTypeface(font_meduim);
    // This second call on tv_carname replaces the demi-bold face set above, since the last
    // setTypeface call wins.
    tv_carname.setTypeface(font_meduim);
    tv_rentalstarted.setTypeface(font_meduim);
    tv_rentalstartdate.setTypeface(font_meduim);
    tv_location.setTypeface(font_meduim);
    tv_rentalend.setTypeface(font_meduim);
    tv_location.setTypeface(font_meduim);
    tv_total.setTypeface(font_meduim);
    tv_totalprice.setTypeface(font_meduim);
    tv_viewtranscation.setTypeface(font_meduim);
    tv_docs.setTypeface(font_meduim);
    tv_rentalcontract.setTypeface(font_meduim);
    tv_issurancedocx.setTypeface(font_meduim);
    tv_registerationdocx.setTypeface(font_meduim);
    tv_downloadcontract.setTypeface(font_meduim);
    tv_downloadinsurance.setTypeface(font_meduim);
    tv_downloadregistration.setTypeface(font_meduim);

    Typeface font_bold = Typeface.createFromAsset(getAssets(),"avenirnextbold.otf");
    tv_extendrental.setTypeface(font_bold);
}

   /**
    * Fills the screen from the ReservationDetail preferences, sets the visibility of the extend,
    * rate and document controls, and finally calls GetStatus. Every step sits in one try block, so
    * the first failure skips all later steps.
    */
   public void GetData ()
   {
       try
       {
       // Values come from preferences rather than intent extras, so whatever opens this screen
       // must have written them first.
       SharedPreferences reservationdetail =context.getSharedPreferences("ReservationDetail", MODE_PRIVATE);
       String carname=reservationdetail.getString("carname", null);
       String carimage=reservationdetail.getString("carimage", null);
       String smallcarimage=reservationdetail.getString("smallcarimage", null);
       String startdate=reservationdetail.getString("startdate", null);
       String enddate=reservationdetail.getString("enddate", null);
       String total_price=reservationdetail.getString("total_price", null);
       String pickup_location=reservationdetail.getString("pickup_location", null);

           String rental_start=reservationdetail.getString("rentalstarttext", null);
           String rental_endtxt=reservationdetail.getString("rentalendtext", null);
           // Both labels are taken as stored, with no formatting here.
           tv_rentalstarted.setText(rental_start);
           tv_rentalend.setText(rental_endtxt);

           insurrance_url=reservationdetail.getString("insurrance_url", null);
           Log.e("insurrance_url",""+insurrance_url);
           registeration_url=reservationdetail.getString("registeration_url", null);
           status=reservationdetail.getInt("status", 0);
           r_status=reservationdetail.getString("rental_status",null);
           Log.e("r_status",""+r_status);
           // The string "null", as opposed to a Java null, marks a missing rental status. In that
           // case status is forced to 1 so GetStatus shows the applied text, and rental_status
           // keeps its previous value, which is 0 on a fresh activity.
           if(r_status.equals("null"))
           {
               status=1;
           }
           else
           {
               rental_status = Integer.parseInt(r_status);
           }
           // disallow_extension is parsed only when the stored text is not "null"; otherwise it
           // stays 0.
           String d_extension=reservationdetail.getString("disallow_extension", null);
           if(!d_extension.equals("null"))
         {
            disallow_extension= Integer.parseInt(d_extension);
         }
         rental_id=reservationdetail.getInt("rental_id",0);
         reservationdetail.getString("text", null);

       toolbar_carname.setText(carname);
       tv_carname.setText(carname);
       tv_rentalstartdate.setText(startdate);
       tv_rentalenddate.setText(enddate);
       tv_location.setText(pickup_location);
           Log.e("rental_status",""+rental_status+","+registeration_url);
// rental_status 0 shows the extend button unless the rental disallows extension. The rental_id check below runs afterwards and can hide
// it again, so this order must stay.
if(rental_status==0 && disallow_extension==0)
{
    Log.e("fsfsf","sdsd");
    tv_extendrental.setVisibility(View.VISIBLE);
}
           // A reservation with no rental id has no documents and cannot be extended or rated.
           if(rental_id==0)
           {
               doc_layout.setVisibility(View.GONE);
               tv_extendrental.setVisibility(View.GONE);
               tv_rate.setVisibility(View.GONE);
           }
           // A Java null URL throws NullPointerException here and falls into the catch, which
           // hides doc_layout.
           if(insurrance_url.equals("null") || insurrance_url.isEmpty())
           {
               insurrancelayout.setVisibility(View.GONE);
           }
           if(registeration_url.equals("null") || registeration_url.isEmpty()) {
               registerationlayout.setVisibility(View.GONE);
           }
       if(!TextUtils.isEmpty(carimage) && carimage.toString().length()>0)
       {
           // Picasso loads the remote image into the view asynchronously, so it may appear after
           // this method returns.
           Picasso.with(context).load(carimage).into(carImage);
       }
 if(!TextUtils.isEmpty(smallcarimage.toString()) && smallcarimage.toString().length()>0)
        {
       Picasso.with(context).load(smallcarimage).into(smallimage);
         }

  // total_price is stored in cents: "12345" parses to 12345.0 and is shown as "$ 123.45". A null
  // or non-numeric value throws, and the catch below handles it.
  float total=Float.parseFloat(total_price);
       tv_totalprice.setText("$ "+String.format("%.2f", (total/100f)));


       // Passes the values parsed above. The GetStatus parameters shadow the fields of the same
       // names.
       GetStatus(status,rental_status);
       }
       catch (Exception e)
       {
           // Any missing or unparsable stored value ends up here. The document rows and the extend
           // button are hidden, but views already filled keep their text.
           e.printStackTrace();
           doc_layout.setVisibility(View.GONE);
           tv_extendrental.setVisibility(View.GONE);
       }
   }
/**
 * Maps status, and for status 2 also rental_status, to a label and to backgrounds for the three
 * arrow segments: start, middle and end. Grey drawables mark stages not reached, while the plain,
 * green or orange drawables mark reached stages. Codes outside the cases leave the label and the
 * backgrounds unchanged.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void GetStatus(int status,int rental_status)
    {
        switch(status)
        {
            // Codes 0 and 1 share the applied text and an all-grey arrow.
            case 0:
            case 1:
                text="You have applied for this offer";
                tv_remainingdays.setText(text);
                layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start_grey));
                layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_grey));
                layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end_grey));
                break;
            case 2:
                // Status 2 is split further by rental_status.
                switch(rental_status)
                {
                    case 0:
                        text="Active";
                        tv_remainingdays.setText(text);
                        // Only this case relabels tv_driving; the other cases leave its text as it
                        // was.
                        tv_driving.setText("Driving");
                        layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start));
                        layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_green));
                        layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end_grey));
                        break;
                    case 1:
                        //Cancelled by owner
                        text="Cancelled by Owner";
                        tv_remainingdays.setText(text);
                        layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start_grey));
                        layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_grey));
                        layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end_grey));

                        break;
                    case 2:
                        //Cancelled by driver
                        text="Cancelled by You";
                        tv_remainingdays.setText(text);
                        layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start_grey));
                        layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_grey));
                        layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end_grey));
                        break;
                    case 3:
                        text="Finished";
                    tv_remainingdays.setText(text);
                    layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start));
                    layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_green));
                    layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end));
                    break;
                    // rental_status 4 changes only the label and leaves the arrow backgrounds as
                    // they were.
                    case 4:
                        text="Waiting for payment";
                        tv_remainingdays.setText(text);
                        break;
                    case 5:
                        text="Waiting for insurance";
                        tv_remainingdays.setText(text);
                        layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start));
                        // The orange middle segment marks the insurance step as reached but not
                        // complete.
                        layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_orange));
                        layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end_grey));

                        break;
                    case 6:
                        text="Pending for owner's confirmation of pickup";
                        tv_remainingdays.setText(text);
                        layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start));
                        layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_green));
                        layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end_grey));

                        break;
                    // 7 and 8 look the same as 3: label Finished and the whole arrow filled.
                    case 7:
                    case 8:
                        text="Finished";
                        tv_remainingdays.setText(text);
                        layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start));
                        layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_green));
                        layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end));
                        break;
                }
                break;
            // Rejection lights only the start segment.
            case 3:
                text="Owner has rejected your application";
                tv_remainingdays.setText(text);
                layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start));
                layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_grey));
                layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end_grey));
                break;
                case 4:
                    text="You have cancelled this application";
                    tv_remainingdays.setText(text);
                layout_waitingonowner.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_start));
                layout_insurrance.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_middle_grey));
                layout_driving.setBackground( context.getResources() .getDrawable(R.drawable.big_arrow_end_grey));
                break;
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        int id = item.getItemId();
        switch (id){
            // The toolbar's up arrow, enabled in init, acts as the back button. Other items go to
            // the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Downloads one URL off the main thread into /sdcard under the given name and reports progress
     * through the activity's mProgressDialog. doInBackground returns null on success or a message
     * on failure, and onPostExecute turns that result into a toast. As an inner class, it reaches
     * mProgressDialog through the outer activity instance.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * Partial wake lock held from onPreExecute to onPostExecute or onCancelled, so the CPU
         * keeps running while the screen may be off.
         */
        private PowerManager.WakeLock mWakeLock;
        String filename;

        public DownloadTask(Context context,String filename) {
            this.context = context;
            this.filename=filename;
        }
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            Log.e("url",""+sUrl);

            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A non-200 response is returned as text and ends up in the error toast.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // This is -1 when the server sends no length. In that case no progress is
                // published and the dialog stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream("/sdcard/" + filename);

                // Copies the body in 4 KB chunks.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per chunk, so cancel(true) takes effect at the next read. The
                    // partially written file stays on disk.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or a refused file write, is returned as
                // its text for the toast.
                return e.toString();
            } finally {
                // Closes both streams and disconnects on every path, including the early returns
                // above.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from indeterminate to a 0 to 100 bar.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute. A null result means the copy finished
            // without error.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context,"Download error: "+result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context,"File downloaded", Toast.LENGTH_SHORT).show();
        }
        @Override
        protected void onCancelled() {
            // A cancelled task gets no onPostExecute, so the lock is released here.
            mWakeLock.release();
        }
    }

    /**
     * Downloads the contract in two steps. A GET on the rental's contract endpoint returns
     * data.code; that code is appended to the rental's download path and fetched by DownloadTask
     * into a .pdf named after the current time. pd covers only the first request, and
     * mProgressDialog covers the file transfer.
     */
    public void volleyDownloadLink()
    {
        final ProgressDialog pd = new ProgressDialog(Reservation_Detail.this);
        pd.setCancelable(true);
        pd.setMessage("Loading Please Wait");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        // Uses the request queue that CustomVolleyRequestQueue returns for this activity.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(Reservation_Detail.this).getRequestQueue();
        String url="https://rest.rentalapp.example/rentals/"+rental_id+"/contract";
        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                                // A response without data or data.code throws JSONException, and
                                // the catch then dismisses pd.
                                JSONObject jobj=response.getJSONObject("data");
                                String code=jobj.getString("code");
                                Log.e("code",""+code);
                            // pd is dismissed before the file transfer starts, so the two dialogs
                            // never show at once.
                            pd.dismiss();
                            Date dateToday = new Date();
                            String dateFormat = "MM-dd-yy hh-mm-ss";
                            DateFormat.format(dateFormat, dateToday);
                            String contractname = dateToday.toString().replaceAll(" ","").replaceAll(":","") + ".pdf";
                            // Built before execute for the same reason as in the insurance
                            // listener: onPreExecute shows it.
                            mProgressDialog = new ProgressDialog(Reservation_Detail.this);
                            mProgressDialog.setMessage("Downloading");
                            mProgressDialog.setIndeterminate(true);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mProgressDialog.setCancelable(true);
                            Log.e("extension",""+extension);
                            final DownloadTask downloadTask = new DownloadTask(Reservation_Detail.this,contractname);
                            downloadTask.execute("https://rest.rentalapp.example/rentals/"+rental_id+"/download/"+code);
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    downloadTask.cancel(true);
                                }
                            });

                        }catch (Exception e)
                        {
                            pd.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                try {
                    // The error body is read as JSON whose errors._errors holds a user message. If
                    // networkResponse is null, as after a timeout, the dereference throws and the
                    // catch only logs it.
                    if(volleyError.networkResponse.data != null)
                    {
                        String json = new String(volleyError.networkResponse.data);
                        JSONObject parent_obj = new JSONObject(json);
                        JSONObject error = parent_obj.getJSONObject("errors");

                        if (error.has("_errors")) {
                            Toast.makeText(Reservation_Detail.this, error.getString("_errors"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("e", "e", e);
                    pd.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token header is read from credentials on each request. If no token is
                // stored, the header value is null.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/json; charset=utf-8");
                headers.put("X-Access-Token", credentials.getString("token", null));
                return headers;
            }
        };

        // A socket timeout of 160000 ms with 0 retries means the request is sent once and waits up
        // to 160 seconds; the backoff multiplier has no effect without retries.
        int socketTimeout =160000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        // Adding the request to the queue sends it asynchronously, and Volley delivers both
        // listeners on the main thread.
        queue.add(jsonRequest);

    }

}
