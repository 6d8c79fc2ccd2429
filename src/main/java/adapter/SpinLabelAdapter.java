package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base of the Spin*Adapters: a spinner over the caller's model list, in list order (callers read
 * the selection back as list.get(position)), showing one label per model.
 */
abstract class SpinLabelAdapter<T> extends ArrayAdapter<T> {

    SpinLabelAdapter(Context context, int resource, ArrayList<T> list) {
        // ArrayAdapter keeps this list as given, so later changes show after notifyDataSetChanged.
        super(context, resource, list);
    }

    abstract String label(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No text view id is given, so the cast needs a resource layout whose root is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces ArrayAdapter's toString text with the label.
        view.setText(label(getItem(position)));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(label(getItem(position)));
        return view;
    }
}
