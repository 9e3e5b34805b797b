/*
 * Shows a cancelable, untitled, vertically centered dialog saying that the app does not operate in
 * a given state and asking the user to search elsewhere. The state name comes from the
 * "currentstate" argument and fills both the heading and the message. Tapping either the heading
 * or the search link dismisses the dialog.
 */
package fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.driver.hyrecar.R;

public class statealertdialog extends DialogFragment {

    TextView tv_oops,tv_errormessage,tv_searchforotherloc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.placeerrordialog,container,false);

        // requestFeature has to be called before the window content is set. That is why it runs
        // here, while the view is still being built, and not afterwards.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);
        getDialog().getWindow().setGravity(Gravity.CENTER_VERTICAL);

        tv_oops=v.findViewById(R.id.tv_oops);
        tv_errormessage=v.findViewById(R.id.tv_errormessage);
        tv_searchforotherloc=v.findViewById(R.id.tv_searchotherloc);

        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextdemibold.ttf");
        tv_oops.setTypeface(font_demi);

        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextmediumCn.ttf");
        tv_errormessage.setTypeface(font_meduim);

        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(),"avenirnextbold.otf");
        tv_searchforotherloc.setTypeface(font_bold);

        Bundle arguments = getArguments();
        // Without arguments, the layout's default texts stay. With arguments but no currentstate
        // key, getString returns null and that null is joined into the message as text.
        if (arguments != null) {
            tv_oops.setText(arguments.getString("currentstate"));
            tv_errormessage.setText("Because of "+arguments.getString("currentstate")+" taxi legislation we do not currently operate in this area \n\nPlease search for any other location");
        }

        tv_searchforotherloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this link and the heading simply close the dialog, and no result is passed
                // back to the caller.
                dismiss();
            }
        });
        tv_oops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

}
