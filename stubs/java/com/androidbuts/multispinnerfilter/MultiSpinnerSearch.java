// Stands in for com.androidbuts.multispinnerfilter.MultiSpinnerSearch: shows the chosen names; a tap opens a searchable dialog of checkable items.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends TextView in this stub, unlike the library, where MultiSpinnerSearch is an
 * AppCompatSpinner.
 */
public class MultiSpinnerSearch extends TextView {
    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerListener listener;

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void setItems(List<KeyPairBoolData> items, MultiSpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        showChosen();
    }

    private void showChosen() {
        List<String> names = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                names.add(item.getName());
            }
        }
        setText(TextUtils.join(", ", names));
    }

    /** The list shows the items whose name contains the search text; checking one marks it selected. */
    private void showDialog() {
        final List<KeyPairBoolData> shown = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final ListView list = new ListView(getContext());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, names);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shown.get(position).setSelected(list.isItemChecked(position));
            }
        });
        EditText search = new EditText(getContext());
        search.setHint(android.R.string.search_go);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString(), shown, names, adapter, list);
            }
        });
        filter("", shown, names, adapter, list);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showChosen();
                        if (listener != null) {
                            listener.onItemsSelected(items);
                        }
                    }
                })
                .show();
    }

    private void filter(String query, List<KeyPairBoolData> shown, List<String> names,
                        ArrayAdapter<String> adapter, ListView list) {
        shown.clear();
        names.clear();
        for (KeyPairBoolData item : items) {
            if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                shown.add(item);
                names.add(item.getName());
            }
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < shown.size(); i++) {
            list.setItemChecked(i, shown.get(i).isSelected());
        }
    }
}
