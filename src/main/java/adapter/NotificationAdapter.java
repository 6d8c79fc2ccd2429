/*
 * Displays notifications, each row headed by the app name and showing the message in a color
 * chosen by its event id. A copy of the starting list is kept in ntListFull, while ntList is the
 * list read when binding.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.NotificationModel;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> implements Filterable
{
    ArrayList<NotificationModel> ntList;
    /**
     * This shallow copy is taken once at construction, so later additions to or removals from
     * ntList do not reach it.
     */
    ArrayList<NotificationModel> ntListFull;
    Context context;

    public NotificationAdapter(ArrayList<NotificationModel> ntList, Context context) {
        this.context=context;
        this.ntList=ntList;
        this.ntListFull = new ArrayList<>(ntList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        NotificationModel ntModel=ntList.get(position);
        // The heading is the same app_name string for every row; only the message text varies.
        holder.txtNtHeader.setText(context.getResources().getString(R.string.app_name));
        holder.txtNtMessge.setText(ntModel.getMessge());

        // Event id "1" in any case gives green text and every other value gives red. Both branches
        // set a color because recycled holders keep the previous row's color. A null event id
        // throws NullPointerException here.
        if (ntModel.getEventId().equalsIgnoreCase("1")){
            holder.txtNtMessge.setTextColor(context.getResources().getColor(R.color.green));

        }else {
            holder.txtNtMessge.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        return ntList.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder {

        ImageView imgLogo;
        TextView txtNtHeader,txtNtMessge;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgLogo=itemView.findViewById(R.id.imgLogo);
            txtNtHeader=itemView.findViewById(R.id.txtNtHeader);
            txtNtMessge=itemView.findViewById(R.id.txtNtMessge);
        }
    }
}
