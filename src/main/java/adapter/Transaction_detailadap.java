/*
 * Turns one JSON array of billing entries into list rows, each showing a label, a description, a
 * signed dollar amount and a date, and keeps a running total in a text view held statically by
 * Transactiondetail. On each bind, onBindViewHolder reads the entry at that position, maps its
 * item code to a label and description through one switch, and divides the integer cents by 100.
 * It then picks the sign and color by matching the label against a fixed list of charge labels.
 * Signed amounts are stored per position in a shared map, and the total is summed again from that
 * map after every bind, so it covers only rows bound so far.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.driver.hyrecar.R;

import fragment.Transactiondetail;

import getter_setter.Record;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the detail list: one row per entry of the billing JSON array. The type,
 * description and sum fields are shared across binds, so a value left over from an earlier row
 * carries into the next row whenever the current entry leaves it unset.
 */
public class Transaction_detailadap  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    String type,createddate,description;
    /**
     * totalcost is rebuilt from zero on every bind from amounts, so its earlier value is never
     * read; sum holds the current row in dollars once the switch has run.
     */
    float sum,totalcost;
    /**
     * Maps adapter position to that row's signed dollar amount, negative for charges. Entries are
     * only put or replaced, never removed, so a position keeps its amount after its row scrolls
     * away.
     */
    HashMap<Integer,Float> amounts=new HashMap<>();
   /**
    * Position n binds entry n of this array, and its length is the item count.
    */
   JSONArray billinglist;
    ArrayList<Record> recordlist;
    /**
     * Both references are stored as given; billinglist must be non-null before the list asks for
     * its count.
     */
    public Transaction_detailadap(Context context, JSONArray billinglist) {
        this.context = context;
        this.billinglist = billinglist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the row root take the parent's
        // layout params while RecyclerView does the attaching.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trans_detailitem, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
       try{
           final Typeface font_demi = Typeface.createFromAsset(context.getAssets(), "avenirnextdemibold.ttf");
           Typeface font_meduim = Typeface.createFromAsset(context.getAssets(), "avenirnextmediumCn.ttf");
                // getJSONObject throws JSONException when the entry is not an object, which skips
                // binding for the whole row.
                JSONObject j=billinglist.getJSONObject(position);
           String item=j.getString("item");
           // If the entry has no created_dt, the row's date is empty.
           createddate="";
           if (j.has("created_dt")){
           createddate=j.getString("created_dt");}
           // getInt throws when sum is missing or not numeric; the value is in cents, for example
           // 2550, which becomes 25.50 after the division by 100.
           int cents=j.getInt("sum") ;
           // Converting to float keeps the fraction through the later division, so 2550 / 100
           // gives 25.5 instead of the 25 an int division would give.
           sum=Float.parseFloat(String.valueOf(cents));
           Log.e("size",item+"e");
           // Every case, default included, divides sum by 100 and sets type, so neither carries
           // over from an earlier row.
           switch(item){
               case "rent_personal":

                   type="Rental Cost";
                   sum=sum/100;
                  // Without rental_days the description is not set here, so a row bound right
                  // after a withdrawal row would show "Withdrawal".
                  if (j.has("rental_days")){
                   description="rented car for "+j.getString("rental_days")+ " days.";
               }
                   break;
               case "rent_personal_chargeback":
                   type = "Rental Cost Refund";
                   sum = sum / 100;
                   description = "Returned earlier.";
                   break;
                case "rent_personal_overdue":
                type = "Late Rental Charges";
                sum = sum / 100;
                 description = "overdued rented car.";
                   break;
                case "rent_personal_additional_payment":
                type = "Rental Additional Payment";
                sum = sum / 100;
                       description="Paid more for overdue or shrinking rental.";
                   break;
                 case "rent_personal_extension":
                   type = "Rental Extension Cost";
                   sum = sum / 100;
                   description="Extended.";
                    break;
                  case "rent_personal_extension_overdue":
                     type = "Rental Extension Overdue";
                        sum=sum/100;
                         // The count picks the noun: "1" gives "1 day overdued extension." and "3"
                         // gives "3 days overdued extension.". A count that is not an integer
                         // makes parseInt throw NumberFormatException, which the general catch
                         // logs before any view of this row is set.
                         if (j.has("extension_days")){
                    String extensiondays=j.getString("extension_days");
                    if(extensiondays!=null) {
                        description=extensiondays+" "+(Integer.parseInt(extensiondays)==1?"day":"days")+" "+"overdued extension.";
                    }
                }
                         break;
                  case "rent_personal_extension_chargeback":
                     type="Rental Extension Cost Refund";
                     sum=sum/100;
                     // Same day or days choice as the overdue extension case; without
                     // extension_days the previous row's description stays.
                     if (j.has("extension_days")){
                    String extensiondays=j.getString("extension_days");
                    if(extensiondays!=null) {
                        description=extensiondays+" "+(Integer.parseInt(extensiondays)==1?"day":"days")+" "+"returned extended earlier.";
                    }
                }
                     break;
                case "rent_personal_extension_additional_payment":
                   type="Rental Extension Additional Payment";
                   sum=sum/100;
                   // Same rule again: the noun follows the count, and a missing extension_days
                   // keeps the earlier description.
                   if (j.has("extension_days")){
                    String extensiondays=j.getString("extension_days");
                    if(extensiondays!=null) {
                       description=extensiondays+" "+(Integer.parseInt(extensiondays)==1?"day":"days")+" "+"paid more for overdue or shrinking extension.";
                    }
                }
                    break;
                case "rent_livery":
                type="Livery Rental";
                sum=sum/100;
                 if (j.has("rental_days")){
                    String rentaldays=j.getString("rental_days");
                     description="rented car for "+rentaldays+" days.";
                }
                   break;
                   case "rent_livery_overdue":
                     type="Livery Rental Overdue";
                     sum=sum/100;
                     description="overdued rented car.";
                   break;
                case "rent_livery_chargeback":
                    type="Livery Rental Chargeback";
                    sum=sum/100;
                    description="returned earlier.";
                    break;
                 case "rent_livery_additional_payment":
                 type="Livery Rental Additional Payment";
                    sum=sum/100;
                    description="paid more for overdue or shrinking rental.";
                   break;
                case "rent_livery_extension":
                    type="Livery Rental Extension";
                      sum=sum/100;
                    description="extended rental.";
                        break;
                case "rent_livery_extension_overdue":
                    type="Livery Rental Extension Overdue";
                   sum=sum/100;
                    description="overdued extension.";
                      break;
                  case "rent_livery_extension_chargeback":
                     type="Livery Rental Extension Chargeback";
                       sum=sum/100;
                    description="returned extended earlier.";
                   break;
                 case "rent_livery_extension_additional_payment":
                     type="Livery Rental Extension Additional Payment";
                       sum=sum/100;
                    description="paid more for overdue or shrinking extension.";
                      break;
                 // Only a type of exactly "refund" gives Security Deposit Refund, which is not in
                 // the charge list and so shows as a green credit; any other type gives Security
                 // Deposit, shown as a red charge. The equals check is case-sensitive, unlike the
                 // label matching below.
                 case "fine":
                     sum=sum/100;
                     if(j.getString("type").equals("refund")){
                         type="Security Deposit Refund";
                     }
                     else{
                         type="Security Deposit";
                     }
                     description=type;
                     break;
                  case "mvr_check":
                   type = "MVR Check";
                   sum = sum / 100;
                   description = "MVR Check";
                       break;
                    case "mvr_check_chargeback":
                    type = "MVR Check Chargeback";
                    sum = sum / 100;
                    description = "Chargeback for MVR Check";
                         break;
                    case "withdraw":
                        type = "Withdrawal";
                        sum = sum / 100;
                        description = "Withdrawal";
                           break;
                     case "chargeback":
                          type = "Chargeback";
                       sum = sum / 100;
                       description = "Chargeback";
                         break;
                      case "additional_payment":
                       type = "Additional Payment";
                      sum = sum / 100;
                      description = "Additional Payment";
                        break;
               // Unknown item codes show the entry's raw type as the label with no description,
               // and getString throws if type is absent. The raw type counts as a credit unless it
               // matches a charge label, ignoring case.
               default:
                           type = j.getString("type");
                 sum = sum / 100;
                 description = "";
           }
           viewHolder.tv_costtype.setText(type);
           // these types are charges and count against the total
           if (type.equalsIgnoreCase("MVR Check") || type.equalsIgnoreCase("Late Rental Charges")
                   || type.equalsIgnoreCase("Rental Cost") || type.equalsIgnoreCase("Rental Extension Cost")
                   || type.equalsIgnoreCase("Security Deposit") || type.equalsIgnoreCase("Rental Additional Payment")
                   || type.equalsIgnoreCase("Rental Extension Overdue") || type.equalsIgnoreCase("Rental Extension Additional Payment")
                   || type.equalsIgnoreCase("Livery Rental") || type.equalsIgnoreCase("Livery Rental Overdue")
                   || type.equalsIgnoreCase("Livery Rental Additional Payment") || type.equalsIgnoreCase("Livery Rental Extension")
                   || type.equalsIgnoreCase("Livery Rental Extension Overdue") || type.equalsIgnoreCase("Livery Rental Extension Additional Payment")
                   || type.equalsIgnoreCase("Withdrawal") || type.equalsIgnoreCase("Additional Payment")) {
               // Each row's signed amount is kept by position and the total is summed from them, so
               // a row bound again replaces its amount instead of adding it once more.
               amounts.put(position, -sum);
               // The amount is shown unsigned after a minus prefix, so sum 25.5 gives "-$ 25.50",
               // while the map stores -25.5. String.format without a Locale uses the device
               // default, so the decimal separator can be a comma.
               viewHolder.tv_price.setText("-$ " + String.format("%.2f", sum));
               viewHolder.tv_price.setTextColor(Color.parseColor("#d0021b"));
           }
           else{
               // Anything outside the charge list counts positive, including refunds, chargebacks
               // and unmatched raw types.
               amounts.put(position, sum);
               viewHolder.tv_price.setText("+ $ " + String.format("%.2f", sum));
               viewHolder.tv_price.setTextColor(Color.parseColor("#2eca9f"));
           }
           // Summing the whole map on each bind avoids double counting when a row is bound again,
           // at the cost of one pass over all bound positions.
           totalcost=0;
           for(float amount:amounts.values()) totalcost+=amount;
           Log.e("totalcost",totalcost+"e");
           // For example, amounts {0: -25.5, 1: 10.0} sum to -15.5 and show in red as "$ -15.50",
           // the minus coming from the format and not the prefix. A total of exactly 0 takes the
           // green "+ $ 0.00" branch.
           if(totalcost>=0){
               Transactiondetail.tv_totalprice.setTextColor(Color.parseColor("#2eca9f"));
               Transactiondetail.tv_totalprice.setText("+ $ " + String.format("%.2f", totalcost));
           }
           else {
               Transactiondetail.tv_totalprice.setTextColor(Color.parseColor("#d0021b"));
               Transactiondetail.tv_totalprice.setText("$ " + String.format("%.2f", totalcost));
           }

            viewHolder.tv_descp.setText(""+description);
               // The input is expected as yyyy-MM-dd HH:mm:ss and is shown as MM/dd/yyyy. For
               // example, 2020-03-05 14:00:00 becomes 03/05/2020. A date in another format, such
               // as "null", leaves the date empty.
               SimpleDateFormat dateFormatoutput = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
               SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
               Date d=dateFormat.parse(createddate,new ParsePosition(0));
               viewHolder.tv_date.setText(d==null?"":dateFormatoutput.format(d));
       }
       catch (JSONException e){
           // JSONException must come before the general catch because it is a subclass. In both
           // cases the row keeps any views set before the failure, so a recycled holder can still
           // show an earlier row's text.
           e.printStackTrace();
       }

        catch (Exception e){
            // Any other failure, such as NumberFormatException from a day count, is logged with
            // its stack trace and the bind ends.
            Log.e("error_adap","Error: "+ Log.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the array each time it is asked for.
        return billinglist.length();
    }

    /**
     * Looks up the four text views of trans_detailitem once per inflated row, and each bind writes
     * to them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date,tv_costtype,tv_price,tv_descp,rental_txt1,rental_txt;
        public ViewHolder(final View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_costtype=itemView.findViewById(R.id.tv_costtype);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_descp=itemView.findViewById(R.id.tv_costdescp);
        }
    }
}
