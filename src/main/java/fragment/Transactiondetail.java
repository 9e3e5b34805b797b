/*
 * Fills a dialog with a car name and a billing list taken from its arguments. It exposes the
 * total-price view through a static field, so the list adapter can write the sum into it. The
 * "list" argument must be JSON array text. Text that does not parse is logged, and the list is
 * left without an adapter and the total unset.
 */
package fragment;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.driver.hyrecar.R;

import adapter.Transaction_detailadap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The billings of one transaction card, from the arguments "list" (the billings as JSON text) and
 * "carname": one row each through Transaction_detailadap, which writes the total into
 * tv_totalprice as it binds the rows.
 */
public class Transactiondetail extends DialogFragment {

    /**
     * Static, so it points at the view of the most recently created dialog; the adapter writes the
     * total into whichever view this holds at bind time.
     */
    public static TextView tv_totalprice;
    TextView tv_carname, tv_total;
    RecyclerView rv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transactiondetail, container, false);
        tv_carname = v.findViewById(R.id.tv_carname);
        tv_total = v.findViewById(R.id.tv_total);
        tv_totalprice = v.findViewById(R.id.tv_totalprice);
        rv = v.findViewById(R.id.recyclerview);
        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemi.otf");
        tv_carname.setTypeface(font_demi);
        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        tv_total.setTypeface(font_meduim);
        tv_totalprice.setTypeface(font_meduim);
        tv_carname.setText(getArguments().getString("carname"));
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        try {
            // The array is parsed here at each view creation, so a recreated dialog rebuilds its
            // rows from the same argument text.
            rv.setAdapter(new Transaction_detailadap(getActivity(), new JSONArray(getArguments().getString("list"))));
        } catch (JSONException e) {
            Log.e("e", "e", e);
        }
        return v;
    }
}
