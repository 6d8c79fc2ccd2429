/*
 * Builds a power-cut report table from ReportModel records. Position 0 is a heading row of eleven
 * localized column titles, and each later position fills those columns from one record. Rows
 * alternate between two background colors by position parity.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.ReportModel;

import java.util.ArrayList;

public class PowerCutAdapter extends RecyclerView.Adapter<PowerCutAdapter.ViewHolder> {
    protected ArrayList<ReportModel> rcList;
    Context context;
    int reportType;

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    public PowerCutAdapter(ArrayList<ReportModel> rcList, Context context) {
        this.context = context;
        this.rcList = rcList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.powercut_report_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {

        // The record is fetched for every position, including 0, where its values are ignored. The
        // list therefore needs a record at index 0 that is never displayed, and n records render
        // as n-1 data rows.
        ReportModel rcModel=rcList.get(position);

        // Heading texts come from string resources so they follow the device locale. Their order
        // matches the data branch below, column for column.
        if (position==0){
            holder.txtGpsDate.setText(context.getResources().getString(R.string.gpsDate));
            holder.txtGpsTime.setText(context.getResources().getString(R.string.gpsTime));
            holder.txtSpeed.setText(context.getResources().getString(R.string.speed));
            holder.txtLocation.setText(context.getResources().getString(R.string.location));

            holder.txtEventName.setText(context.getResources().getString(R.string.eventName));
            holder.txtAssetNo.setText(context.getResources().getString(R.string.assetno));
            holder.txtDriverName.setText(context.getResources().getString(R.string.driver_name));
            holder.txtEventDateTime.setText(context.getResources().getString(R.string.eventDateTime));
            holder.txtMillage.setText(context.getResources().getString(R.string.mileage));
            holder.txtAI1.setText(context.getResources().getString(R.string.ai1));
            holder.txtTemperature.setText(context.getResources().getString(R.string.tempo));
        }
        else
        {
            // Each column is filled from the record getter of the same meaning. The asset column
            // shows getVEHICLENO and the mileage column shows getMilage.
            holder.txtGpsDate.setText(rcModel.getGPSDATE());
            holder.txtGpsTime.setText(rcModel.getGPSTIME());
            holder.txtSpeed.setText(rcModel.getSPEED());
            holder.txtLocation.setText(rcModel.getLocation());

            holder.txtEventName.setText(rcModel.getEventName());
            holder.txtAssetNo.setText(rcModel.getVEHICLENO());
            holder.txtDriverName.setText(rcModel.getDRIVERNAME());
            holder.txtEventDateTime.setText(rcModel.getEventDateTime());
            holder.txtMillage.setText(rcModel.getMilage());
            holder.txtAI1.setText(rcModel.getAI1());
            holder.txtTemperature.setText(rcModel.getTemp());
        }

        // Parity picks the stripe: position 0 (the heading) is gray2, 1 is smoke_white, 2 is
        // gray2, and so on. Both branches set a color so recycled rows never keep the previous
        // stripe.
        if (position%2==1){
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.smoke_white));
        }else {
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.gray2));
        }
    }

    @Override
    public int getItemCount() {
        return rcList.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder
    {
        /**
         * Four GPS columns and seven event columns are each looked up once from
         * powercut_report_item; view is the row root used for the stripe.
         */
        TextView txtGpsDate,txtGpsTime,txtSpeed,txtLocation;
        TextView txtEventName,txtAssetNo,txtDriverName,txtEventDateTime,txtMillage,txtAI1,txtTemperature;
        View view;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            view=itemView;
            txtGpsDate=itemView.findViewById(R.id.txtGpsDate);
            txtGpsTime=itemView.findViewById(R.id.txtGpsTime);
            txtSpeed=itemView.findViewById(R.id.txtSpeed);
            txtLocation=itemView.findViewById(R.id.txtLocation);

            txtEventName=itemView.findViewById(R.id.txtEventName);
            txtAssetNo=itemView.findViewById(R.id.txtAssetNo);
            txtDriverName=itemView.findViewById(R.id.txtDriverName);
            txtEventDateTime=itemView.findViewById(R.id.txtEventDateTime);
            txtMillage=itemView.findViewById(R.id.txtMillage);
            txtAI1=itemView.findViewById(R.id.txtAI1);
            txtTemperature=itemView.findViewById(R.id.txtTemperature);

        }
    }
}
