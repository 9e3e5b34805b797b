/*
 * Parses a JSON list of cars passed in the fragment arguments, puts one Google Maps marker per
 * car, and fills a card in the info window when a marker is tapped. Each marker's snippet holds
 * its car's index in datalist. That index is the only link between a marker and its car, used by
 * the info window, the click-through to Cardetails and the image callback. Control runs from
 * getMapAsync to onMapReady (parse and add markers), then onMarkerClick, then getInfoContents, and
 * finally MarkerCallback redraws the window after the photo loads.
 */
package fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.driver.hyrecar.Cardetails;
import com.driver.hyrecar.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import getter_setter.Carlist_getset;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CarOnMaps extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {


    /**
     * Set only once the map is ready; null before onMapReady runs.
     */
    private GoogleMap mMap;
    View v;
    Toolbar toolbar;
    TextView carname, rentdaily, rentweekly, rentmonthly, perday, perweek, permonth, text2;
    ProgressBar progressBar;
    LinearLayout choose, carlistlayout;
    ImageView carimage;
    CircleImageView ownerimage;
    /**
     * Stays null when there are no arguments; the info window lookups then throw and are logged.
     */
    ArrayList<Carlist_getset> datalist;
    ArrayList<Marker> markers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_maps, container, false);
        toolbar = v.findViewById(R.id.toolbar);

        // The map fragment is found in the child fragment manager, so the inflated layout must
        // contain a SupportMapFragment with id map.
        SupportMapFragment  mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

          // Returning false consumes no touch, so events still reach the views beneath.
          v.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View view, MotionEvent motionEvent) {
                  return false;
              }
          });

        return v;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
           Bundle b = getArguments();
        if(b!=null) {

            try {

                // The TypeToken keeps the generic element type, which Gson needs to build
                // Carlist_getset objects instead of plain maps.
                String list = b.getString("list");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Carlist_getset>>() {
                }.getType();
                datalist = gson.fromJson(list, listType);
                Log.e("datalist", "" + datalist);

                // When "list" is missing, Gson returns null, size() throws into the outer catch,
                // and the map stays empty.
                for (int i = 0; i < datalist.size(); i++) {
                    // parseDouble throws on a missing or non-numeric coordinate. That car then gets
                    // no marker, and the loop goes on with the next one.
                    try {
                        LatLng latLng = new LatLng(Double.parseDouble(datalist.get(i).getPickupLat()), Double.parseDouble(datalist.get(i).getPickupLng()));
                        Marker mark = mMap.addMarker(new MarkerOptions().position(latLng));
                        // The index stored as a string, parsed back with Integer.parseInt when the
                        // marker is tapped or clicked.
                        mark.setSnippet(String.valueOf(i));
                        // Animates toward each car in turn at zoom level 2, so the camera ends on
                        // the last car that got a marker.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and asks getInfoContents for the
                // body.
                return null;
            }

            @Override
            public View getInfoContents(final Marker marker) {
                // A new view is inflated on every call, and the view fields are reassigned to it,
                // so they always point to the latest window.
                View v = getActivity().getLayoutInflater().inflate(R.layout.carlistadapter, null);
                carname = v.findViewById(R.id.tv_carname);
                rentdaily = v.findViewById(R.id.tv_rentdaily);
                rentweekly = v.findViewById(R.id.tv_rentweekly);
                rentmonthly = v.findViewById(R.id.tv_rentmonthly);
                carimage = v.findViewById(R.id.carimage);
                perday = v.findViewById(R.id.perday);
                perweek = v.findViewById(R.id.perweek);
                permonth = v.findViewById(R.id.permonth);
                carlistlayout = v.findViewById(R.id.carlistlayout);
                ownerimage = v.findViewById(R.id.profile_image);
                progressBar =v.findViewById(R.id.progressBar1);


                try {

                    Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemi.otf");
                    carname.setTypeface(font_demi);

                    Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextbold.otf");
                    rentdaily.setTypeface(font_bold);
                    rentweekly.setTypeface(font_bold);
                    rentmonthly.setTypeface(font_bold);
                    Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.otf");
                    perday.setTypeface(font_meduim);
                    perweek.setTypeface(font_meduim);
                    permonth.setTypeface(font_meduim);

                    carname.setText(datalist.get(Integer.parseInt(marker.getSnippet())).getMark()+" "+
                                    datalist.get(Integer.parseInt(marker.getSnippet())).getYear()+" "+
                                    datalist.get(Integer.parseInt(marker.getSnippet())).getModel());
                    // Integer division by 100 drops any remainder: a stored 4599 shows as "$ 45".
                    rentdaily.setText("$ "+String.valueOf(datalist.get(Integer.parseInt(marker.getSnippet())).getP2pPriceDaily().intValue()/100));
                    rentweekly.setText("$ " + String.valueOf(datalist.get(Integer.parseInt(marker.getSnippet())).getP2pPriceWeekly().intValue()/100));
                    rentmonthly.setText("$ " + String.valueOf(datalist.get(Integer.parseInt(marker.getSnippet())).getP2pPriceMonthly().intValue()/100));


                    if (!TextUtils.isEmpty(datalist.get(Integer.parseInt(marker.getSnippet())).getCarPhoto())) {
                        Log.e("picpath", datalist.get(Integer.parseInt(marker.getSnippet())).getCarPhoto()+""+Integer.parseInt(marker.getSnippet()));
                                                           // The info window is a static snapshot, so the photo
                                                           // loads in the background and MarkerCallback redraws
                                                           // the window once it arrives.
                                                           Picasso.with(getActivity()).load(datalist.get(Integer.parseInt(marker.getSnippet())).getCarPhoto())
                                                                    .error(R.drawable.carlist).resize(200, 200)
                                                                    .into(carimage, new MarkerCallback(marker));
                                                        }

                      if (!TextUtils.isEmpty(datalist.get(Integer.parseInt(marker.getSnippet())).getPhoto())) {
                                Picasso.with(getActivity()).load(datalist.get(Integer.parseInt(marker.getSnippet())).getPhoto()).error(R.drawable.user).into(ownerimage);
                           }
                    // Set again on every render; the clicked marker's snippet picks the car whose
                    // id goes to Cardetails.
                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            Log.e("click", "click");
                            Intent i = new Intent(getActivity() ,Cardetails.class);
                            i.putExtra("id",datalist.get(Integer.parseInt(marker.getSnippet())).getId());

                            getActivity().startActivity(i);
                        }
                    });

                } catch (Exception e) {
                    // Any failure is logged, and the partly filled view is still returned.
                    Log.e("error_adap", "Error: " + Log.getStackTraceString(e));
                }
                return v;
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    /**
     * Picasso callback tied to one marker, used to refresh that marker's info window after its car
     * photo loads.
     */
    public class MarkerCallback implements Callback {
        Marker marker=null;

        MarkerCallback(Marker marker) {
            this.marker=marker;
        }

        @Override
        public void onError() {
            Log.e(getClass().getSimpleName(), "Error loading thumbnail!");
        }

        @Override
        public void onSuccess() {
            // Hiding and showing again makes the map call getInfoContents anew, so the snapshot
            // now includes the loaded photo; nothing happens if the window was closed meanwhile.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        }
    }
}
