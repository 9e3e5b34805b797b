/*
 * Shows one card per Record, each listing its billing entries as inflated child rows with a date,
 * label and signed dollar amount, with a net total beneath them. onBindViewHolder clears the
 * card's row container, then loops over the record's billing array. For each entry it maps the
 * item code to a label, using the same switch and charge-label list as the detail adapter, and
 * adds or subtracts the amount into totalcost. Tapping the detail view opens Transactiondetail
 * with the billing array as JSON text and, when known, the car name. type, sum and totalcost are
 * fields shared by every bind, overwritten per entry and reset per card.
 */
package adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.driver.hyrecar.R;

import fragment.Transactiondetail;

import getter_setter.Record;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TranscationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Must be an Activity: the click handler casts it to one, and that cast runs outside the
     * bind's try block.
     */
    Context context;
    /**
     * Records in display order; each supplies mark, model, year and a billing JSONArray.
     */
    ArrayList<Record> recordlist;
    /**
     * sum is the current entry in dollars; totalcost is the card's running net, negative when
     * charges outweigh credits.
     */
    float sum,totalcost;
    /**
     * type is overwritten for every entry, since every switch case sets it.
     */
    String type,description,createddate;

    public TranscationAdapter(Context context, ArrayList<Record> recordlist) {
        this.context = context;
        this.recordlist = recordlist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transcationadapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        try{
            // Fonts are loaded from assets on every bind; this demibold face styles only the car
            // name.
            Typeface font_demi = Typeface.createFromAsset(context.getAssets(), "avenirnextdemi.otf");
            viewHolder.tv_carname.setTypeface(font_demi);
            // A recycled holder still contains the previous card's rows, so without this the new
            // card would append its rows after them.
            viewHolder.translayout.removeAllViews();
            // Each card's total starts from zero, even when an earlier card stopped part way.
            totalcost=0;
            Typeface font_meduim=Typeface.createFromAsset(context.getAssets(), "avenirnextmediumCn.ttf");
            viewHolder.tv_detail.setTypeface(font_meduim);
            viewHolder.tv_total.setTypeface(font_meduim);
            // The car name is set only when mark, model and year are all not the literal string
            // "null". Otherwise it is empty, as for billings without a car.
            if(!recordlist.get(position).getMark().equalsIgnoreCase("null")&& !recordlist.get(position).getModel().equalsIgnoreCase("null")&&
                !recordlist.get(position).getYear().equalsIgnoreCase("null")){
            // equalsIgnoreCase means "NULL" or "Null" also blanks the name; a getter returning
            // Java null would throw here and be logged by the catch.
            viewHolder.tv_carname.setText(recordlist.get(position).getMark()+" "+recordlist.get(position).getModel()+" "+recordlist.get(position).getYear());
           }
            else viewHolder.tv_carname.setText("");
            Log.e("size",recordlist.get(position).getBilling().length()+"");
            // The loop stops at the billing array's length, so an empty array leaves the card with
            // no rows and a total of "+ $ 0.00".
            for(int i=0;i<recordlist.get(position).getBilling().length();i++){
                JSONObject j=recordlist.get(position).getBilling().getJSONObject(i);
               String item=j.getString("item");
                // getInt throws for a missing or non-numeric sum, which ends this card's bind:
                // rows added so far stay, the total keeps its previous text and no click handler
                // is set.
                int cents=j.getInt("sum");
                // Without created_dt the row's date is empty.
                createddate="";
                if (j.has("created_dt")){
                createddate=j.getString("created_dt");}
                // The float conversion keeps cents once divided, so 1999 becomes 19.99 rather than
                // 19.
                sum=Float.parseFloat(String.valueOf(cents));
                Log.e("size",item+"e");
                // Every case, default included, divides by 100 and sets type, so neither carries
                // over from the previous entry.
                switch(item){
                    case "rent_personal":
                        type="Rental Cost";
                        sum=sum/100;
                        break;
                    case "rent_personal_chargeback":
                        type = "Rental Cost Refund";
                        sum = sum / 100;
                        description = "returned earlier.";
                        break;
                    case "rent_personal_overdue":
                        type = "Late Rental Charges";
                        sum = sum / 100;
                        description = "overdued rented car.";
                        break;
                    case "rent_personal_additional_payment":
                        type = "Rental Additional Payment";
                        sum = sum / 100;
                        description="paid more for overdue or shrinking rental.";
                        break;
                    case "rent_personal_extension":
                        type = "Rental Extension Cost";
                        sum = sum / 100;
                        break;
                    case "rent_personal_extension_overdue":
                        type = "Rental Extension Overdue";
                        sum=sum/100;
                        break;
                    case "rent_personal_extension_chargeback":
                        type="Rental Extension Cost Refund";
                        sum=sum/100;
                        break;
                    case "rent_personal_extension_additional_payment":
                        type="Rental Extension Additional Payment";
                        sum=sum/100;
                        break;
                    case "rent_livery":
                        type="Livery Rental";
                        sum=sum/100;
                        break;
                    case "rent_livery_overdue":
                        type="Livery Rental Overdue";
                        sum=sum/100;
                        break;
                    case "rent_livery_chargeback":
                        type="Livery Rental Chargeback";
                        sum=sum/100;
                        break;
                    case "rent_livery_additional_payment":
                        type="Livery Rental Additional Payment";
                        sum=sum/100;
                        break;
                    case "rent_livery_extension":
                        type="Livery Rental Extension";
                        sum=sum/100;
                        break;
                    case "rent_livery_extension_overdue":
                        type="Livery Rental Extension Overdue";
                        sum=sum/100;
                        break;
                    case "rent_livery_extension_chargeback":
                        type="Livery Rental Extension Chargeback";
                        sum=sum/100;
                        break;
                    case "rent_livery_extension_additional_payment":
                        type="Livery Rental Extension Additional Payment";
                        sum=sum/100;
                        break;
                    // Only a type of exactly "refund" gives the credit label; other types give
                    // Security Deposit, which is in the charge list.
                    case "fine":
                        sum=sum/100;
                        if(j.getString("type").equals("refund")){
                            type="Security Deposit Refund";
                        }
                        else{
                            type="Security Deposit";
                        }
                        break;
                    case "mvr_check":
                        type = "MVR Check";
                        sum = sum / 100;
                        description = "MVR Check";
                        break;
                    case "mvr_check_chargeback":
                        type = "MVR Check Chargeback";
                        sum = sum / 100;
                        break;
                    case "withdraw":
                        type = "Withdrawal";
                        sum = sum / 100;
                        break;
                    case "chargeback":
                        type = "Chargeback";
                        sum = sum / 100;
                        break;
                    case "additional_payment":
                        type = "Additional Payment";
                        sum = sum / 100;
                        break;
                    // Unknown item codes use the entry's raw type as the label, and getString
                    // throws if it is absent.
                    default:
                        type = j.getString("type");
                        sum = sum / 100;
                }
                // Each entry inflates a fresh row. The holder's inflater, view and three row
                // fields are overwritten on every pass, so after the loop they point at the last
                // row.
                viewHolder.inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null root, the layout_* attributes on the row's root are ignored, and
                // translayout supplies default params when the row is added.
                viewHolder.view = viewHolder.inflater.inflate(R.layout.trans_adapitem, null);
                viewHolder.tv_refunddate = viewHolder.view.findViewById(R.id.tv_refunddate);
                viewHolder.tv_rentalcost = viewHolder.view.findViewById(R.id.tv_rentalcost);
                viewHolder.tv_rentalcostprice = viewHolder.view.findViewById(R.id.tv_rentalcostprice);
                SimpleDateFormat dateFormatoutput = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // This expects yyyy-MM-dd HH:mm:ss. Any other date, such as "null", leaves this row's
                // date empty.
                Date d=dateFormat.parse(createddate,new ParsePosition(0));
                viewHolder.tv_refunddate.setText(d==null?"":dateFormatoutput.format(d));
                viewHolder.tv_rentalcost.setText(type);
               // these types are charges and count against the total
               if(type.equalsIgnoreCase("MVR Check") || type.equalsIgnoreCase("Late Rental Charges")
                       || type.equalsIgnoreCase("Rental Cost") || type.equalsIgnoreCase("Rental Extension Cost")
                       || type.equalsIgnoreCase("Security Deposit") || type.equalsIgnoreCase("Rental Additional Payment")
                       || type.equalsIgnoreCase("Rental Extension Overdue") || type.equalsIgnoreCase("Rental Extension Additional Payment")
                       || type.equalsIgnoreCase("Livery Rental") || type.equalsIgnoreCase("Livery Rental Overdue")
                       || type.equalsIgnoreCase("Livery Rental Additional Payment") || type.equalsIgnoreCase("Livery Rental Extension")
                       || type.equalsIgnoreCase("Livery Rental Extension Overdue") || type.equalsIgnoreCase("Livery Rental Extension Additional Payment")
                       || type.equalsIgnoreCase("Withdrawal") || type.equalsIgnoreCase("Additional Payment")){
                   // For example, entries rent_personal 5000 and rent_personal_chargeback 1000
                   // subtract 50 and then add 10, leaving a total of -40.00.
                   totalcost-=sum;
                   Log.e("red","red");
                   Log.e("totalcostred",totalcost+"e");
                   viewHolder.tv_rentalcostprice.setText("-$ "+String.format("%.2f", sum));
                    viewHolder.tv_rentalcostprice.setTextColor(Color.parseColor("#d0021b"));
               }
               else{
                   Log.e("red",type+"e");
                   Log.e("totalcostgreen",totalcost+"e");
                   // Refunds, chargebacks and unmatched raw types fall here and add to the total.
                   totalcost+=sum;
                   viewHolder.tv_rentalcostprice.setText("+ $ "+String.format("%.2f", sum));
                   viewHolder.tv_rentalcostprice.setTextColor(Color.parseColor("#2eca9f"));
               }
                viewHolder.tv_rentalcost.setTypeface(font_meduim);
                viewHolder.tv_rentalcostprice.setTypeface(font_meduim);
                // Rows are added in array order, so the card lists entries in the order the
                // billing array holds them.
                viewHolder.translayout.addView(viewHolder.view);
            }
            // Zero takes the green branch and shows "+ $ 0.00"; a total of -40 shows "$ -40.00"
            // because the minus comes from the format.
            if(totalcost>=0){
                viewHolder.tv_totalprice.setTextColor(Color.parseColor("#2eca9f"));
                viewHolder.tv_totalprice.setText("+ $ "+String.format("%.2f", totalcost));
            }
            else {
                viewHolder.tv_totalprice.setTextColor(Color.parseColor("#d0021b"));
                viewHolder.tv_totalprice.setText("$ "+String.format("%.2f", totalcost));
            }
            viewHolder.tv_totalprice.setTypeface(font_meduim);
            // This listener replaces the one from the holder's previous card; at click time it
            // reads recordlist using the position captured at this bind.
            viewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throws ClassCastException if the context is not an Activity, and nothing
                    // here catches it.
                    android.app.Activity act = (android.app.Activity) context;
                    Bundle b = new Bundle();
                    // JSONArray's toString gives its JSON text, so the whole billing array travels
                    // as one string under "list".
                    b.putString("list", String.valueOf(recordlist.get(position).getBilling()));
                    // Same car-name rule as the card header; when it fails, no "carname" key is
                    // put at all.
                    if(!recordlist.get(position).getMark().equalsIgnoreCase("null")&& !recordlist.get(position).getModel().equalsIgnoreCase("null")&&
                            !recordlist.get(position).getYear().equalsIgnoreCase("null")){
                        b.putString("carname",recordlist.get(position).getMark()+" "+recordlist.get(position).getModel()+" "+recordlist.get(position).getYear());
                    }
                    // getFragmentManager returns the framework android.app manager, matching the
                    // imported FragmentManager type.
                    FragmentManager fm = act.getFragmentManager();
                    Transactiondetail td = new Transactiondetail();
                    td.setArguments(b);
                    // Each click creates and shows a new instance under the tag "TAG".
                    td.show(fm, "TAG");
                }
            });

       }
       catch (Exception e){
           // Any failure during the bind is logged with its stack trace, leaving the card partly
           // bound with whatever rows were already added.
           Log.e("error_adap","Error: "+ Log.getStackTraceString(e));
       }
    }

    @Override
    public int getItemCount() {
        // The count follows recordlist's current size.
        return recordlist.size();
    }

    /**
     * Card-level views are looked up once here, while the row fields and inflater are filled
     * during each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_carname,tv_detail,tv_total,tv_totalprice;
        TextView tv_refunddate, tv_rentalcost, tv_rentalcostprice,tv_refunddate1, tv_rentalcost1, tv_rentalcostprice1 ,
                tv_refunddate2, tv_rentalcost2, tv_rentalcostprice2;
        View view;
       LinearLayout translayout;
        LayoutInflater inflater;
        public ViewHolder(final View itemView) {
            super(itemView);
            tv_carname = itemView.findViewById(R.id.tv_carname);
            tv_detail=itemView.findViewById(R.id.tv_detail);
            tv_total=itemView.findViewById(R.id.tv_total);
            tv_totalprice=itemView.findViewById(R.id.tv_totalprice);
            // translinearlayout is the container that each bind clears and refills with one row
            // per billing entry.
            translayout=itemView.findViewById(R.id.translinearlayout);
        }
    }
}
