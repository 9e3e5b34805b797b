/*
 * Feeds a BaseAdapter list from car_get records. Each getView call inflates a new car_adapter row
 * and fills in the model text, the price as a string, and a picture loaded through Picasso.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.driver.hyrecar.R;
import com.squareup.picasso.Picasso;

import getter_setter.car_get;

import java.util.ArrayList;

public class Car_adapter extends BaseAdapter{
    Context con;
    ArrayList<car_get>data;

    public Car_adapter(Context con, ArrayList<car_get> data) {
        this.con = con;
        this.data = data;
    }

    public int getCount() {
        return data.size() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot get a record through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is ignored, so every call inflates a new row. con is replaced with the parent's
     * context before it is used for the inflater and for Picasso.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.con= parent.getContext();
        LayoutInflater li = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = li.inflate(R.layout.car_adapter, parent, false);

        TextView model=v.findViewById(R.id.textView18);
        TextView price=v.findViewById(R.id.textView10);
        ImageView pic=v.findViewById(R.id.imageView3);

        model.setText(data.get(position).getModel());
        price.setText(String.valueOf(data.get(position).getPrice()));

        Picasso.with(con).load(data.get(position).getPic()).into(pic);

        return v;
    }
}
