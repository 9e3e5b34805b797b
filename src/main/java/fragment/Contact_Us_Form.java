/*
 * Sends a support request built from a subject and a message, checking only that the message is
 * not blank. The send click validates and then calls sendrequest, which shows a spinner, builds
 * the request and hands it to the help-desk SDK's request provider. The outcome comes back through
 * a callback: success closes the spinner and pops the top back-stack entry, and failure keeps the
 * form and its typed text for another try. The class extends the support Fragment, so the pop goes
 * through getSupportFragmentManager.
 */
package fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

/**
 * The form for a new support request, opened from Contact_Us: a subject and a message, sent to the
 * help desk as a request, which "My tickets" then lists. Back on success returns to Contact_Us.
 */
public class Contact_Us_Form extends Fragment
{
    /**
     * These two inputs become the request's subject and description, read only when the request is
     * built.
     */
    EditText edt_subject,edt_message;
    TextView tv_send;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.contact_us_form, container, false);
        ((Menu_activity)getActivity()).changeToolBarText("Create Request");
        edt_subject=v.findViewById(R.id.edt_subject);
        edt_message=v.findViewById(R.id.edt_message);
        tv_send=v.findViewById(R.id.tv_send);

        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        edt_subject.setTypeface(font_meduim);
        edt_message.setTypeface(font_meduim);
        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemibold.ttf");
        tv_send.setTypeface(font_demi);

        // The send handler is the only way into sendrequest, so the blank-message check always
        // runs first.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the message is required. An empty subject goes out as an empty string, and
                // trim() makes a message of only spaces count as empty.
                if(TextUtils.isEmpty(edt_message.getText().toString().trim()))
                {
                    Toast.makeText(getActivity(), "Please enter your message", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sendrequest();
                }
            }
        });
        return v;
    }

    public void sendrequest()
    {
        // Touches outside the spinner do not close it; the callbacks below dismiss it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        CreateRequest request = new CreateRequest();
        request.setSubject(edt_subject.getText().toString());
        request.setDescription(edt_message.getText().toString());
        // The call is asynchronous: sendrequest returns at once, and exactly one of the two
        // callbacks later closes the dialog.
        ZendeskConfig.INSTANCE.provider().requestProvider().createRequest(request, new ZendeskCallback<CreateRequest>() {
            @Override
            public void onSuccess(CreateRequest createRequest) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Your request has been sent", Toast.LENGTH_SHORT).show();
                // Popping the top back-stack entry leaves the form once the request is created.
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // On failure nothing is popped, so the subject and message stay filled in for a
                // retry.
                dialog.dismiss();
                // The detail in errorResponse is not shown; every failure gives the same fixed
                // message.
                Toast.makeText(getActivity(), "Something went wrong. Try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
