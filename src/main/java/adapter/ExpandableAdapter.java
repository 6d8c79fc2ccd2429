/*
 * Supplies the groups and children of an animated expandable list from the GroupItems given to
 * setData. Group rows show the title with the icon drawn at their left; child rows show each
 * NavigationItem's text. Ids are plain positions and hasStableIds is false, so the list cannot
 * follow rows by id across data changes.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import entity.AnimatedExpandableListView;
import entity.GroupItem;
import entity.NavigationItem;

import java.util.ArrayList;

/**
 * Navigation drawer menu: each GroupItem is a row with its icon and title, and its items are the
 * child rows.
 */
public class ExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    LayoutInflater inflater;
    ArrayList<GroupItem> items;

    public ExpandableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before the list asks for counts; until then items is null and getGroupCount
     * throws.
     */
    public void setData(ArrayList<GroupItem> items) {
        this.items = items;
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public NavigationItem getChild(int groupPosition, int childPosition) {
        // childPosition counts within that group's own items list.
        return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Both row kinds inflate the same single-TextView layout, so a recycled convertView is
        // cast straight back to TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        GroupItem item = getGroup(groupPosition);
        row.setText(item.title);
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        // Gap between icon and title, in pixels.
        row.setCompoundDrawablePadding(24);
        return row;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        row.setText(getChild(groupPosition, childPosition).getText());
        return row;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).items.size();
    }
}
