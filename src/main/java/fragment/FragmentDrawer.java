/*
 * Builds and runs the app's navigation drawer, an expandable list of nine menu groups where only
 * Tools and Managers hold sub-entries. onCreateView fills the list from createMenuItems and wires
 * click and expand listeners that route selections into selectItem. selectItem records the group
 * index in a static field, checks that row, closes the drawer and reports the chosen entry to the
 * hosting activity through NavigationDrawerCallbacks. The activity must implement that interface,
 * which onAttach checks, and must call setUp with the drawer's container id and DrawerLayout
 * before the toggle-based handlers are used. Only one group stays expanded at a time.
 */
package fragment;

import adapter.ExpandableAdapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import entity.AnimatedExpandableListView;
import entity.GroupItem;
import entity.NavigationItem;

import java.util.ArrayList;

import javax.sql.DataSource;

import utility.PreferenceManagerUtil;

public class FragmentDrawer extends Fragment
{

    /**
     * Static, so it is shared by every instance of this fragment; selectItem writes it and
     * onSaveInstanceState stores it under STATE_SELECTED_POSITION.
     */
    public static int mCurrentSelectedPosition = 0;
    DataSource dataSource;
    ArrayList<String> shoppingType = new ArrayList<>();
    ArrayList<String> CityName = new ArrayList<>();
    ProgressDialog progressDialog;
    String url;
    private static String TAG = FragmentDrawer.class.getSimpleName();
    /**
     * Filled by createMenuItems; an index in this list equals the groupPosition that the list
     * listeners receive.
     */
    private ArrayList<GroupItem> navigationItems;
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private AnimatedExpandableListView mDrawerListView;
    private View containerView;


    public FragmentDrawer()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The list view and drawer layout are still null here and the item is null, so this call
        // only stores the position; it neither checks a row, closes the drawer nor calls back.
        selectItem(mCurrentSelectedPosition,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Needed so that onOptionsItemSelected is called, which lets the drawer toggle handle the
        // action-bar home button.
        setHasOptionsMenu(true);
        mDrawerListView = rootView.findViewById(R.id.listView);

        TextView tvWelcometo = rootView.findViewById(R.id.tvWelcometo);

        TextView txtuserName = rootView.findViewById(R.id.drawer_Header_Name);
        txtuserName.setText(""+PreferenceManagerUtil.getUserName(MyApplication.getInstance()));

        TextView txtVersionName = rootView.findViewById(R.id.txtVersionName);

        try
        {
            String versionName = MyApplication.getAppContext().getPackageManager()
                    .getPackageInfo(MyApplication.getAppContext().getPackageName(), 0).versionName;
            txtVersionName.setText("Version : " + versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On failure the version label keeps whatever text the layout gives it.
            e.printStackTrace();
        }

        // Must run before the adapter is built, since setData receives the list that createMenuItems
        // assigns.
        createMenuItems();
        ExpandableAdapter adapter = new ExpandableAdapter(getActivity());
        adapter.setData(navigationItems);
        mDrawerListView.setAdapter(adapter);
        // The group index decides the action through its title, so renaming a group in
        // createMenuItems needs the matching branch here changed too.
        mDrawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                NavigationItem item;
                if(navigationItems.get(groupPosition).title.equalsIgnoreCase("Tools"))
                {
                    //create object for Key item
                    if (!(navigationItems.get(groupPosition).title.equalsIgnoreCase("Tools")))
                    {
                        item = new NavigationItem(navigationItems.get(groupPosition).title);
                        selectItem(groupPosition, item);
                    }
                    // Tools has children, so this only marks the group row as checked; the false
                    // return below lets the list expand or collapse it.
                    parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), true);
                }
                
                
                if(navigationItems.get(groupPosition).title.equalsIgnoreCase("Managers"))
                {
                    //create object for Key item
                    if (!(navigationItems.get(groupPosition).title.equalsIgnoreCase("Managers")))
                    {
                        item = new NavigationItem(navigationItems.get(groupPosition).title);
                        selectItem(groupPosition, item);
                    }
                    // Managers behaves like Tools: the row is checked and expanding is left to the
                    // default handling.
                    parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), true);
                }


                // Groups without children act as leaf entries: they report the selection and close
                // the drawer. Titles are matched case-insensitively against the labels built in
                // createMenuItems.
                if (navigationItems.get(groupPosition).title.equalsIgnoreCase("Home"))
                {
                    //create object for Key item
                    selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                    // selectItem already closes the drawer when setUp has run; this call closes
                    // every open drawer of the layout.
                    mDrawerLayout.closeDrawers();
                }

                else if (navigationItems.get(groupPosition).title.equalsIgnoreCase("Control Panel"))
                {
                    //create object for Key item
                    selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                    mDrawerLayout.closeDrawers();
                }

                else if (navigationItems.get(groupPosition).title.equalsIgnoreCase("Reports"))
                {
                    //create object for Key item
                    selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                    mDrawerLayout.closeDrawers();
                }

                else if (navigationItems.get(groupPosition).title.equalsIgnoreCase("Notifications"))
                {
                  //create object for Key item
                  selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                  mDrawerLayout.closeDrawers();
                }

                else if (navigationItems.get(groupPosition).title.equalsIgnoreCase("Settings"))
                {
                    //create object for Key item
                    selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                    mDrawerLayout.closeDrawers();
                }
                else if (navigationItems.get(groupPosition).title.equalsIgnoreCase("About Us"))
                {
                    //create object for Key item
                    selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                    mDrawerLayout.closeDrawers();
                }
                else if (navigationItems.get(groupPosition).title.equalsIgnoreCase("FAQ"))
                {
                    //create object for Key item
                    selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                    mDrawerLayout.closeDrawers();
                }
                else if (navigationItems.get(groupPosition).title.equalsIgnoreCase("Help & Contact Us"))
                {
                    //create object for Key item
                    selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                    mDrawerLayout.closeDrawers();
                }
                else if (navigationItems.get(groupPosition).title.equalsIgnoreCase("Logout"))
                {
                    //create object for Key item
                    selectItem(groupPosition, new NavigationItem(navigationItems.get(groupPosition).title));
                    mDrawerLayout.closeDrawers();
                }
                // Returning false leaves the click to ExpandableListView's default handling, which
                // expands or collapses groups that have children.
                return false;
            }
        });
        mDrawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The position reported is the parent group's index; which sub-entry was chosen
                // travels only in the NavigationItem passed along.
                selectItem(groupPosition, navigationItems.get(groupPosition).items.get(childPosition));
                mDrawerListView.setCacheColorHint(0);
                // selectItem has just checked the group row; in single-choice mode this moves the
                // check to the child row. Example: with Tools (group 1) open, its second child
                // sits at flat row 3 (Home 0, Tools 1, first child 2).
                parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
                return false;
            }
        });
        mDrawerListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Index of the group expanded last; -1 before any group has been opened.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem) // The group just expanded is different from the previous last expanded group position
                {
                    // Collapsing the previous group keeps at most one group open: opening Managers
                    // (2) while Tools (1) is open collapses Tools.
                    mDrawerListView.collapseGroup(previousItem); // Collapse the expanded group
                }
                previousItem = groupPosition; // Set the previous group position to the currently expanded one
            }

        });

        return rootView;
    }

    /**
     * Groups are added in a fixed order, Home 0, Tools 1, Managers 2, Control Panel 3, Reports 4,
     * Notifications 5, Settings 6, Help & Contact Us 7 and Logout 8, and those indexes become
     * group positions.
     */
    private void createMenuItems() {
        navigationItems = new ArrayList<>();
        GroupItem item;
        // This local list shadows the field; the field is reached as this.navigationItems, while
        // the local holds each group's children in turn.
        ArrayList<NavigationItem> navigationItems = new ArrayList<>();

        //create object for Key item
        item = new GroupItem(R.mipmap.home, "Home", new ArrayList<NavigationItem>());
        //add to list
        this.navigationItems.add(item);

        //create object for Key item
        navigationItems = new ArrayList<>();
        // Tools gets three sub-entries, at child positions 0 to 2.
        navigationItems.add(new NavigationItem("Play Driving History"));
        navigationItems.add(new NavigationItem("Find Nearest Asset"));
        navigationItems.add(new NavigationItem("Find Nearest Place"));
        item = new GroupItem(R.mipmap.tools, "Tools", navigationItems);
        //add to list
        this.navigationItems.add(item);

        // A fresh list is needed for each group so the Tools children are not shared with
        // Managers.
        navigationItems = new ArrayList<>();
        navigationItems.add(new NavigationItem("Asset Manager"));
        navigationItems.add(new NavigationItem("Driver Manager"));
        navigationItems.add(new NavigationItem("Party Manager"));
        navigationItems.add(new NavigationItem("User Manager"));
        navigationItems.add(new NavigationItem("Complaint Manager"));

        // Managers ends up with seven sub-entries, child positions 0 to 6.
        navigationItems.add(new NavigationItem("Trip Manager"));
        navigationItems.add(new NavigationItem("Link Manager"));
        item = new GroupItem(R.mipmap.managers, "Managers", navigationItems);
        //add to list
        this.navigationItems.add(item);

        //create object for Key item
        item = new GroupItem(R.mipmap.control_panel, "Control Panel", new ArrayList<NavigationItem>());
        //add to list
        this.navigationItems.add(item);

        //create object for Key item
        item = new GroupItem(R.mipmap.repots, "Reports", new ArrayList<NavigationItem>());
        //add to list
        this.navigationItems.add(item);

        //create object for Key item
        item = new GroupItem(R.mipmap.notification, "Notifications", new ArrayList<NavigationItem>());
        //add to list
        this.navigationItems.add(item);

        //create object for Key item
        item = new GroupItem(R.mipmap.gear, "Settings", new ArrayList<NavigationItem>());
        //add to list
        this.navigationItems.add(item);

        //create object for Key item
        item = new GroupItem(R.mipmap.call, "Help & Contact Us", new ArrayList<NavigationItem>());
        //add to list
        this.navigationItems.add(item);

        //create object for Key item
        item = new GroupItem(R.mipmap.logout ,"Logout", new ArrayList<NavigationItem>());
        //add to list
        this.navigationItems.add(item);

}

/**
 * Called by the hosting activity once its layout exists; containerView and mDrawerLayout stay null
 * until then, so selectItem skips closing the drawer and isDrawerOpen returns false.
 */
public void setUp(int fragmentId, DrawerLayout drawerLayout)
{
    containerView = getActivity().findViewById(fragmentId);
    mDrawerLayout = drawerLayout;
    // The shadow is drawn along the start edge, which matches a drawer that slides in from the
    // left in left-to-right layouts.
    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

    mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // Rebuilds the activity's options menu so the action bar can reflect the drawer's new
            // open state.
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // Brings the drawer view forward and re-lays out the parent on every slide step, so
            // the drawer is drawn above the content while it moves.
            mDrawerLayout.bringChildToFront(drawerView);
            mDrawerLayout.requestLayout();
        }
    };
    // The toggle becomes the layout's drawer listener, so its open, close and slide overrides
    // above run on drawer events.
    mDrawerLayout.setDrawerListener(mDrawerToggle);
    mDrawerLayout.post(new Runnable() {
        @Override
        public void run() {
        }
    });
}
public boolean isDrawerOpen()
{
    // False before setUp, because mDrawerLayout is still null.
    return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(containerView);
}

@Override
public void onAttach(Activity activity)
{
    super.onAttach(activity);
    try
    {
        // The activity is kept as the callback target; a mismatch is rethrown as
        // ClassCastException with a message naming the required interface.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }
    catch (ClassCastException e)
    {
        throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
    }
}

@Override
public void onDetach()
{
    super.onDetach();
    // Cleared so that selectItem, which checks for null, sends no callbacks to an activity that
    // has been detached.
    mCallbacks = null;
}

@Override
public void onSaveInstanceState(Bundle outState)
{
    super.onSaveInstanceState(outState);
    // Saves the last selected group index; a selection of Reports stores 4.
    outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
}

@Override
public void onConfigurationChanged(Configuration newConfig)
{
    super.onConfigurationChanged(newConfig);
    // Lets the toggle adjust its indicator to the new configuration; mDrawerToggle is only set in
    // setUp, so setUp must have run first.
    mDrawerToggle.onConfigurationChanged(newConfig);
}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
{
}

/**
 * Adds no menu items; setHasOptionsMenu is still needed so the toggle receives home-button
 * presses.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item)
{
    // True when the toggle consumed the press by opening or closing the drawer, in which case the
    // event stops here.
    if (mDrawerToggle.onOptionsItemSelected(item))
    {
        return true;
    }

    return super.onOptionsItemSelected(item);
}

/**
 * Shared end point of every selection: stores the group index, checks and scrolls to that group's
 * row, closes the drawer and reports the item; each step runs only if its target already exists.
 */
private void selectItem(int position, NavigationItem item)
{
    mCurrentSelectedPosition = position;
    if (mDrawerListView != null)
    {
        // Single-choice mode lets setItemChecked keep one checked row, unchecking the previous
        // one.
        mDrawerListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

        // The group's position is turned into its flat row, past the children of any open group.
        int flatPosition = mDrawerListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position));
        // Example: with Tools (group 1) open and its three children showing, Managers (group 2)
        // maps to flat row 5 and Control Panel (group 3) to flat row 6.
        mDrawerListView.setItemChecked(flatPosition, true);
        mDrawerListView.setSelection(flatPosition);
    }
    if (mDrawerLayout != null)
    {
        mDrawerLayout.closeDrawer(containerView);
    }
    if (mCallbacks != null)
    {

        // A null item means the selection only moves the highlight; the activity hears about it
        // only when an item is given.
        if (item!=null)
        {
            mCallbacks.onNavigationDrawerItemSelected(position, item);
        }
    }
}

/**
 * The hosting activity must implement this interface; it receives the group index and the chosen
 * group or child entry.
 */
public static interface NavigationDrawerCallbacks
{
    void onNavigationDrawerItemSelected(int position, NavigationItem item);
}




}
