/*
 * Feeds a grid with one tile per list entry, each showing the entry's drawable resource as an icon
 * and its text as a label. The tile count is the list size. For every position getItem returns
 * null and getItemId returns 0, so tiles are reached only by index into the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.tracker.R;

import entity.GrideModel;

import java.util.ArrayList;

public class GrideAdapter extends BaseAdapter {
    Context context;
    ArrayList<GrideModel> gList;
    LayoutInflater inflter;

    public GrideAdapter(Context context, ArrayList<GrideModel> gList) {
        this.context = context;
        this.gList = gList;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return gList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh tile is inflated on every call, and the recycled view passed in is not reused.
        view = inflter.inflate(R.layout.gride_item, null);
        TextView name = view.findViewById(R.id.txtName);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(gList.get(i).getImg());
        name.setText(gList.get(i).getText());
        return view;
    }
}
