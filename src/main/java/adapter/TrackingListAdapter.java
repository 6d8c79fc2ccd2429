/*
 * Shows each TrackingModel as a card with an icon picked from its image type, a heading, readings,
 * an optional battery line, and status and location text colored by ignition and speed. Clicks on
 * the card and on five icons all go to one CustomButtonClickListner with an action string, and
 * nothing is sent until setCustomButtonListner has been called. The search filter matches against
 * tlListFull, a copy taken in the constructor, then clears and refills tlList in place, and tlList
 * is the caller's own list object. Each filter run also reports a duplicate-free match list and
 * its size to the same listener under the action "filterValue", while the static length tracks the
 * match count.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.TrackingModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import utility.CustomTypefaceSpan;

public class TrackingListAdapter extends RecyclerView.Adapter<TrackingListAdapter.MyViewHolder> implements Filterable {

    Context context;
    CustomButtonClickListner customButtonClickListner;
    /**
     * Rows are bound from this list, which is the caller's list object, so publishResults clearing
     * and refilling it changes the caller's list too.
     */
    ArrayList<TrackingModel> tlList;
    /**
     * Snapshot copied in the constructor; every search runs against it, so rows added to the
     * caller's list later are not searchable.
     */
    ArrayList<TrackingModel> tlListFull;
    /**
     * Static, so every adapter instance shares it: it is set to the row count on construction,
     * reset to 0 by a non-empty search and then set to the match count; an empty search leaves it
     * as it was.
     */
    public static int length;
    List<TrackingModel> filteredList;
    /**
     * Match count after duplicates are removed, as sent to the listener.
     */
    int filterListSize = 0;

    public TrackingListAdapter(Context context, ArrayList<TrackingModel> tlList) {
        this.context = context;
        this.tlList = tlList;
        tlListFull = new ArrayList<>(tlList);
        length = tlList.size();
    }


    /**
     * Until this is set, the null checks drop clicks and filter reports.
     */
    public void setCustomButtonListner(CustomButtonClickListner listener) {
        this.customButtonClickListner = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final TrackingModel tm = tlList.get(position);

        try {
            // Image types "1" and "2" both give the car icon, "3" the bus, "4" the man and "5" the
            // truck; any other value, or a null type throwing into the catch, leaves whatever icon
            // the recycled holder last showed.
            if (tm.getImageType().equalsIgnoreCase("1")) {

                // The cast assumes a bitmap drawable; any other drawable type throws
                // ClassCastException, which the catch logs.
                Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.car)).getBitmap();
                holder.imgType.setImageBitmap(bm);

            } else if (tm.getImageType().equalsIgnoreCase("2")) {


                Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.car)).getBitmap();
                holder.imgType.setImageBitmap(bm);

            } else if (tm.getImageType().equalsIgnoreCase("3")) {

                Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.bus)).getBitmap();
                holder.imgType.setImageBitmap(bm);

            } else if (tm.getImageType().equalsIgnoreCase("4")) {

                Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.man)).getBitmap();
                holder.imgType.setImageBitmap(bm);

            } else if (tm.getImageType().equalsIgnoreCase("5")) {

                Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.truck)).getBitmap();
                holder.imgType.setImageBitmap(bm);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // String concatenation prints a null field as "null", for example "null null" for a row
        // with neither vehicle number nor driver name.
        holder.txtHeading.setText(tm.getVehicleNo() + " " + tm.getDriverName());

        holder.txtDate.setText(" " + tm.getGpsDate());
        holder.txtTime.setText(" " + tm.getGpsTime());
        holder.txtStatus.setText(" " + tm.getStatusTime());
        holder.txtSpeed.setText(" " + tm.getSpeed() + "km/h");
        holder.txtDistance.setText(" " + tm.getDistance() + "km");
        // This plain text is replaced by the spanned version below when ign is 0, or when ign is 1
        // with a speed of zero or more.
        holder.txtLocation.setText("Location: " + tm.getLocation());
        holder.txtTemp.setText(" " + tm.getTemp());

        // Cleared first so a recycled holder does not keep the previous row's battery line when
        // this row's device type does not qualify.
        holder.txtBattery.setText("");
        try {
            // A null device type throws into the catch, and the battery text stays empty.
            String deviceType=tm.getDevice_Type();

            // Only these device types report a battery level
            if (deviceType.equalsIgnoreCase("10006") || deviceType.equalsIgnoreCase("10007") || deviceType.equalsIgnoreCase("4")||deviceType.equalsIgnoreCase("10013")||deviceType.equalsIgnoreCase("10014")){

                String statusText="Battery : "+tm.getDeviceBattery();
                Typeface font = Typeface.create(ResourcesCompat.getFont(context, R.font.robotomedium), Typeface.BOLD);
                Spannable spannable=new SpannableString(statusText);
                // Span 0 to 9 covers "Battery :", the first nine characters, so the label is bold
                // black and the value keeps the view's own color.
                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),0,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new CustomTypefaceSpan("", font),0,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtBattery.setText(spannable,  TextView.BufferType.SPANNABLE);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }



        // Color rules: ign 0 gives red, ign 1 with speed 0 gives orange, and ign 1 with speed
        // above 0 gives green; for example ign 1 and speed 40 is green. Any other ign, or ign 1
        // with a negative speed, leaves the plain location text and the text colors the holder had
        // from its previous row.
        final int ign = tm.getIGN();
        int speed = tm.getSpeed();
        // Built once per bind and shared by all three branches below.
        Typeface font = Typeface.create(ResourcesCompat.getFont(context, R.font.robotomedium), Typeface.BOLD);
        if (ign == 0)
        {

            // setTextColor colors the whole text; the black span on the first nine characters then
            // keeps "Location:" black, so only the place name shows the status color.
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.txtLocation.setTextColor(context.getResources().getColor(R.color.red));

            Spannable spannable = new SpannableString("Location: " + tm.getLocation());
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new CustomTypefaceSpan("", font), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtLocation.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        if (ign == 1) {
            if (speed == 0) {

                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.orange));
                holder.txtLocation.setTextColor(context.getResources().getColor(R.color.orange));
                Spannable spannable = new SpannableString("Location: " + tm.getLocation());
                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new CustomTypefaceSpan("", font), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtLocation.setText(spannable, TextView.BufferType.SPANNABLE);

            } else if (speed > 0)
            {

                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.green));
                holder.txtLocation.setTextColor(context.getResources().getColor(R.color.green));
                Spannable spannable = new SpannableString("Location: " + tm.getLocation());
                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new CustomTypefaceSpan("", font), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtLocation.setText(spannable, TextView.BufferType.SPANNABLE);

            }
        }

        // Each listener captures this row's model and the position from this bind, and passes an
        // empty filter length and a new empty list because only filter reports use them.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(tm, "toMap", position, "", new ArrayList<>());
                }
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(tm, "share", position, "", new ArrayList<>());
                }
            }
        });

        holder.imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(tm, "call", position, "", new ArrayList<>());
                }
            }
        });


        holder.imgController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(tm, "controller", position, "", new ArrayList<>());
                }
            }
        });



        holder.imgReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(tm, "assetSummary", position, "", new ArrayList<>());
                }
            }
        });


        holder.imgNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(tm, "navigation", position, "", new ArrayList<>());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Follows tlList, so after a search this is the number of displayed matches.
        return tlList.size();
    }

    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    /**
     * performFiltering runs on the filter's worker thread and publishResults on the main thread,
     * so the listener call below happens off the main thread and before the list changes.
     */
    private Filter searchFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            filteredList = new ArrayList<>();

            // A null or empty query restores every row from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(tlListFull);
            } else {
                // The query is lowercased and trimmed, so " AB " matches a vehicle number "xab1"
                // as well as a driver name containing "Ab".
                String filterValue = constraint.toString().toLowerCase().trim();
                length = 0;
                // Case-insensitive substring match on vehicle number, then driver name, then
                // location. Each row is added at most once. A null field does not match.
                for (TrackingModel t : tlListFull) {
                    if (t.getVehicleNo() != null && t.getVehicleNo().toLowerCase().contains(filterValue)) {
                        filteredList.add(t);
                        length = filteredList.size();

                    } else if (t.getDriverName() != null && t.getDriverName().toLowerCase().contains(filterValue)) {
                        filteredList.add(t);
                        length = filteredList.size();

                    } else if (t.getLocation() != null && t.getLocation().toLowerCase().contains(filterValue)) {
                        filteredList.add(t);
                        length = filteredList.size();

                    }
                }
            }


            System.out.println("filterList=>" + filteredList);
            // Duplicate-free copy is reported to the listener
            LinkedHashSet<TrackingModel> LHS = new LinkedHashSet<>(filteredList);
            ArrayList<TrackingModel> afterFiltered = new ArrayList<>(LHS);
            filterListSize = afterFiltered.size();

            if (customButtonClickListner != null) {
                // A new empty TrackingModel and position 0 fill the slots that clicks use, and the
                // size travels as a string in filterlength.
                customButtonClickListner.onButtonClickListner(new TrackingModel(), "filterValue", 0, "" + filterListSize, afterFiltered);
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and then refills the same list object, which keeps the caller's reference in
            // step with what is shown, and notifyDataSetChanged rebinds all rows.
            tlList.clear();
            tlList.addAll((List) results.values);
            notifyDataSetChanged();
        }

    };

    /**
     * The view argument names the action: "toMap", "share", "call", "controller", "assetSummary"
     * or "navigation" for clicks, and "filterValue" for search reports, the only case where
     * filterlength and afterfiltered carry data.
     */
    public interface CustomButtonClickListner {
        void onButtonClickListner(TrackingModel trackingmodel, String view, int pos, String filterlength, ArrayList<TrackingModel> afterfiltered);
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtHeading, txtDate, txtTime, txtStatus, txtSpeed, txtDistance, txtLocation, txtTemp,txtBattery;
        ImageView imgShare,imgCall,imgController,imgReports,imgNavigation;
        ImageView imgType;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtHeading = itemView.findViewById(R.id.txtHeading);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtSpeed = itemView.findViewById(R.id.txtSpeed);
            txtDistance = itemView.findViewById(R.id.txtDistance);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            try {
                txtBattery = itemView.findViewById(R.id.txtBattery);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            imgShare = itemView.findViewById(R.id.imgShare);
            imgCall = itemView.findViewById(R.id.imgCall);
            imgController = itemView.findViewById(R.id.imgControlPanel);
            imgReports = itemView.findViewById(R.id.imgReport);
            imgNavigation = itemView.findViewById(R.id.imgNavigate);
            cardView = itemView.findViewById(R.id.cardView);
            imgType = itemView.findViewById(R.id.imageView1);
        }
    }

}
