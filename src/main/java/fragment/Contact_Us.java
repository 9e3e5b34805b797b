/*
 * Builds a contact screen inside the host menu activity: after inflating the layout it looks up
 * the views, applies fonts and wires taps. Tapping the call label checks the phone-call permission
 * and dials a fixed number only when it is already granted. Tapping the mail icon opens a chooser
 * of email apps with a preset recipient and subject. The create-request label swaps in a form
 * fragment, and the tickets label opens the support SDK's request list.
 */
package fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.zendesk.sdk.requests.RequestActivity;

public class Contact_Us extends Fragment
{
    TextView tv_contactus,tv_callus,tv_emailus,tv_callusvalue,tv_emailusvalue;
    TextView tv_createrequest,tv_mytickets;
    ImageView img_call,img_mail;

    /**
     * Request code sent with the permission request; the result callback uses it to tell requests
     * apart.
     */
    private  static  final  int  MY_PERMISSIONS_REQUEST=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.contact_us, container, false);
        // init must run first because it assigns every view, including the two labels wired below;
        // if the order changed, setTypeface or the listeners would hit null fields.
        init(v);
        setTypeface();
        tv_createrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Contact_Us_Form form = new Contact_Us_Form();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Replaces whatever the activity's frame container holds; adding to the back stack
                // lets Back return to this screen instead of leaving it.
                fm.beginTransaction().replace(R.id.frame_layout, form)
                        .addToBackStack(null)
                        .commit();

            }
        });

        tv_mytickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // Null goes as the second argument, so no extra configuration is supplied to the
                 // request list screen.
                 RequestActivity.startActivity(getActivity(),null);
            }
        });

        return v;
    }

    public void init(View v)
    {
        ((Menu_activity)getActivity()).changeToolBarText("Contact Us");
        tv_contactus=v.findViewById(R.id.tv_contactus);
        tv_callus= v.findViewById(R.id.tv_callus);
        tv_callusvalue=v.findViewById(R.id.tv_calusvalue);
        tv_emailus= v.findViewById(R.id.tv_emailus);
        tv_emailusvalue=v.findViewById(R.id.tv_emailusvalue);
        img_call=v.findViewById(R.id.img_call);
        img_mail=v.findViewById(R.id.img_mail);
        tv_callus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("click","click");
                // On a tap without the permission only the system prompt appears; the number is
                // dialled only on a tap made once permission is already granted.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Requested through the activity, so the result goes to the activity's
                    // callback rather than to this fragment.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST);
                }

                else
                {
                    call("+12025550100");
                }

            }
        });
        img_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendemail();
            }
        });
        // Looked up last, but onCreateView attaches their listeners only after init returns, so
        // both are set by then.
        tv_createrequest= v.findViewById(R.id.tv_createrequest);
        tv_mytickets=v.findViewById(R.id.tv_mytickets);
    }

    public void setTypeface()
    {
        // Fonts load from the app's assets folder; if a named file is absent, createFromAsset
        // throws and view creation fails.
        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemibold.ttf");
        tv_contactus.setTypeface(font_demi);

        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        tv_callusvalue.setTypeface(font_meduim);
        tv_callus.setTypeface(font_meduim);
        tv_emailus.setTypeface(font_meduim);
        tv_emailusvalue.setTypeface(font_meduim);
    }

    public void call(String phoneno)
    {
        try {
            // ACTION_CALL dials without asking the user again, which is why the tap handler checks
            // the permission first; the number becomes a tel: URI.
            Intent intent=new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+phoneno));
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a revoked permission or no dialer, is only logged, so the tap
            // has no visible effect.
            Log.e("error", e.getMessage());
            e.printStackTrace();
        }
    }

    public void sendemail()
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@carrental.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Add Your Query");
        i.putExtra(Intent.EXTRA_TEXT   , "");
        try {
            // If the launch throws ActivityNotFoundException, a short toast reports that no email
            // client exists.
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
