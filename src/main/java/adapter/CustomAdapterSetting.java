/*
 * Keeps each row's check state on its BulkModel rather than in the ListView, so the tick follows
 * the model through row recycling; subclasses set the row text through label and react to taps
 * through toggled.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import entity.BulkModel;

import java.util.ArrayList;

/**
 * ListView of check rows, one per BulkModel (here the notification types of the final settings
 * screen); tapping a row flips the model's selected flag.
 */
public class CustomAdapterSetting extends BaseAdapter {

    Context context;
    ArrayList<BulkModel> list;

    public CustomAdapterSetting(Context context, ArrayList<BulkModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Row text hook; the base shows only getvNo.
     */
    String label(BulkModel model) {
        return model.getvNo();
    }

    /**
     * Runs after a tap has already flipped the flag; it is empty here, while CustomAdapter adds or
     * removes the model.
     */
    void toggled(BulkModel model) {
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; the root of the platform
            // multiple-choice layout is a CheckedTextView, which the cast below relies on.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        final CheckedTextView row = (CheckedTextView) convertView;
        final BulkModel model = list.get(position);
        row.setText(label(model));
        // Set from the model on every bind, so a reused row never keeps the previous item's tick.
        row.setChecked(model.isSelected());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setSelected(!model.isSelected());
                row.setChecked(model.isSelected());
                toggled(model);
            }
        });
        return row;
    }
}
