/*
 * Shows the signed-in user's drivers in a table built in code, and lets the user filter the rows
 * by name, add a driver and edit one. callDrivermanagerData sends the stored credentials with the
 * flag SHOW and parses the reply's "values" array into dmList. addHeaders and addData then rebuild
 * the table, with the header row at child 0 and each driver's row at its list position plus one.
 * The add and edit dialogs copy their form into the shared String fields, and callAddDriver or
 * callEditDriver reads those fields to send an ADD or EDIT request, then reloads the list. Each
 * row's edit icon carries its 1-based row number as its view id, so onClick maps an icon back to
 * its driver only while dmList matches the rows on screen.
 */
package fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.DriverManagerController;

import entity.DriverManagermodel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AES1;
import utility.ConnectionDetection;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * Also registered as the click listener of every edit icon that getEditImageView creates, so
 * onClick below receives those taps.
 */
public class FragmentDriverManager extends Fragment implements View.OnClickListener {
    View view;
    /**
     * Set by addData and read by the search filter. It refers to the same R.id.table layout that
     * addHeaders clears, so child 0 is the header row and child i + 1 holds dmList entry i.
     */
    TableLayout tl;
    TableLayout tlHeader;
    /**
     * These form fields are rebound each time the add or edit dialog opens, so they always point
     * at the views of the most recently opened dialog.
     */
    EditText txtDMName;
    EditText txtDMDOB;
    EditText txtDMFatherName;
    EditText txtDMDriverLicenseNo;
    EditText txtDMEmployeeId;
    EditText txtDMPermanentAddress;
    EditText txtDMPermanentCity;
    EditText txtDMPermanentState;
    EditText txtDMPermanentPoliceStation;
    EditText txtDMPresentAddress;
    EditText txtDMPresentCity;
    EditText txtDMPresentState;
    EditText txtDMRemarks;
    EditText txtDMMobile;
    Button btnSubmit;
    /**
     * Filled by the SHOW response and cleared at the start of every reload. Its order is the order
     * of the table rows, which the search filter and the edit icons rely on.
     */
    ArrayList<DriverManagermodel> dmList;
    DriverManagermodel dm;
    GifImageView gifImageView;
    /**
     * Holds 15 titles in the same order as the 15 cells addData puts in each row: the edit icon,
     * the row number, then the 13 driver fields. The call to addHeaders passes 15, so adding a
     * column means changing this array, that count and addData together.
     */
    String[] headerList = {"Action", "Sr No.", "Driver Name", "DOB", "Driving Licen No.", "Father Name", "Mobile No.", " Permanant Address",
            " Permanant City", "Permanant State", "Permanant Police Station", "Present Address", "Present City", "Present State", "Remark"};

    /**
     * Shared between the dialogs' submit handlers, which write them, and callAddDriver or
     * callEditDriver, which read them to build the request. The request is built synchronously
     * right after the handler assigns them, so each submit sends its own values.
     */
    String driverID, empId, dName, dob, fathername, dLicenNo, dPermanantAddress, dPermanantCity, dPermamnatState, dPermanantPolice, dPresAddres, dPresentCity, dPresState,
            DRemark, dMobile;
    /**
     * gifImageView is assigned in onCreateView. If that step threw, it stays null and this call
     * throws.
     */
    public void showProgress() {
        gifImageView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        gifImageView.setVisibility(View.GONE);
    }

    /**
     * Runs the first load as soon as the view exists, so the table fills in only after the
     * asynchronous SHOW reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_driver_manager, container, false);
        // The cast assumes the host is MainActivity. Any failure in this block is only printed, so
        // the layout is still returned without a toolbar title or progress image.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Driver Manager");
            gifImageView = view.findViewById(R.id.gifImage);
            gifImageView.setGifImageResource(R.drawable.rolling_progress);
            // Hidden at first; callDrivermanagerData shows it while a request is in flight.
            gifImageView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Created before the first load so that the reply callback has a list to add to.
        dmList = new ArrayList<>();
        // Without this call the fragment never receives onCreateOptionsMenu and
        // onOptionsItemSelected, so the search and add items would not appear.
        setHasOptionsMenu(true);

        // When offline no request is sent; only the no-internet dialog shows, and the table stays
        // empty until the fragment is recreated.
        if (ConnectionDetection.isOnline(getActivity())) {
            try {
                callDrivermanagerData();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            showNetGone(getActivity());
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_item, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // Uses the action bar's themed context so the search field matches the toolbar's styling
        // instead of the fragment's.
        final SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        // Shows the item in the bar when there is room and lets it collapse back to an icon when
        // the search closes.
        MenuItemCompat.setShowAsAction(myActionMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(myActionMenuItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every keystroke below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The match is case-sensitive. For a driver named "Ravi Kumar", typing "Ravi"
                // keeps the row, but "ravi" hides it. Clearing the field passes an empty string,
                // which every name contains, so all rows reappear.
                if (newText != null) {
                    for (int i = 0; i < dmList.size(); i++) {
                        String custName = dmList.get(i).getDriverName();
                        String custName1 = dmList.get(i).getDriverName();
                        if (!custName.contains(newText) && !custName1.contains(newText)) {
                            // Offset by one because child 0 of the table is the header row added
                            // by addHeaders.
                            tl.getChildAt(i + 1).setVisibility(View.GONE);
                        } else {
                            tl.getChildAt(i + 1).setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    for (int i = 0; i < dmList.size(); i++) {
                        tl.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                // Reports the change as handled so the SearchView does nothing further with it.
                return true;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the add item is handled here. Every item, including this one, is still passed to
        // the superclass below.
        if (id == R.id.actionAdd) {
            // On older API levels, tapping add does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    addDriverDialog();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens an empty driver form. The request is sent only when the name and mobile are both
     * filled, and the table reloads once the server reports success.
     */
    public void addDriverDialog() throws InvalidKeySpecException, NoSuchAlgorithmException {

        // A plain Dialog on a platform widget style, with the full form supplied by the
        // driver_manager layout below.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        // Resizes the host activity's window to fill the screen. The dialog's own window only gets
        // the transparent background on the next step.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.driver_manager);
        // The transparent background lets the layout's own background and shape show instead of
        // the dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        txtDMName = dialog.findViewById(R.id.txtDMName);
        txtDMDOB = dialog.findViewById(R.id.txtDMDOB);
        txtDMFatherName = dialog.findViewById(R.id.txtDMFatherName);
        txtDMDriverLicenseNo = dialog.findViewById(R.id.txtDMDriverLicenseNo);
        txtDMEmployeeId = dialog.findViewById(R.id.txtDMEmployeeId);
        txtDMPermanentAddress = dialog.findViewById(R.id.txtDMPermanentAddress);
        txtDMPermanentCity = dialog.findViewById(R.id.txtDMPermanentCity);
        txtDMPermanentState = dialog.findViewById(R.id.txtDMPermanentState);
        txtDMPermanentPoliceStation = dialog.findViewById(R.id.txtDMPermanentPoliceStation);
        txtDMPresentAddress = dialog.findViewById(R.id.txtDMPresentAddress);
        txtDMPresentCity = dialog.findViewById(R.id.txtDMPresentCity);
        txtDMPresentState = dialog.findViewById(R.id.txtDMPresentState);
        txtDMRemarks = dialog.findViewById(R.id.txtDMRemarks);
        txtDMMobile = dialog.findViewById(R.id.txtDMMobile);
        // From here the fragment's form fields belong to this dialog, replacing any bindings from
        // an earlier add or edit dialog.
        btnSubmit = dialog.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is trimmed, so a value of only spaces counts as empty in the check
                // below.
                dName = txtDMName.getText().toString().trim();
                dob = txtDMDOB.getText().toString().trim();
                fathername = txtDMFatherName.getText().toString().trim();
                dLicenNo = txtDMDriverLicenseNo.getText().toString().trim();
                empId = txtDMEmployeeId.getText().toString().trim();
                dPermanantAddress = txtDMPermanentAddress.getText().toString().trim();
                dPermanantCity = txtDMPermanentCity.getText().toString().trim();
                dPermamnatState = txtDMPermanentState.getText().toString().trim();
                dPermanantPolice = txtDMPermanentPoliceStation.getText().toString().trim();
                dPresAddres = txtDMPresentAddress.getText().toString().trim();
                dPresentCity = txtDMPresentCity.getText().toString().trim();
                dPresState = txtDMPresentState.getText().toString().trim();
                DRemark = txtDMRemarks.getText().toString().trim();
                dMobile = txtDMMobile.getText().toString().trim();
                // Only the name and the mobile number are required; the other fields may be sent
                // empty. An empty-string test with equalsIgnoreCase behaves the same as isEmpty
                // here.
                if (!dName.equalsIgnoreCase("") && !dMobile.equalsIgnoreCase("")) {
                    // The dialog closes before the request is sent, so if the request fails the
                    // typed values remain only in the shared fields.
                    dialog.cancel();
                    if (ConnectionDetection.isOnline(getActivity())) {
                        try {
                            callAddDriver();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showNetGone(getActivity());
                    }
                } else {
                    // Both error messages are set even when only one of the two fields is empty.
                    txtDMName.setError(getActivity().getResources().getString(R.string.plz_enter_name));
                    txtDMMobile.setError(getActivity().getResources().getString(R.string.plz_enter_contact));
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The dialog is cancelable, so the back key and an outside tap close it as the close icon
        // does.
        dialog.show();
    }

    /**
     * Header row of table
     */
    public void addHeaders(String[] headerArray, int lenght) {
        /**
         * Create a TableRow dynamically
         */
        TableLayout tlHeader = view.findViewById(R.id.table);
        // Clearing the whole table drops the old data rows as well, so addData must run after this
        // call. Without the clear, a reload would stack a second header and a second copy of the
        // rows.
        tlHeader.removeAllViews();
        TableRow tr = new TableRow(getActivity());

        /**
         * Creating a TextView to add to the row
         */
        for (int i = 0; i < lenght; i++) {
            // Cells get view id 0 and white backgrounds. The loop reads headerArray[i] up to
            // lenght, so lenght must not exceed the array size, or it throws
            // ArrayIndexOutOfBoundsException.
            tr.addView(getTextView(0, headerArray[i], Color.BLACK, Typeface.BOLD, ContextCompat.getColor(getActivity(), R.color.white)));
        }
        /**
         * Add the TableRow to the TableLayout
         */
        tlHeader.addView(tr, getTblLayoutParams());
    }

    /**
     * Each row spans the table's width and is as tall as its tallest cell.
     */
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates a table cell TextView; a "null" title leaves the cell empty
     **/
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        // All cells share the id passed in, 0 for every caller here, so cells can't be looked up
        // by id.
        TextView tv = new TextView(getActivity());
        tv.setId(id);
        // Any case of "null" counts, so a value built as "" + null, or a JSON null read with
        // getString, shows as a blank cell instead of the word. Other text is upper-cased, so "Sr
        // No." displays as "SR NO.".
        if (!title.equalsIgnoreCase("null")) {
            tv.setText(title.toUpperCase());
        }
        tv.setTextColor(color);
        // Padding is in raw pixels, not dp, so cells look larger on low-density screens than on
        // high-density ones.
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        return tv;
    }

    /**
     * This function add the data to the table
     **/
    public void addData(ArrayList<DriverManagermodel> list) {
        // Any exception ends the loop; rows added before it stay in the table, and the error is
        // only printed.
        try {
            //one row of data
            int no;
            // Refreshes the shared table reference that the search filter uses.
            tl = view.findViewById(R.id.table);
            for (int i = 0; i < list.size(); i++) {
                DriverManagermodel dm = list.get(i);
                // The 1-based number is both the visible "Sr No." and the edit icon's id. With
                // three drivers the icons get ids 1, 2 and 3, and onClick reads dmList.get(id -
                // 1).
                no = i + 1;

                TableRow tr = new TableRow(getActivity());
                // The row's own id is the 0-based index, one less than its icon's id.
                tr.setId(i);
                //add dynamic edit image
                tr.addView(getEditImageView(no, "", -1, ContextCompat.getColor(getActivity(), R.color.black), ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + no, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                // The "" + prefix turns a null field into "null", which getTextView then shows as
                // empty.
                tr.addView(getTextView(0, "" + dm.getDriverName(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getDOB(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getDrivingLicenseNo(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getFatherName(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getMobileNo(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getPermanentAddress(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getPermanentCity(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getPermanentState(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getPermanentPoliceStation(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getPresentAddress(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getPreCity(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getPreState(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + dm.getRemarks(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                // Rows go after the header row that addHeaders just added, so dmList entry i ends
                // up at table child i + 1.
                tl.addView(tr, getTblLayoutParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function add the ImageView to the row of table
     **/
    private ImageView getEditImageView(int id, String title, int color, int typeface, int bgColor) {
        // Only the id and the background color passed in are applied to the icon.
        ImageView iv = new ImageView(getActivity());
        iv.setId(id);
        iv.setImageResource(R.drawable.edit);
        iv.setPadding(25, 25, 25, 25);
        iv.setBackgroundColor(bgColor);
        // Taps go to this fragment's onClick, which tells icons apart only by their id.
        iv.setOnClickListener(this);
        return iv;
    }

    /**
     * Loads the driver list, then rebuilds the table. It is used for the first load and again
     * after each successful add or edit.
     */
    private void callDrivermanagerData() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // On the main thread runOnUiThread runs the block at once, so the list is empty before
            // the request is built. Clearing it makes a reload replace the rows instead of adding
            // to them.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dmList.clear();
                    showProgress();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            JSONObject jsonobj = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String uId = PreferenceManagerUtil.getID(MyApplication.getAppContext());
                // Both credentials pass through AES1 encryption before they are sent; the user id
                // is sent as stored.
                jsonobj.put("username", AES1.getInstance().encrypt(username));
                jsonobj.put("password", AES1.getInstance().encrypt(password));
                jsonobj.put("userId", uId);
                // The flag selects the operation; SHOW asks for the full list, while the add and
                // edit calls send ADD and EDIT.
                jsonobj.put("flag", "SHOW");
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DriverManagerController driverManagerController = new DriverManagerController();
            try {
                driverManagerController.callDriverData(getActivity(), jsonobj, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        // An empty reply means there are no drivers: the progress image hides, an
                        // alert appears, and the table keeps whatever it showed before.
                        if (!result.equalsIgnoreCase("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // getJSONArray and each getString below throw if the key is
                                // missing, which ends parsing. Drivers added before the faulty
                                // entry stay in dmList, but the table is not redrawn.
                                JSONArray jsonArr = jsonObject.getJSONArray("values");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                                    // A new model is made for each entry, so each list element is
                                    // its own object even though dm is a shared field.
                                    dm = new DriverManagermodel();
                                    dm.setDriverName(jsonObj.getString("DriverName"));
                                    dm.setDOB(jsonObj.getString("DOB"));
                                    dm.setFatherName(jsonObj.getString("FatherName"));
                                    dm.setPermanentCity(jsonObj.getString("PermanentCity"));
                                    dm.setPermanentState(jsonObj.getString("PermanentState"));
                                    dm.setPermanentPoliceStation(jsonObj.getString("PermanentPoliceStation"));
                                    dm.setPresentAddress(jsonObj.getString("PresentAddress"));
                                    dm.setPreCity(jsonObj.getString("PreCity"));
                                    dm.setPreState(jsonObj.getString("PreState"));
                                    dm.setRemarks(jsonObj.getString("Remarks"));
                                    dm.setEmployeeId(jsonObj.getString("EmployeeId"));
                                    dm.setDrivingLicenseNo(jsonObj.getString("DrivingLicenseNo"));
                                    dm.setPermanentAddress(jsonObj.getString("PermanentAddress"));
                                    dm.setMobileNo(jsonObj.getString("MobileNo"));
                                    dm.setDriverId(jsonObj.getString("DriverId"));
                                    dm.setDriverUserId(jsonObj.getString("DriverUserId"));
                                    dm.setDriverPassword(jsonObj.getString("DriverPassword"));
                                    // The id, login id and password kept here are never shown in
                                    // the table. The id is what the edit flow sends back to the
                                    // server.
                                    dmList.add(dm);
                                }
                                // The header goes in first, because addHeaders clears the table
                                // and addData appends after it.
                                addHeaders(headerList, 15);
                                addData(dmList);
                                hideProgress();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                            }
                        } else {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                hideProgress();
                Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
        }
    }

    /**
     * Sends the values last saved by the add dialog's submit handler, so it must run right after
     * that handler fills the shared fields.
     */
    private void callAddDriver() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress image stays visible through a successful add, because the
                    // reload that follows shows it again and hides it when its own reply arrives.
                    showProgress();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            JSONObject jsonobj = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String uId = PreferenceManagerUtil.getID(MyApplication.getAppContext());
                jsonobj.put("username", AES1.getInstance().encrypt(username));
                jsonobj.put("password", AES1.getInstance().encrypt(password));
                jsonobj.put("userId", uId);
                // The keys below are the request's field names, which differ from the names in the
                // SHOW reply; for example, "pCity" here is returned as "PermanentCity".
                jsonobj.put("flag", "ADD");
                jsonobj.put("name", dName);
                jsonobj.put("dob", dob);
                jsonobj.put("fathername", fathername);
                jsonobj.put("driverlicenseno", dLicenNo);
                jsonobj.put("employeeId", empId);
                jsonobj.put("pAddress", dPermanantAddress);
                jsonobj.put("pCity", dPermanantCity);
                jsonobj.put("pState", dPermamnatState);
                jsonobj.put("pPoliceStation", dPermanantPolice);
                jsonobj.put("presentAddress", dPresAddres);
                jsonobj.put("preCity", dPresentCity);
                jsonobj.put("preState", dPresState);
                jsonobj.put("remarks", DRemark);
                jsonobj.put("mobileNo", dMobile);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DriverManagerController addAddDriver = new DriverManagerController();
            try {
                addAddDriver.callAddDriver(getActivity(), jsonobj, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        // An empty reply does nothing here, so the progress image stays visible.
                        if (!result.equalsIgnoreCase("")) {
                            Log.d("***AddingDriver", "=>" + result);
                            try {
                                JSONObject object = new JSONObject(result);
                                String status = object.getString("Status");
                                // A status of "Success" in any letter case triggers a reload. Any
                                // other status text is shown to the user as the alert message.
                                if (status.equalsIgnoreCase("Success")) {
                                    // Checked again because the connection may have dropped while
                                    // the add request was in flight.
                                    if (ConnectionDetection.isOnline(getActivity())) {
                                        try {
                                            callDrivermanagerData();
                                        } catch (InvalidKeySpecException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showNetGone(getActivity());
                                    }
                                } else {
                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", status + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", "Operation not successful.");
                            }
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                hideProgress();
                Util.simpleAlertDialog(getActivity(), "Ok", "", "Operation not successful.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", "Operation not successful.");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the edit icons are ImageViews that use this listener, so every other click is
        // ignored.
        if (view instanceof ImageView) {
            DriverManagermodel dm;
            // The id is the 1-based row number set in addData. For example, the icon in the third
            // row has id 3 and opens dmList.get(2).
            int id = view.getId();
            ImageView imageView = this.view.findViewById(id);
            dm = dmList.get(id - 1);
            try {
                showEditRecordDialog(dm);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the same form as the add dialog, filled in from the given driver, and sends any
     * changes as an EDIT request for that driver's id.
     */
    public void showEditRecordDialog(final DriverManagermodel asm) throws InvalidKeySpecException, NoSuchAlgorithmException {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.driver_manager);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        txtDMName = dialog.findViewById(R.id.txtDMName);
        txtDMDOB = dialog.findViewById(R.id.txtDMDOB);
        txtDMFatherName = dialog.findViewById(R.id.txtDMFatherName);
        txtDMDriverLicenseNo = dialog.findViewById(R.id.txtDMDriverLicenseNo);
        txtDMEmployeeId = dialog.findViewById(R.id.txtDMEmployeeId);
        txtDMPermanentAddress = dialog.findViewById(R.id.txtDMPermanentAddress);
        txtDMPermanentCity = dialog.findViewById(R.id.txtDMPermanentCity);
        txtDMPermanentState = dialog.findViewById(R.id.txtDMPermanentState);
        txtDMPermanentPoliceStation = dialog.findViewById(R.id.txtDMPermanentPoliceStation);
        txtDMPresentAddress = dialog.findViewById(R.id.txtDMPresentAddress);
        txtDMPresentCity = dialog.findViewById(R.id.txtDMPresentCity);
        txtDMPresentState = dialog.findViewById(R.id.txtDMPresentState);
        txtDMRemarks = dialog.findViewById(R.id.txtDMRemarks);
        txtDMMobile = dialog.findViewById(R.id.txtDMMobile);
        btnSubmit = dialog.findViewById(R.id.btnSubmit);

        // A null field in the model leaves the matching box empty.
        txtDMName.setText(asm.getDriverName());
        txtDMDOB.setText(asm.getDOB());
        txtDMFatherName.setText(asm.getFatherName());
        txtDMDriverLicenseNo.setText(asm.getDrivingLicenseNo());
        txtDMEmployeeId.setText(asm.getEmployeeId());
        txtDMPermanentAddress.setText(asm.getPermanentAddress());
        txtDMPermanentCity.setText(asm.getPermanentCity());
        txtDMPermanentState.setText(asm.getPermanentState());
        txtDMPermanentPoliceStation.setText(asm.getPermanentPoliceStation());
        txtDMPresentAddress.setText(asm.getPresentAddress());
        txtDMPresentCity.setText(asm.getPreCity());
        txtDMPresentState.setText(asm.getPreState());
        txtDMRemarks.setText(asm.getRemarks());
        txtDMMobile.setText(asm.getMobileNo());


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the model, not from a form field, and is sent with a single
                // space in front of it.
                driverID = " " + asm.getDriverId();
                dName = txtDMName.getText().toString().trim();
                dob = txtDMDOB.getText().toString().trim();
                fathername = txtDMFatherName.getText().toString().trim();
                dLicenNo = txtDMDriverLicenseNo.getText().toString().trim();
                empId = txtDMEmployeeId.getText().toString().trim();
                dPermanantAddress = txtDMPermanentAddress.getText().toString().trim();
                dPermanantCity = txtDMPermanentCity.getText().toString().trim();
                dPermamnatState = txtDMPermanentState.getText().toString().trim();
                dPermanantPolice = txtDMPermanentPoliceStation.getText().toString().trim();
                dPresAddres = txtDMPresentAddress.getText().toString().trim();
                dPresentCity = txtDMPresentCity.getText().toString().trim();
                dPresState = txtDMPresentState.getText().toString().trim();
                DRemark = txtDMRemarks.getText().toString().trim();
                // Unlike the add dialog, no field is required here, so empty values are sent as
                // they are.
                dMobile = txtDMMobile.getText().toString().trim();
                // Online, the request goes out and the dialog closes. Offline, the dialog stays
                // open with its values, so the user can submit again.
                if (ConnectionDetection.isOnline(getActivity())) {
                    try {
                        callEditDriver();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                } else {
                    showNetGone(getActivity());
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Unlike the SHOW and ADD calls, this one doesn't show the progress image itself; it appears
     * only once the reload after the reply starts.
     */
    private void callEditDriver() throws InvalidKeySpecException, NoSuchAlgorithmException {

        try {
            JSONObject jsonobj = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String uId = PreferenceManagerUtil.getID(MyApplication.getAppContext());
                jsonobj.put("username", AES1.getInstance().encrypt(username));
                jsonobj.put("password", AES1.getInstance().encrypt(password));
                jsonobj.put("userId", uId);
                jsonobj.put("flag", "EDIT");
                // driverID is set by the edit dialog's submit handler, so this call depends on
                // that handler running first.
                jsonobj.put("driverid",driverID);
                jsonobj.put("name",dName);
                jsonobj.put("dob",dob);
                jsonobj.put("fathername",fathername);
                jsonobj.put("driverlicenseno",dLicenNo);
                jsonobj.put("employeeId",empId);
                jsonobj.put("pAddress",dPermanantAddress);
                jsonobj.put("pCity",dPermanantCity);
                jsonobj.put("pState",dPermamnatState);
                jsonobj.put("pPoliceStation",dPermanantPolice);
                jsonobj.put("presentAddress",dPresAddres);
                jsonobj.put("preCity",dPresentCity);
                jsonobj.put("preState",dPresState);
                jsonobj.put("remarks",DRemark);
                jsonobj.put("mobileNo",dMobile);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DriverManagerController dmcontroller = new DriverManagerController();
            try {
                dmcontroller.callEditDriver(getActivity(), jsonobj, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        // Any non-null reply, whatever its content, triggers a reload. The reply
                        // is only logged and never checked for success.
                        if (result != null) {
                            Log.d("***DMEdit", "=>" + result);
                            if (ConnectionDetection.isOnline(getActivity())) {
                                try {
                                    callDrivermanagerData();
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showNetGone(getActivity());
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shows the no-internet alert. It is posted to the UI thread, so the request callbacks can
     * call it as well.
     */
    public void showNetGone(final Context context) {

        try {
            // getActivity() is null once the fragment is detached; the resulting exception is
            // caught and printed, and no alert appears.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The inflated no_internet_dialog view isn't attached to the dialog; the alert
                    // shows only its title, message, icon and Ok button.
                    LayoutInflater li = LayoutInflater.from(context);
                    View promptsView = li.inflate(R.layout.no_internet_dialog, null);
                    // Wrapping the given context in AlertDialogCustom applies that style to this
                    // alert only.
                    AlertDialog show = new AlertDialog.Builder(
                            new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // The Ok button only closes the alert; the user must trigger the
                                // action again once connected.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    show.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
