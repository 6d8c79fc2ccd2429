/*
 * Lists tracked vehicles as "vehicle number driver name" and narrows them by a search query
 * through an Android Filter. Filtering reads from tlListFull, a copy taken at construction.
 * publishResults then replaces the contents of tlList in place, the same list object the caller
 * passed in. After each pass the listener is told the match count, and the static length also
 * records it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.TrackingModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> implements Filterable
{

    ArrayList<TrackingModel> tlList;
    /**
     * Filtering never changes this copy, so an empty query restores every original item even after
     * tlList has been emptied.
     */
    ArrayList<TrackingModel> tlListFull;
    Context context;
    int filterListSize=0;
    List<TrackingModel>filteredList;
    /**
     * This field is static, so every SearchAdapter instance shares it; the most recent
     * construction or non-empty query sets it.
     */
    public static int length;

    SearchAdapter.CustomButtonClickListner customButtonClickListner;
    public interface CustomButtonClickListner {
        void onButtonClickListner(TrackingModel tmModel,String type,int position,String countFilter);
    }
    public SearchAdapter(Context context, ArrayList<TrackingModel> tlList) {
        this.context=context;
        this.tlList=tlList;
        this.tlListFull = new ArrayList<>(tlList);
        length=tlList.size();
    }
    public void setCustomButtonListner(SearchAdapter.CustomButtonClickListner customButtonClickListner) {
        this.customButtonClickListner = customButtonClickListner;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
      View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_item,parent,false);
      return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAdapter.MyViewHolder holder, final int position)
    {
        TrackingModel tmModel=tlList.get(position);
        holder.search_item.setText(tmModel.getVehicleNo()+" "+tmModel.getDriverName());
    }

    @Override
    public int getItemCount() {
        return tlList.size();
    }

    @Override
    public Filter getFilter() {
        return searchFilter;
    }
    private Filter searchFilter=new Filter() {
        // Android runs performFiltering on a worker thread, so this method and the listener call
        // below execute off the main thread.
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            filteredList=new ArrayList<>();

            // A null or empty query copies the whole snapshot back.
            if(charSequence==null||charSequence.length()==0){
                filteredList.addAll(tlListFull);
            }
            else {

                // The query is lowercased, then trimmed, so " AB " becomes "ab" and matches
                // vehicle number "AB-12". The else-if chain adds each item at most once per pass,
                // even when several fields match.
                String filterPattern=charSequence.toString().toLowerCase().trim();
                // length restarts at 0 and then follows the match count, so a query with no
                // matches leaves it at 0.
                length=0;
                for(TrackingModel tmModel:tlListFull){
                    if(tmModel.getVehicleNo().toLowerCase().contains(filterPattern)){
                        filteredList.add(tmModel);
                        length=filteredList.size();
                    }
                    else if (tmModel.getDriverName().toLowerCase().contains(filterPattern)){
                        filteredList.add(tmModel);
                        length=filteredList.size();
                    }
                    else if(tmModel.getLocation().toLowerCase().contains(filterPattern)){
                        filteredList.add(tmModel);
                        length=filteredList.size();
                    }
                }
            }
            System.out.println("filterList=>"+filteredList);
            // LinkedHashSet drops entries that are equal under TrackingModel's equals and hashCode
            // while keeping their order. Only the reported count uses this de-duplicated list; the
            // published values are filteredList as built.
            LinkedHashSet<TrackingModel> hashSet=new LinkedHashSet<>(filteredList);
            ArrayList<TrackingModel>removeDuplicate=new ArrayList<>(hashSet);
            filterListSize=removeDuplicate.size();

            if (customButtonClickListner != null) {
                // A blank TrackingModel and position 0 accompany the "filterValue" tag, and the
                // count arrives as a string, for example "3" for three matches.
                customButtonClickListner.onButtonClickListner(new TrackingModel(),"filterValue",0,""+filterListSize);
            }

            FilterResults results=new FilterResults();
            results.values   =filteredList;
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // This runs on the main thread. Clearing and refilling keeps the same list object, and
            // then a full redraw is requested.
            tlList.clear();
            tlList.addAll((Collection<? extends TrackingModel>) results.values);
            notifyDataSetChanged();
        }
    };


    public class MyViewHolder extends  RecyclerView.ViewHolder
    {
        TextView search_item;
        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            search_item=itemView.findViewById(R.id.search_item);
        }
    }
}
