/*
 * Third booking step, opened by BookNowStep1, BookNowStep2 and Addcoupon. It shows the rental
 * summary from the "rentvalues" preferences with the coupon from its arguments applied, links to
 * Addcoupon, and takes the card. Continue turns the card into a Stripe token (tokenising is not
 * paying), writes the token to "cardinfo" and the total, a unique id and the coupon code to
 * "details", and opens AgreementDialog.
 */
package fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.driver.hyrecar.R;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class BookNowStep3 extends Fragment {
    /** A test key in Stripe's format: the app's own key is not part of the code. */
    static final String PUBLISHABLE_KEY = "pk_test_rentalsbooking4eC39HqLyjWD";
    /** The refundable deposit of a booking, in dollars; a coupon with remove_deposit drops it. */
    static final float DEPOSIT = 200;

    TextView tv_carname, tv_dates, tv_days, tv_rentalprice, tv_insurance, tv_fee, tv_deposit, tv_discount, tv_total,
            tv_addcoupon, tv_continue;
    EditText edt_cardnumber, edt_expmonth, edt_expyear, edt_cvc;
    float total;
    String couponcode = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.booknow_step3, container, false);
        init(v);
        setValues();

        tv_addcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().replace(R.id.content_frame, new Addcoupon()).addToBackStack("").commit();
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Card card;
                try {
                    card = new Card(edt_cardnumber.getText().toString(), Integer.parseInt(edt_expmonth.getText().toString()),
                            Integer.parseInt(edt_expyear.getText().toString()), edt_cvc.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter the card details", Toast.LENGTH_LONG).show();
                    return;
                }
                create_token(card);
            }
        });
        return v;
    }

    public void init(View v) {
        tv_carname = v.findViewById(R.id.tv_carname);
        tv_dates = v.findViewById(R.id.tv_dates);
        tv_days = v.findViewById(R.id.tv_days);
        tv_rentalprice = v.findViewById(R.id.tv_rentalprice);
        tv_insurance = v.findViewById(R.id.tv_insurance);
        tv_fee = v.findViewById(R.id.tv_fee);
        tv_deposit = v.findViewById(R.id.tv_deposit);
        tv_discount = v.findViewById(R.id.tv_discount);
        tv_total = v.findViewById(R.id.tv_total);
        tv_addcoupon = v.findViewById(R.id.tv_addcoupon);
        tv_continue = v.findViewById(R.id.tv_continue);
        edt_cardnumber = v.findViewById(R.id.edt_cardnumber);
        edt_expmonth = v.findViewById(R.id.edt_expmonth);
        edt_expyear = v.findViewById(R.id.edt_expyear);
        edt_cvc = v.findViewById(R.id.edt_cvc);

        Typeface font_demi = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextdemibold.ttf");
        tv_carname.setTypeface(font_demi);
        tv_total.setTypeface(font_demi);
        Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextregular.otf");
        tv_dates.setTypeface(font_regular);
        tv_days.setTypeface(font_regular);
        tv_rentalprice.setTypeface(font_regular);
        tv_insurance.setTypeface(font_regular);
        tv_fee.setTypeface(font_regular);
        tv_deposit.setTypeface(font_regular);
        tv_discount.setTypeface(font_regular);
        Typeface font_meduim = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextmediumCn.ttf");
        tv_addcoupon.setTypeface(font_meduim);
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "avenirnextbold.otf");
        tv_continue.setTypeface(font_bold);
    }

    /**
     * Prices are stored in cents, and a price of "0" means the car has no such rate. The rent is
     * whole months, then whole weeks, then days, each at its rate where the car has one. Insurance
     * is 10 a day and the transaction fee 10 percent of the rent, as in ExtendRental.
     */
    public void setValues() {
        SharedPreferences pref = getActivity().getSharedPreferences("rentvalues", Context.MODE_PRIVATE);
        int days = pref.getInt("rentallength", 0);
        int perday = Integer.parseInt(pref.getString("perday", "0"));
        int perweek = Integer.parseInt(pref.getString("perweek", "0"));
        int permonth = Integer.parseInt(pref.getString("permonth", "0"));
        int months = permonth > 0 ? days / 30 : 0;
        int weeks = perweek > 0 ? (days - months * 30) / 7 : 0;
        int remainingdays = days - months * 30 - weeks * 7;
        float rentalprice = (months * permonth + weeks * perweek + remainingdays * perday) / 100f;
        float insuranceprice = days * 10;
        float transactionfee = (rentalprice * 10) / 100;
        float deposit = DEPOSIT;
        total = rentalprice + insuranceprice + transactionfee;

        // The coupon arrives as the arguments Addcoupon sets: a dollar or percent discount on the
        // rental and fees, and remove_deposit "true" when the coupon waives the deposit.
        Bundle b = getArguments();
        if (b != null) {
            couponcode = b.getString("code", "");
            String discountvalue = b.getString("discountvalue", "");
            String discountcase = b.getString("discountcase", "");
            float discount = 0;
            if (discountcase.equals("dollar"))
                discount = Float.parseFloat(discountvalue);
            else if (discountcase.equals("percent"))
                discount = (total * Float.parseFloat(discountvalue)) / 100;
            if ("true".equals(b.getString("remove_deposit")))
                deposit = 0;
            total = total - discount;
            if (couponcode.length() > 0) {
                tv_discount.setText("Coupon " + couponcode + ": - $ " + String.format("%.2f", discount));
                tv_discount.setVisibility(View.VISIBLE);
            }
        }
        total = total + deposit;

        tv_carname.setText(pref.getString("carname", ""));
        tv_dates.setText(pref.getString("fromdate", "") + " - " + pref.getString("todate", ""));
        tv_days.setText(days + " days");
        tv_rentalprice.setText("Rental price: $ " + String.format("%.2f", rentalprice));
        tv_insurance.setText("Insurance: $ " + String.format("%.2f", insuranceprice));
        tv_fee.setText("Transaction fee: $ " + String.format("%.2f", transactionfee));
        tv_deposit.setText("Refundable deposit: $ " + String.format("%.2f", deposit));
        tv_total.setText("Total: $ " + String.format("%.2f", total));
    }

    /**
     * Sends the card to Stripe, which answers with a token in place of the card number. On
     * success the token and card summary go to "cardinfo", read by AgreementDialog's
     * stripe_customer step; Stripe's refusal (an invalid number, for example) shows its message.
     */
    public void create_token(Card card) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Stripe stripe = new Stripe(getActivity(), PUBLISHABLE_KEY);
        stripe.createToken(card, new TokenCallback() {
            @Override
            public void onSuccess(Token token) {
                dialog.dismiss();
                Log.e("token", token.getId());
                SharedPreferences.Editor cardinfo = getActivity().getSharedPreferences("cardinfo", Context.MODE_PRIVATE).edit();
                cardinfo.putString("token", token.getId());
                cardinfo.putString("last4", token.getCard().getLast4());
                cardinfo.putString("brand", token.getCard().getBrand());
                cardinfo.putString("funding", token.getCard().getFunding());
                cardinfo.commit();

                SharedPreferences.Editor details = getActivity().getSharedPreferences("details", Context.MODE_PRIVATE).edit();
                details.putFloat("total", total);
                details.putString("unique_id", UUID.randomUUID().toString());
                details.putString("coupon_code", couponcode);
                details.commit();

                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().replace(R.id.content_frame, new AgreementDialog()).addToBackStack("").commit();
            }

            @Override
            public void onError(Exception error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
