/*
 * Shows the signed-in account's sub-users in a table and lets the user add or edit them through a
 * form dialog. On creation it requests the user list, which callUsermanagerData draws by calling
 * addHeaders and then addData into one TableLayout. It also requests the activated devices, which
 * are kept in tlList as the choices for the form's device spinner. The form's submit handlers copy
 * the field values into shared String fields and then call callAddUser or callEditUser; these
 * build a JSON body holding the stored credentials (passed through AES1 encrypt) and a flag, and
 * reload the list on success. Edit icons carry ids that map back into umList, and a search box
 * hides rows whose name lacks the query.
 */
package fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerListener;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.TrackingController;
import controller.UserManagerController;

import entity.TrackingModel;
import entity.UserManagerModel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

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

public class FragmentUserManager extends Fragment implements View.OnClickListener {
    /**
     * Column titles in display order. addData adds its cells in the same order (edit icon, serial,
     * name, email, mobile, expiry, device), and callUsermanagerData passes 7 as the column count,
     * so this array's length, that count and the number of cells per row have to stay equal.
     */
    String[] headerList = {"Action", "Sr No.", "Name", "Email", "Mobile No.", "Expiry Date", "Device name"};
    View view;
    /**
     * tl is set in addData to the same R.id.table layout that addHeaders empties. Row 0 is the
     * header and row k (k ≥ 1) shows umList entry k-1, which the search filter depends on.
     */
    TableLayout tl, tlHeader;
    UserManagerModel um;
    Button btnSubmit;
    /**
     * Filled by callUsermanagerData in server order. An edit icon with id n opens umList.get(n -
     * 1).
     */
    ArrayList<UserManagerModel> umList;
    EditText txtUName, txtUMobile, txtUEmail, txttempUserName, txttempUserPassword;
    MultiSpinnerSearch txtUDeviceName;
    TextView txtUExpiryDate;
    DatePicker dtpDate;
    TimePicker timePicker;
    GifImageView gifImageView;
    EditText txtDeviceId;
    /**
     * Form values that a submit handler writes and then callAddUser or callEditUser reads. Those
     * methods take no parameters, so the fields must be set right before the call. Only the edit
     * path sets tempuserid.
     */
    String uDevicename, temppassword, tempusername, tempuserid, uName, uMobile, email, uExpiryDate;
    String strDate;
    /**
     * checkedItems, mUserItems and listItmes hold state for multiSelectList: the initial ticks,
     * the indexes ticked so far in click order, and the labels those indexes point into.
     */
    boolean[] checkedItems;
    ArrayList<Integer> mUserItems, mUserItemsId;
    String[] listItmes;
    /**
     * tlList holds the activated devices from callgetAsset and is the source of the spinner items.
     * tLst holds the subset picked in the dialog that is currently open.
     */
    ArrayList<TrackingModel> tlList, tLst;
    /**
     * The add dialog is kept in a field so that callAddUser's success branch can close it. The
     * edit dialog uses a local variable instead.
     */
    Dialog dialog;

    /**
     * Both toggle the gif view's visibility. The request methods post showProgress through
     * runOnUiThread because it changes a view.
     */
    public void showProgress() {
        gifImageView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        gifImageView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user_manager, container, false);

        // The toolbar cast and the gif setup share one try block, so a failure in either one is
        // only logged.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("User Manager");
            gifImageView = view.findViewById(R.id.gifImage);
            gifImageView.setGifImageResource(R.drawable.rolling_progress);
            gifImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lists are created before the requests start so the callbacks have something to fill.
        tlList = new ArrayList<>();
        umList = new ArrayList<>();
        mUserItems = new ArrayList<>();
        setHasOptionsMenu(true);

        // The user list and the device list are requested separately. tlList stays empty until
        // callgetAsset's callback has filled it, so a form opened before then lists no devices.
        if (ConnectionDetection.isOnline(getActivity())) {
            try {
                callUsermanagerData();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            showNetGone(getActivity());
        }

        if (ConnectionDetection.isOnline(getActivity())) {
            try {
                callgetAsset();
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

    //************************************************** on Option Menu
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_item, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        // The SearchView is built from the action bar's themed context and installed as the search
        // item's action view. The collapse flag lets the item expand into a text field when tapped
        // and fold back afterwards.
        final SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; filtering already happens
                // as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // For each user, its name is tested with a case-sensitive contains, and table row
                // i+1 is shown or hidden (row 0 is the header). For example, query "an" keeps
                // "Anand" and hides "ANAND". An empty query keeps every row, since every string
                // contains "".
                if (s != null) {
                    for (int i = 0; i < umList.size(); i++) {
                        String name = umList.get(i).getName();
                        String name1 = umList.get(i).getName();
                        if (name.contains(s) || name1.contains(s)) {
                            tl.getChildAt(i + 1).setVisibility(View.VISIBLE);
                        } else {
                            tl.getChildAt(i + 1).setVisibility(View.GONE);
                        }
                    }
                } else {
                    for (int i = 0; i < umList.size(); i++) {
                        tl.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                // Returning true tells SearchView the text change has been handled.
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

        // The add action opens the form only on KitKat or later. In every case the item is then
        // passed to the superclass.
        if (id == R.id.actionAdd) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                try {
                    addUserDialog();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }
        }

        return super.onOptionsItemSelected(item);
    }
    //************************************************** on Option Menu end

    //************************************************** add user dialog

    public void addUserDialog() throws InvalidKeySpecException, NoSuchAlgorithmException {
        // A new dialog is inflated on each open, and the shared widget fields are rebound to its
        // views. showEditRecordDialog rebinds the same fields, so they refer to whichever form was
        // opened last.
        dialog = new Dialog(getActivity(),android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.user_manager);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imgClose = dialog.findViewById(R.id.imgClose);

        // tLst is reset so that a selection from an earlier dialog is not submitted from this one.
        tLst = new ArrayList<>();
        btnSubmit = dialog.findViewById(R.id.btnSubmit);
        txtUName = dialog.findViewById(R.id.txtUName);
        txtUDeviceName = dialog.findViewById(R.id.txtUDeviceName);
        txtUExpiryDate = dialog.findViewById(R.id.txtUExpiryDate);
        txtUMobile = dialog.findViewById(R.id.txtUMobile);
        txtUEmail = dialog.findViewById(R.id.txtUEmail);
        txttempUserName = dialog.findViewById(R.id.txttempUserName);
        txttempUserPassword = dialog.findViewById(R.id.txttempUserPassword);
        // The temporary user name can be typed when adding; the edit form locks it.
        txttempUserName.setEnabled(true);
        LinearLayout linUExpiry = dialog.findViewById(R.id.linUExpiryDate);

        linUExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePicker(txtUExpiryDate);
            }
        });

        //code for setItem to multi-select spinner
        List<KeyPairBoolData> listArray = new ArrayList<>();

        // One spinner item per tlList entry, in tlList order, with ids starting at 1 and all
        // unselected. Each label is the vehicle number and driver name joined by a space.
        for (int i = 0; i < tlList.size(); i++) {
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId(i+1);
            h.setName(tlList.get(i).getVehicleNo() + " " + tlList.get(i).getDriverName());
            h.setSelected(false);
            listArray.add(h);
        }

        txtUDeviceName.setItems(listArray, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // tLst is rebuilt on every selection change. Index i in items is read as index i
                // in tlList, which relies on the spinner returning items in the order listArray
                // was built. For example, ticks on items 0 and 2 give tLst = [tlList[0],
                // tlList[2]].
                tLst = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        tLst.add(tlList.get(i));
                    }
                }
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked before anything is read. When offline, the form stays
                // open and a no-internet alert is shown.
                if (ConnectionDetection.isOnline(getActivity())) {

                    String str = "", DID = "";
                    // Builds a comma-separated list of the picked device codes with no trailing
                    // comma: codes "D1" and "D7" give "D1,D7", and no selection gives "".
                    for (int i = 0; i < tLst.size(); i++) {
                        str = str + tLst.get(i).getDeviceCode();
                        if (i != tLst.size() - 1) {
                            str = str + ",";
                        }
                        DID = DID + tLst.get(i).getDeviceCode();
                    }
                    Log.d("FragmentUsermanager", "DeviceID=>" + str);
                    uDevicename = str;

                    // The values are trimmed and stored for callAddUser. This path sends them
                    // without the empty-field check the edit form makes.
                    uName = txtUName.getText().toString().trim();
                    uExpiryDate = txtUExpiryDate.getText().toString().trim();
                    uMobile = txtUMobile.getText().toString().trim();
                    email = txtUEmail.getText().toString().trim();
                    tempusername = txttempUserName.getText().toString().trim();
                    temppassword = txttempUserPassword.getText().toString().trim();

                    try {
                        callAddUser();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNetGone(getActivity());
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the form sends nothing and keeps whatever was typed only in the
                // discarded views.
                dialog.cancel();
            }
        });

        dialog.show();
    }


    //************************************************** dialog will end
    private void multiSelectList(final ArrayList<TrackingModel> tList, final TextView txtDevice) {

        // Builds parallel arrays from tList: a "vehicle driver" label per entry and its device
        // code at the same index.
        Log.d("TAG", "" + tList.size());
        listItmes = new String[tList.size()];
        String[] listDID = new String[tList.size()];

        for (int i = 0; i < tList.size(); i++) {
            listItmes[i] = tList.get(i).getVehicleNo() + " " + tList.get(i).getDriverName();
            listDID[i] = tList.get(i).getDeviceCode();
        }
        checkedItems = new boolean[listItmes.length];

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog mDialog = builder.create();
        builder.setTitle("Select Causes");
        builder.setMultiChoiceItems(listItmes, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {

                    // Ticked indexes are appended in click order, so the Ok handler joins labels
                    // in the order they were ticked, not in list order.
                    mUserItems.add(which);
                } else {
                    // The cast to Integer makes List.remove(Object) remove that value instead of
                    // the element at position which.
                    mUserItems.remove((Integer) which);
                }
            }
        });


        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the ticked labels with ", " into the target text view, for example "V1 A,
                // V3 C". It then clears mUserItems so the next opening starts with nothing picked.
                String item = "";
                txtDevice.setText("");
                for (int i = 0; i < mUserItems.size(); i++) {
                    item = item + listItmes[mUserItems.get(i)];
                    if (i != mUserItems.size() - 1) {
                        item = item + ", ";
                    }
                    Log.d("TAG", "id=>" + String.valueOf(mUserItems.get(i)));
                    int id = mUserItems.get(i);
                }
                txtDevice.setText(item);
                mUserItems.clear();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    //add Headers
    public void addHeaders(String[] arrayHeader, int cols) {
        // Empties the whole table, data rows included, and then adds a single header row. For that
        // reason each reload calls this before addData, leaving one header followed by the current
        // rows.
        TableLayout tblHeader = view.findViewById(R.id.table);
        tblHeader.removeAllViews();
        TableRow headerRow = new TableRow(getActivity());

        // cols must not exceed arrayHeader's length. Headers are black bold text on the white
        // colour.
        for (int i = 0; i < cols; i++) {
            headerRow.addView(getTextView(0, arrayHeader[i], Color.BLACK, Typeface.BOLD, ContextCompat.getColor(getActivity(), R.color.white)));
        }
        tblHeader.addView(headerRow, getTblLayoutParams());

    }

    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Leaves the cell blank when title equals "null" (ignoring case), which is what "" + null
     * yields in addData for a missing value. Any other text is shown in upper case with 40 px
     * padding on every side.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = new TextView(getActivity());
        tv.setId(id);
        if (!title.equalsIgnoreCase("null")) {
            tv.setText(title.toUpperCase());
        }
        tv.setTextColor(color);
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        return tv;
    }

    //add data
    public void addData(ArrayList<UserManagerModel> deviceList) {

        try {

            tl = view.findViewById(R.id.table);

            // One row per model, with row id i. The edit icon gets id i+1 so that onClick can
            // subtract 1 to reach the model. For example, the third row (i = 2) gets icon id 3,
            // which opens umList.get(2).
            for (int i = 0, len = deviceList.size(); i < len; i++) {
                UserManagerModel ci = deviceList.get(i);
                TableRow row = new TableRow(getActivity());
                row.setId(i);

                row.addView(getEditImageView(i + 1, "", -1, ContextCompat.getColor(getActivity(), R.color.black), ContextCompat.getColor(getActivity(), R.color.white)));
                row.addView(getTextView(0, String.valueOf(i + 1), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                row.addView(getTextView(0, "" + ci.getName(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                row.addView(getTextView(0, "" + ci.getEmail(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                row.addView(getTextView(0, "" + ci.getMobileno(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                row.addView(getTextView(0, "" + ci.getExpirydate(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                row.addView(getTextView(0, "" + ci.getDeviceid(), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));

                // If an exception occurs partway through, it is logged and the rows already added
                // stay in the table.
                tl.addView(row, getTblLayoutParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each icon sends taps to this fragment's onClick. Its id is the only link back to the model,
     * and the icon has 25 px padding on a bgColor background.
     */
    private ImageView getEditImageView(int id, String title, int draw, int color, int bgColor) {
        ImageView iv = new ImageView(getActivity());
        iv.setId(id);
        iv.setImageResource(R.drawable.edit);
        iv.setPadding(25, 25, 25, 25);
        iv.setBackgroundColor(bgColor);
        iv.setOnClickListener(this);
        return iv;
    }

    //*********************************Call User Manager Data
    private void callUsermanagerData() throws InvalidKeySpecException, NoSuchAlgorithmException {

        try {
            // Clearing umList and showing the progress gif are posted to the UI thread together,
            // so that the callback's rows replace the old ones instead of being appended to them.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    umList.clear();
                    showProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The request body holds the encrypted stored user name and password, the plain stored
            // user id, and flag SHOW. If encryption or a put throws, it is only logged and the
            // request is still sent with whatever keys were already added.
            final JSONObject jsonobjusermanager = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userid = PreferenceManagerUtil.getID(MyApplication.getAppContext());

                String encryptedusername = AES1.getInstance().encrypt(username);
                String encryptedpassword = AES1.getInstance().encrypt(password);

                jsonobjusermanager.put("username", encryptedusername);
                jsonobjusermanager.put("password", encryptedpassword);
                jsonobjusermanager.put("userid", userid);
                jsonobjusermanager.put("flag", "SHOW");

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

            UserManagerController ustmc = new UserManagerController();
            try {
                ustmc.callUserData(getActivity(), jsonobjusermanager, new APICallback1() {
                    @Override
                    public void onSuccess(final String result) {
                        // The callback reports "", "error" or "error1" as plain strings. Anything
                        // else is parsed as a JSON object whose "values" array holds one user per
                        // element.
                        if (!result.equalsIgnoreCase("") && !result.equalsIgnoreCase("error") && !result.equalsIgnoreCase("error1")) {
                            try {

                                final JSONArray jsonArray = new JSONObject(result).getJSONArray("values");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each element has to carry all eight keys read here. A
                                    // missing key makes getString throw, and control moves to the
                                    // "No records found." alert before any rows are drawn.
                                    um = new UserManagerModel();

                                    um.setDeviceid(jsonObject.getString("deviceid"));
                                    um.setEmail(jsonObject.getString("email"));
                                    um.setExpirydate(jsonObject.getString("expirydate"));
                                    um.setMobileno(jsonObject.getString("mobileno"));
                                    um.setName(jsonObject.getString("name"));

                                    um.setTempuserid(jsonObject.getString("tempuserid"));
                                    um.setUser_Code(jsonObject.getString("user_Code"));
                                    um.setPswd(jsonObject.getString("pswd"));

                                    umList.add(um);
                                }
                                // The table is redrawn only after the whole array has parsed. The
                                // header goes first, because addHeaders empties the table.
                                addHeaders(headerList, 7);

                                if (umList != null) {
                                    addData(umList);
                                }

                                hideProgress();


                            } catch (final JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
                            }
                        } else if (result.equalsIgnoreCase("error")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                        } else if (result.equalsIgnoreCase("error1")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                        } else {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                hideProgress();
                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
            }

        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
        }
    }

    //******************* Call API for User Add

    private void callAddUser() throws InvalidKeySpecException, NoSuchAlgorithmException {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same credential fields as the list request, with flag ADD and the form values copied
            // by the add dialog's submit handler. The device list goes in as the comma-joined code
            // string.
            final JSONObject jsonobjectAddUser = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userid = PreferenceManagerUtil.getID(MyApplication.getAppContext());

                String encryptedusername = AES1.getInstance().encrypt(username);
                String encryptedpassword = AES1.getInstance().encrypt(password);

                jsonobjectAddUser.put("username", encryptedusername);
                jsonobjectAddUser.put("password", encryptedpassword);
                jsonobjectAddUser.put("userid", userid);
                jsonobjectAddUser.put("flag", "ADD");
                jsonobjectAddUser.put("deviceid", uDevicename);
                jsonobjectAddUser.put("name", uName);
                jsonobjectAddUser.put("mobileno", uMobile);
                jsonobjectAddUser.put("email", email);
                jsonobjectAddUser.put("expirydate", uExpiryDate);
                jsonobjectAddUser.put("tempUserName", tempusername);
                jsonobjectAddUser.put("tempUserPassword", temppassword);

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

            UserManagerController ustmc = new UserManagerController();
            try {
                ustmc.callAddUser(getActivity(), jsonobjectAddUser, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        // A reply whose "Status" equals "Success" (ignoring case) shows the
                        // returned "username" and "Password" values, closes the add form and
                        // reloads the list. Any other status text is shown to the user unchanged.
                        if (!result.equalsIgnoreCase("") && !result.equalsIgnoreCase("error") && !result.equalsIgnoreCase("error1")) {
                            //parse json data here
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("Status");
                                if (status.equalsIgnoreCase("Success")) {
                                    hideProgress();
                                    String userName = jsonObject.getString("username");
                                    String password = jsonObject.getString("Password");
                                    showDriverDetails(getActivity(), "User Created", userName, password);
                                    // This closes the add dialog held in the field, which is the
                                    // one that started the request.
                                    dialog.cancel();
                                    if (ConnectionDetection.isOnline(getActivity())) {
                                        try {
                                            callUsermanagerData();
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
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", status);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                                hideProgress();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                hideProgress();
                            }
                            // hideProgress runs again after the try block, so the gif is hidden
                            // whichever branch the parse took.
                            hideProgress();
                        } else if (result.equalsIgnoreCase("error")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                        } else if (result.equalsIgnoreCase("error1")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                        } else {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                hideProgress();
                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
            }

        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
        }
    }
//******************* CallAPI for User Add Ends

    @Override
    public void onClick(View v) {
        // Only edit icons are expected to reach this handler with image ids 1..n. Subtracting 1
        // gives the umList index of the row's user.
        int id = v.getId();
        if (v instanceof ImageView) {
            ImageView i = this.view.findViewById(id);
            UserManagerModel userModel = umList.get(id - 1);
            try {
                showEditRecordDialog(userModel);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the new credentials in a full-screen dialog with Cancel and Copy actions. Any
     * exception while building it is logged and no dialog appears.
     */
    public void showDriverDetails(final Context context, String msg, String userName, String password) throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
            dialog.setCancelable(true);
            getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.user_details_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            TextView txtUName = dialog.findViewById(R.id.txtUsername);
            TextView txtUPassword = dialog.findViewById(R.id.txtPassword);
            TextView txtCancel = dialog.findViewById(R.id.txtcancel);
            TextView txtCopy = dialog.findViewById(R.id.txtCopy);

            txtUName.setText("" + userName);
            txtUPassword.setText("" + password);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();
                }
            });

            txtCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The clip label is "DriverDetails\n" and the text is two tab-indented lines.
                    // For example, user "u1" and password "p1" give "\tUser Name :u1\n\n\tPassword
                    // :p1".
                    ClipData myClip = ClipData.newPlainText("DriverDetails\n", "\tUser Name :" + userName + "\n\n\tPassword :" + password);
                    myClipboard.setPrimaryClip(myClip);

                    Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==================================================================================================================edit fun
    public void showEditRecordDialog(UserManagerModel ume) throws InvalidKeySpecException, NoSuchAlgorithmException {

        // A local dialog is used here, so the field still points to the add form that callAddUser
        // closes.
        final Dialog dialog = new Dialog(getActivity(),android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.user_manager);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imgClose = dialog.findViewById(R.id.imgClose);

        tLst = new ArrayList<>();
        txtUName = dialog.findViewById(R.id.txtUName);
        txtUDeviceName = dialog.findViewById(R.id.txtUDeviceName);
        txtUExpiryDate = dialog.findViewById(R.id.txtUExpiryDate);
        txtUMobile = dialog.findViewById(R.id.txtUMobile);
        txtUEmail = dialog.findViewById(R.id.txtUEmail);
        txttempUserName = dialog.findViewById(R.id.txttempUserName);
        txttempUserPassword = dialog.findViewById(R.id.txttempUserPassword);
        btnSubmit = dialog.findViewById(R.id.btnSubmit);

        // The form is prefilled from the row's model. The temporary user name field gets the
        // model's name and is locked, and the password field gets pswd.
        txtUName.setText(ume.getName());
        txtUExpiryDate.setText(ume.getExpirydate());
        txtUMobile.setText(ume.getMobileno());
        txtUEmail.setText(ume.getEmail());

        txttempUserName.setText(ume.getName());
        txttempUserName.setEnabled(false);
        txttempUserPassword.setText(ume.getPswd());

        LinearLayout linUExpiry = dialog.findViewById(R.id.linUExpiryDate);

        linUExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePicker(txtUExpiryDate);
            }
        });

        //code for setItem to multi-select spinner
        List<KeyPairBoolData> listArray = new ArrayList<>();

        for (int i = 0; i < tlList.size(); i++) {
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId(i+1);
            h.setName(tlList.get(i).getVehicleNo() + " " + tlList.get(i).getDriverName());
            h.setSelected(false);
            listArray.add(h);
        }

        txtUDeviceName.setItems(listArray, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Clears tLst in place and applies the same index mapping as the add form: index i
                // of items is taken as index i of tlList.
                tLst.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        tLst.add(tlList.get(i));
                    }
                }
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The device codes are joined the same way as when adding. If the spinner is left
                // untouched, tLst is empty and deviceid is sent as "".
                String str = "", DID = "";
                for (int i = 0; i < tLst.size(); i++) {
                    str = str + tLst.get(i).getDeviceCode();
                    if (i != tLst.size() - 1) {
                        str = str + ",";
                    }
                    DID = DID + tLst.get(i).getDeviceCode();
                }
                Log.d("FragmentUsermanager", "DeviceID=>" + str);
                uDevicename = str;

                // The model's temporary user id identifies which record the server should update.
                tempuserid = "" + ume.getTempuserid();

                uName = txtUName.getText().toString().trim();
                uExpiryDate = txtUExpiryDate.getText().toString().trim();
                uMobile = txtUMobile.getText().toString().trim();
                email = txtUEmail.getText().toString().trim();
                tempusername = txttempUserName.getText().toString().trim();
                temppassword = txttempUserPassword.getText().toString().trim();

                // If any of name, mobile, temporary user name or password is empty, all four
                // fields get an error message and nothing is sent. Email and expiry can be left
                // empty.
                if (uName.equalsIgnoreCase("") || uMobile.equalsIgnoreCase("") || tempusername.equalsIgnoreCase("") || temppassword.equalsIgnoreCase("")) {

                    txtUName.setError(getResources().getString(R.string.plz_enter_user_name));
                    txtUMobile.setError(getResources().getString(R.string.plz_enter_mobile));
                    txttempUserName.setError(getResources().getString(R.string.plz_enter_temp_user_Name));
                    txttempUserPassword.setError(getResources().getString(R.string.plz_enter_temp_user_password));

                } else {

                    if (ConnectionDetection.isOnline(getActivity())) {
                        try {
                            callEditUser();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        // The form closes once callEditUser returns. When offline, it stays open
                        // and the no-internet alert is shown instead.
                        dialog.cancel();
                    } else {
                        showNetGone(getActivity());
                    }
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
//==================================================================================================================edit fun end

    public void datePicker(final TextView textView) {

        try {

            // Picking a value takes two steps. OK here reads the date and opens the time dialog,
            // and the text view changes only after OK is pressed there too; cancelling either
            // dialog leaves it unchanged. dtpDate must refer to this dialog's picker before
            // getCurrentDate is called.
            final Dialog strDTPDialog = new Dialog(getActivity());
            strDTPDialog.setContentView(R.layout.start_dtp);
            dtpDate = strDTPDialog.findViewById(R.id.strDTPDialog);
            TextView txtCancel = strDTPDialog.findViewById(R.id.txtCancel);
            TextView txtOK = strDTPDialog.findViewById(R.id.txtOK);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strDTPDialog.cancel();
                }
            });

            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    strDate = getCurrentDate();
                    getTimePicker(strDate, textView);
                    Log.d("FragmentVehiclePlay", "FromDate=>" + strDate);

                    strDTPDialog.cancel();
                }
            });
            strDTPDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getTimePicker(final String sDate, final TextView textView) {

        // timePicker is assigned here and read by getCurrentTime, so that method works only after
        // this dialog has been created.
        final Dialog timePickerDiaog = new Dialog(getActivity());
        timePickerDiaog.setContentView(R.layout.stat_time_picker);
        timePicker = timePickerDiaog.findViewById(R.id.startTimePicker);

        TextView textCancel = timePickerDiaog.findViewById(R.id.txtCancel);
        TextView textOk = timePickerDiaog.findViewById(R.id.txtOk);

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDiaog.cancel();
            }
        });

        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = getCurrentTime();
                Log.d("FragmentReport", "=>" + str);
                // The date string and the time string are joined: day 5, month index 2, year Y,
                // 9:05 gives "05/03/Y 9:5:00".
                textView.setText(sDate + getCurrentTime());
                timePickerDiaog.cancel();
            }
        });

        timePickerDiaog.show();
    }

    public String getCurrentTime() {
        // Hour and minute are not zero-padded and seconds are fixed at 00. The leading space
        // separates the time from the date that getTimePicker puts in front of it.
        return " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";
    }
    //=================================================================================================== Get Current Time

    public String getCurrentDate() {
        String date;
        // Produces dd/MM/yyyy. Months are padded to two digits after adding 1, because DatePicker
        // months start at 0.
        String day = String.format("%02d", dtpDate.getDayOfMonth()) + "/";
        String month = String.format("%02d", dtpDate.getMonth() + 1) + "/";
        date = day + month + dtpDate.getYear();
        return date;
    }

    //===================================================================================================Get current Date


    //====================================================================================================call API of Edit User
    private void callEditUser() throws InvalidKeySpecException, NoSuchAlgorithmException {

        try {
            // Builds the same credential and form fields as the add request, with flag UPDATE and
            // tempuserid added. This method does not show the progress gif itself.
            JSONObject jsonobjectEdit = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userid = PreferenceManagerUtil.getID(MyApplication.getAppContext());

                String encryptedusername = AES1.getInstance().encrypt(username);
                String encryptedpassword = AES1.getInstance().encrypt(password);

                jsonobjectEdit.put("username", encryptedusername);
                jsonobjectEdit.put("password", encryptedpassword);
                jsonobjectEdit.put("userid", userid);
                jsonobjectEdit.put("flag", "UPDATE");

                jsonobjectEdit.put("tempUserPassword", temppassword);
                jsonobjectEdit.put("tempUserName", tempusername);
                jsonobjectEdit.put("expirydate", uExpiryDate);
                jsonobjectEdit.put("email", email);
                jsonobjectEdit.put("mobileno", uMobile);
                jsonobjectEdit.put("name", uName);
                jsonobjectEdit.put("deviceid", uDevicename);
                jsonobjectEdit.put("tempuserid", tempuserid);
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

            UserManagerController ustmc = new UserManagerController();
            try {
                ustmc.callEditUser(getActivity(), jsonobjectEdit, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {

                        // Any reply other than "", "error" or "error1" counts as an update; its
                        // content is only logged. The method starts a list reload, then hides the
                        // gif and shows the record_updated alert.
                        if (!result.equalsIgnoreCase("") && !result.equalsIgnoreCase("error") && !result.equalsIgnoreCase("error1")) {

                            if (ConnectionDetection.isOnline(getActivity())) {
                                Log.d("***userEdit", "=>" + result);

                                try {
                                    callUsermanagerData();
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                showNetGone(getActivity());
                            }

                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_updated));

                        } else if (result.equalsIgnoreCase("error")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                        } else if (result.equalsIgnoreCase("error1")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                        } else {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                hideProgress();
                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
            }

        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
        }
    }

    //===================================================================================================call API for Edit User end


    //No Internet Connection
    public void showNetGone(final Context context) {
        try {
            // The alert is built and shown on the UI thread, with the AlertDialogCustom theme
            // applied through a ContextThemeWrapper. Its Ok button only closes it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialog;
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View subView = inflater.inflate(R.layout.no_internet_dialog, null);

                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog.create().show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //GetActivatedDevice
    private void callgetAsset() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // This body carries only the encrypted user name and password, with no user id or
            // flag.
            JSONObject jsonObject = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());

                String encryptedusername = AES1.getInstance().encrypt(username);
                String encryptedpassword = AES1.getInstance().encrypt(password);

                jsonObject.put("username", encryptedusername);
                jsonObject.put("password", encryptedpassword);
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

            TrackingController trackingController = new TrackingController();
            try {
                trackingController.callGetActivatedDevice(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        // Only an empty reply is treated as a failure here. Any other non-array
                        // reply, such as "error", fails the JSONArray parse and lands in the catch
                        // below.
                        if (!result.equalsIgnoreCase("")) {
                            //parse json data here
                            try {
                                // The reply is a top-level JSON array, and tlList is cleared first
                                // so a refresh replaces the old devices. Every element needs all
                                // the keys read below, and SPEED, IGN and Heading are read as
                                // ints.
                                final JSONArray jsonArray = new JSONArray(result);
                                tlList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    TrackingModel trackingModel = new TrackingModel();
                                    trackingModel.setVehicleNo(jsonObject.getString("VEHICLENO"));
                                    trackingModel.setDriverName(jsonObject.getString("DRIVERNAME"));
                                    trackingModel.setDeviceCode(jsonObject.getString("DEVICE_CODE"));
                                    trackingModel.setDeivceId(jsonObject.getString("ID"));
                                    trackingModel.setGpsDate(jsonObject.getString("GPSDATE"));
                                    trackingModel.setGpsTime(jsonObject.getString("GPSTIME"));
                                    trackingModel.setSpeed(jsonObject.getInt("SPEED"));
                                    trackingModel.setIGN(jsonObject.getInt("IGN"));
                                    trackingModel.setDeviceGroupBy(jsonObject.getString("DEVICE_GROUPBY"));
                                    trackingModel.setEventId(jsonObject.getString("EVENTID"));
                                    trackingModel.setCumDistance(jsonObject.getString("CUM_DISTANCE"));
                                    trackingModel.setAi1(jsonObject.getString("AI1"));

                                    trackingModel.setContractRenewalDate(jsonObject.getString("ContractRenewalDate"));
                                    trackingModel.setLat(jsonObject.getString("lat"));
                                    trackingModel.setLon(jsonObject.getString("long"));
                                    trackingModel.setTemp(jsonObject.getString("Temp"));
                                    trackingModel.setGroupId(jsonObject.getString("groupid"));
                                    trackingModel.setExpiryDay(jsonObject.getString("ExpiryDay"));
                                    trackingModel.setDistance(jsonObject.getString("distance"));

                                    trackingModel.setEventName(jsonObject.getString("EventName"));
                                    trackingModel.setIslbs(jsonObject.getString("ISLBS"));
                                    trackingModel.setImageType(jsonObject.getString("ImageType"));
                                    trackingModel.setMobileNo(jsonObject.getString("MobileNo"));
                                    trackingModel.setHeading(jsonObject.getInt("Heading"));
                                    trackingModel.setStatusTime(jsonObject.getString("statustime"));
                                    trackingModel.setLink(jsonObject.getString("Link"));
                                    trackingModel.setLocation(jsonObject.getString("LOCATION"));
                                    tlList.add(trackingModel);
                                }

                            } catch (JSONException e) {
                                // If parsing fails partway through, the devices added before the
                                // bad element remain in tlList and are offered in the spinner.
                                e.printStackTrace();
                                hideProgress();
                            }
                        } else {
                            hideProgress();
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
}
