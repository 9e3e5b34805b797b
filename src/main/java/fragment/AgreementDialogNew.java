/*
 * Shows a rental contract page in a WebView, built from stored user and car details, and after the
 * user ticks the checkbox and agrees, submits a rental application to the server. When a usable
 * "ssn" is stored, an MVR check request runs first, and its success handler starts the application
 * request. A successful application removes this screen and shows booking_success. Three
 * SharedPreferences files are shared by all steps: "token" for the auth header, "rentvalues" for
 * the offer and dates, and "details" for contract fields, SSN and coupon. Every field is assigned
 * in onCreateView, so the other methods rely on that having run first.
 */
package fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.driver.hyrecar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import uti.CustomJSONObjectRequest;
import uti.CustomVolleyRequestQueue;

public class AgreementDialogNew extends Fragment {

	/**
	 * Loaded by startWebView; onBackPressed walks its page history.
	 */
	WebView webView ;

	Button bt_agree, bt_cancel ;
	/**
	 * credentials supplies the X-Access-Token header, pref supplies the offer id and wanted dates,
	 * and details supplies the contract fields, SSN and coupon.
	 */
	SharedPreferences credentials , pref , details ;
	FragmentManager fm ;
	/**
	 * Set once when the view is created and sent as created_dt, formatted as two-digit month,
	 * two-digit day and four-digit year joined by slashes.
	 */
	Date createdDate;
	TextView tv_edit;
	TextView tv_accept;
	CheckBox checkboxagree;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.booking_agreement, container, false);

		credentials = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
		webView = v.findViewById(R.id.webView1);
		bt_agree = v.findViewById(R.id.bt_agree);
		bt_cancel = v.findViewById(R.id.bt_cancel);
		checkboxagree=v.findViewById(R.id.check_accept);
		fm = getFragmentManager();
		pref = getActivity().getSharedPreferences("rentvalues", Context.MODE_PRIVATE);
		details = getActivity().getSharedPreferences("details", Context.MODE_PRIVATE);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		createdDate = new Date();
		String created_dt = dateFormat.format(createdDate);
		// With null defaults, missing names log as the text "null".
		Log.e("name", details.getString("ownerfirstname", null) + " " + details.getString("ownerlastname", null));
		// Every value comes from the "details" preferences and is encoded on its own. A missing
		// string key is sent empty, and a missing days or total becomes 0. "state" is sent twice,
		// both times with licensestate.
		String url = "https://api.rental.example/Contract.php?first_n=" + Uri.encode(details.getString("ownerfirstname", "")) + "&last_n=" +
				Uri.encode(details.getString("ownerlastname", "")) + "&state=" + Uri.encode(details.getString("licensestate", "")) + "&address=" +
				Uri.encode(details.getString("h_no", "")) + "," + Uri.encode(details.getString("street", "")) + "," + Uri.encode(details.getString("city", ""))
				+ " " + Uri.encode(details.getString("driverstate", "")) + "&license_number=" + Uri.encode(details.getString("licensenumber", "")) + "&state="+Uri.encode(details.getString("licensestate", ""))+ "&year=" + Uri.encode(details.getString("year", "")) + "&mark=" + Uri.encode(details.getString("mark", "")) +
				"&model=" + Uri.encode(details.getString("model", "")) + "&vin=" + Uri.encode(details.getString("vin", "")) + "&pickup_date=" + Uri.encode(details.getString("pickup_date", "")) +
				"&days=" + details.getInt("days", 0) + "&sum=" + details.getFloat("total", 0) + "&stripe_tos_acceptance_ip=" + Uri.encode(details.getString("unique_id", "")) + "&created_dt=" + created_dt + "&phone=" + Uri.encode(details.getString("ownerphoneno", "")) +"&driver_first_n=" + Uri.encode(details.getString("firstname", "")) + "&driver_last_n="+ Uri.encode(details.getString("lastname", "")) +"&pickup_end_date="+
				Uri.encode(details.getString("pickup_enddate", "")) + "&driver_phone=" + Uri.encode(details.getString("phoneno", ""));
		// This escapes the space that joins the address's city and state.
		url = url.replace(" ", "%20");
		// The contract page loads as soon as the view exists, before the user can agree.
		startWebView(url);

		bt_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Agreeing without the checkbox only shows a toast and sends nothing.
				if (!checkboxagree.isChecked()) {
					Toast.makeText(getActivity(), "Please Agree with rental Contract", Toast.LENGTH_LONG).show();
				} else {
					// The SSN counts as present only if the key exists, is non-empty and is not
					// the literal text "null"; otherwise the MVR check is skipped.
					if (details.contains("ssn") && (!TextUtils.isEmpty(details.getString("ssn", "")) && !details.getString("ssn", "").equals("null"))) {
						Log.e("in", "inn");
						// The application is then sent only from the MVR check's success handler,
						// so it follows a check that returned data.bg_check_status.
						volleyMVRCheck();
					} else {
						volleyApplyApplication();
					}
				}
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Cancel leaves without sending anything, returning to the previous back-stack
				// entry.
				fm.popBackStack();

			}
		});
		return v;
	}

	/**
	 * Keeps all navigation inside the WebView and shows a loading dialog while a page loads.
	 */
	private void startWebView(String url) {

		webView.setWebViewClient(new WebViewClient() {
			// Created in onPageStarted only when null and cleared in onPageFinished, so each page
			// load gets one dialog, even when redirects start several loads.
			ProgressDialog progressDialog;

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {
				// Returning true after loading the URL here keeps links in this WebView instead of
				// handing them to another app.
				view.loadUrl( url );
				return true;
			}

			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon ) {
				super.onPageStarted( view, url, favicon );
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}

			}
			@Override
			public void onLoadResource( WebView view, String url ) {


			}

			@Override
			public void onPageFinished( WebView view, String url ) {
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		webView.loadUrl( url );
	}


	/**
	 * Steps back through the WebView's history first, and passes the back press to the activity
	 * only when no earlier page is left.
	 */
	public void onBackPressed()
	{
		if (webView.canGoBack())
		{
			webView.goBack();
		}
		else {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getResources().getDisplayMetrics();

	}

	/**
	 * Posts an application for the offer whose id is stored in "rentvalues", showing a cancelable
	 * spinner until a response or error arrives.
	 */
	public void volleyApplyApplication() {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setCancelable(true);
		pd.setMessage("Loading Please Wait");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		RequestQueue mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
		// A missing id is concatenated as the text "null" in the path.
		String url = "https://api.rental.example/offers/" + pref.getString( "id", null) + "/applications";
		JSONObject js = new JSONObject();
		try {
			// rentallength defaults to 0; for the dates, org.json's put with a null value removes
			// the key, so a missing date is left out of the body.
			js.put("wants_days_number", pref.getInt("rentallength",0));
			js.put("wants_start_dt", pref.getString("fromdate",null));
			js.put("wants_end_dt",pref.getString("todate",null));
			// The three pickup timeslots are fixed strings and are not read from preferences.
			js.put("pickup_timeslot_1","10");
			js.put("pickup_timeslot_2", "14");
			js.put("pickup_timeslot_3","19");
			js.put( "coupon", details.getString("coupon_code", "") );
		} catch (Exception e) {
		}
		CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try{
					Log.e("response_application", "" + response);
					// A response without data.bg_check_status throws into the catch, which only
					// dismisses the dialog, so the user stays on this screen.
					String bg_check_status = response.getJSONObject("data").getString("bg_check_status");
					Log.e("bg_check_status", "" + bg_check_status);
					pd.dismiss();
					// Pops this fragment, then replaces content_frame with the success screen as a
					// new back-stack entry; the local fm hides the field from here on.
					fm.popBackStack();
					FragmentManager fm = getActivity().getFragmentManager();
					booking_success b =new booking_success();
					fm.beginTransaction().replace(R.id.content_frame, b).addToBackStack("")
							.commit();
				}catch(Exception e){
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				try {
					// networkResponse is null when no HTTP response arrived, such as a timeout or
					// no connection, which gets a message of its own.
					if (volleyError.networkResponse == null) {
						Toast.makeText(getActivity(), "Sorry,Something went wrong Please Try Again", Toast.LENGTH_LONG).show();
					} else if (volleyError.networkResponse.data != null) {
						String error = new String( volleyError.networkResponse.data );
						JSONObject json = new JSONObject( error ).getJSONObject( "errors" );
						if ( json.has( "_errors" ) ) {
							Toast.makeText(getActivity(), json.getString( "_errors" ), Toast.LENGTH_LONG).show();
						}
					}
				}catch(Exception e){
					Log.e( "e", "e", e);
					pd.dismiss();
				}
				// Reached after both the try and the catch, so the dialog is dismissed on every
				// error path.
				pd.dismiss();
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();

				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("X-Requested-With", "XMLHttpRequest");
				// Put as null when no token is stored.
				headers.put("X-Access-Token", credentials.getString("token", null));

				return headers;
			}
		};

		// 160000 ms gives a 160-second timeout, and the 0 retry count means Volley sends the POST
		// only once.
		int socketTimeout = 160000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonRequest.setRetryPolicy(policy);
		mQueue.add(jsonRequest);
	}

	/**
	 * Posts the stored SSN and coupon to the MVR check endpoint, then chains into
	 * volleyApplyApplication on success.
	 */
	public void volleyMVRCheck() {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setCancelable(true);
		pd.setMessage("Loading Please Wait");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		RequestQueue mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
		String url = "https://api.rental.example/me/mvr_check";
		JSONObject js = new JSONObject();
		try {
			js.put("ssn",details.getString("ssn","") );
			js.put( "coupon", details.getString("coupon_code", "") );
		} catch (Exception e) {
			e.printStackTrace();
		}
		CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try{
					Log.e("response_mvr", "" + response);
					String bg_check_status = response.getJSONObject("data").getString("bg_check_status");
					Log.e("bg_check_status", "" + bg_check_status);
					// This dialog is closed before volleyApplyApplication opens its own.
					pd.dismiss();
					volleyApplyApplication();
				}catch(Exception e){
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				try {
					if (volleyError.networkResponse == null) {
						Toast.makeText(getActivity(), "Sorry,Something went wrong Please Try Again", Toast.LENGTH_LONG).show();
					} else if (volleyError.networkResponse.data != null) {
						String error = new String( volleyError.networkResponse.data );
						JSONObject json = new JSONObject( error ).getJSONObject( "errors" );
						if ( json.has( "_errors" ) ) {
							Toast.makeText(getActivity(), json.getString( "_errors" ), Toast.LENGTH_LONG).show();
						}
					}
				}catch(Exception e){
					Log.e( "e", "e", e);
					pd.dismiss();
				}
				pd.dismiss();

			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();

				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("X-Requested-With", "XMLHttpRequest");
				headers.put("X-Access-Token", credentials.getString("token", null));
								// Unlike the application request, the coupon here goes both in the
								// body and as a header.
								headers.put( "coupon", details.getString("coupon_code", "") );
				return headers;
			}
		};

		int socketTimeout = 160000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonRequest.setRetryPolicy(policy);
		mQueue.add(jsonRequest);
	}
}
