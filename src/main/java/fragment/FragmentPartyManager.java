/*
 * Shows a table of parties fetched from a server, lets the user filter it by party name, and adds
 * new parties through a form dialog. onCreateView starts callPatyData, whose callback parses the
 * "values" array into pmList and rebuilds the table with addHeaders and then addData. The add menu
 * action first runs fillGEofence to load geofence choices into gfList, then opens addPartyDialog,
 * whose submit copies the form into fields that callAddParty reads; a "Success" status clears
 * pmList and reloads through callPatyData. Requests from callPatyData, callAddParty and
 * fillGEofence carry the stored user name and password encrypted by AES1, the plain user id and a
 * flag naming the action.
 */
package fragment;

import adapter.SpinGeofenceAdapter;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

import controller.PartyManagerController;

import entity.GeofenceModel;
import entity.PartyModel;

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
 * Implements View.OnClickListener so that edit icons built by getEditImageView send their clicks
 * to this fragment's onClick.
 */
public class FragmentPartyManager extends Fragment implements View.OnClickListener{

    /**
     * Root view inflated in onCreateView; addHeaders and addData look up the table inside it, so
     * they only work after onCreateView has run.
     */
    View view;
    /**
     * tl is assigned by addData and then read by the search listener, which shows or hides its
     * rows by index.
     */
    TableLayout tl, tlHeader;
    GifImageView gifImageView;
    /**
     * Column titles in the same order as the six cells addData puts in each row; addHeaders gets
     * this array's length as its column count, so a new column needs a matching cell in addData.
     */
    String[] headerList = {"Sr No.", "Party Name", "Contact Person", "Mobile No.", "Email", "Phone No."};

    /**
     * pm is a scratch object replaced for each parsed item; the finished objects live in pmList,
     * whose index order matches the data rows of the table.
     */
    PartyModel pm;
    ArrayList<PartyModel> pmList;
    /**
     * Geofence options shared by the spinner adapters of both dialogs; fillGEofence refills it
     * before addPartyDialog builds its adapter.
     */
    ArrayList<GeofenceModel> gfList;
    Button btnSubmit;
    EditText txtPMName, txtPMContactPerson, txtPMDealerCode, txtPMMobileNo, txtPMAddress, txtPMCity, txtPMState, txtPMEmail, txtPhoneNo;
    /**
     * Form values copied out of the dialog by the submit handler and read afterwards by
     * callAddParty, so the handler must set them before it starts the request.
     */
    String partyName, contactPerson, dealerCode, mobileNo, pAddress, pCity, pState, email, phoneNo;
    SpinGeofenceAdapter spinGeofenceAdapter;
    GeofenceModel gfm;
    Spinner spnGeofence;
    /**
     * Id of the geofence picked in the spinner; it starts empty, so a request sent before any
     * selection carries "".
     */
    String geofence = "";

    /**
     * Makes the animated progress image visible; paired with hideProgress in every request
     * callback branch that ends a load.
     */
    public void showProgress(){
        gifImageView.setVisibility(View.VISIBLE);
    }

    public void hideProgress(){
        gifImageView.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both the list and the add screen share this inflated layout; its table holds the header
        // row and the data rows.
        view = inflater.inflate(R.layout.fragment_driver_manager, container, false);
        // The cast requires the fragment to be hosted by MainActivity; any failure in setting the
        // title or the progress image is only logged, and the rest of onCreateView still runs.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Client Manager");

            gifImageView = view.findViewById(R.id.gifImage);
            gifImageView.setGifImageResource(R.drawable.rolling_progress);
            // The progress image stays hidden until a request starts.
            hideProgress();

        }catch(Exception e){
            e.printStackTrace();
        }
        // Both lists are created fresh on each onCreateView, before the first request, so the
        // callbacks always have a list to append to.
        pmList = new ArrayList<>();
        gfList = new ArrayList<>();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);

        // When offline no request is made and the table stays empty; only the no-internet dialog
        // is shown.
        if(ConnectionDetection.isOnline(getActivity())) {
            try {
                callPatyData();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }else{
            showNetGone(getActivity());
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_item, menu);

        // The SearchView is built with the action bar's themed context and attached as the
        // collapsible action view of the search item.
        MenuItem mSearch = menu.findItem(R.id.action_search);
        final SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(mSearch, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(mSearch, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Matching is case-sensitive substring search on the party name: for a query "ab",
                // a row "Cab" stays visible and "Abc" is hidden; an empty query matches every
                // name, so clearing the box shows all data rows again.
                if (newText != null) {

                    for (int i = 0; i < pmList.size(); i++) {

                        String ptnName = pmList.get(i).getPartyName();
                        String ptnName_ = pmList.get(i).getPartyName();

                        if (ptnName.contains(newText) || ptnName_.contains(newText)) {
                            tl.getChildAt(i+1).setVisibility(View.VISIBLE); // row 0 is the header
                        } else {
                            tl.getChildAt(i+1).setVisibility(View.GONE);
                        }
                    }
                } else {

                    for (int i = 0; i < pmList.size(); i++) {
                        tl.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens on each text change.
                return false;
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

        // The add action loads geofences first so the spinner in the dialog has options;
        // fillGEofence opens the dialog from its callback.
        if (item.getItemId() == R.id.actionAdd) {

            if(ConnectionDetection.isOnline(getActivity())) {
                // The add flow only runs on API level 19 and above; on older devices the menu tap
                // does nothing here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        fillGEofence();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                showNetGone(getActivity());
            }
        }
        // The item is still passed on to the superclass, whose result is returned for every item,
        // including the add action.
        return super.onOptionsItemSelected(item);
    }


    public void addPartyDialog() throws InvalidKeySpecException,NoSuchAlgorithmException {

        // A cancelable dialog with a transparent background; setLayout here resizes the host
        // activity's window, not the dialog's.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.party_manager);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView imgClose;

        imgClose = dialog.findViewById(R.id.imgClose);

        txtPMName = dialog.findViewById(R.id.txtPMName);
        txtPMContactPerson = dialog.findViewById(R.id.txtPMContactPerson);
        txtPMDealerCode = dialog.findViewById(R.id.txtPMDealerCode);
        txtPMMobileNo = dialog.findViewById(R.id.txtPMMobileNo);
        txtPMAddress = dialog.findViewById(R.id.txtPMAddress);
        txtPMCity = dialog.findViewById(R.id.txtPMCity);
        txtPMState = dialog.findViewById(R.id.txtPMState);
        txtPMEmail = dialog.findViewById(R.id.txtPMEmail);
        txtPhoneNo = dialog.findViewById(R.id.txtPhoneNo);

        spnGeofence = dialog.findViewById(R.id.spnGeofence);
        // The adapter wraps gfList itself, so spinner positions are indexes into gfList.
        spinGeofenceAdapter = new SpinGeofenceAdapter(getActivity(), android.R.layout.simple_spinner_item, gfList);
        spnGeofence.setAdapter(spinGeofenceAdapter);

        btnSubmit = dialog.findViewById(R.id.btnSubmit);

        spnGeofence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Records the id, not the display name, of the chosen geofence; callAddParty sends
                // this value.
                geofence = gfList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each value is trimmed, so an entry of only spaces counts as empty in the check
                // below.
                partyName = txtPMName.getText().toString().trim();
                contactPerson = txtPMContactPerson.getText().toString().trim();
                dealerCode = txtPMDealerCode.getText().toString().trim();
                mobileNo = txtPMMobileNo.getText().toString().trim();
                pAddress = txtPMAddress.getText().toString().trim();
                pCity = txtPMCity.getText().toString().trim();
                pState = txtPMState.getText().toString().trim();
                email = txtPMEmail.getText().toString().trim();
                phoneNo = txtPhoneNo.getText().toString().trim();

                // Errors appear only when both name and phone are empty; name "Acme" with an empty
                // phone passes and is sent.
                if(partyName.equalsIgnoreCase("") && phoneNo.equalsIgnoreCase("")){
                    txtPMName.setError(getResources().getString(R.string.plz_eter_party_name));
                    txtPhoneNo.setError(getResources().getString(R.string.plz_eter_phone_no));
                }
                else{
                    // When offline the dialog stays open with its entries so the user can submit
                    // again once connected.
                    if(ConnectionDetection.isOnline(getActivity())) {
                        try {
                            callAddParty();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes as soon as callAddParty returns; the outcome is shown
                        // through the progress image and alert dialogs, not inside this dialog.
                        dialog.cancel();
                    }else{
                        showNetGone(getActivity());
                    }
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
     * Removes every row from the table before adding one header row, so the old data rows
     * disappear; cols must not exceed headerNames.length or the loop throws and the exception is
     * only logged.
     */
    public void addHeaders(String[] headerNames, int cols){
        try {
            TableLayout tl = view.findViewById(R.id.table);
            tl.removeAllViews();
            TableRow tr = new TableRow(getActivity());
            for (int i = 0; i < cols; i++) {
                // Header cells get black bold text on a white background.
                tr.addView(getTextView(0, headerNames[i], Color.BLACK, Typeface.BOLD, ContextCompat.getColor(getActivity(), R.color.white)));
            }
            tl.addView(tr, getTblLayoutParams());

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each row fills the table's width and wraps its height to the cell contents.
     */
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds one padded cell with the given colors and typeface; text is upper-cased, and if
     * creation fails the exception is logged and the method may return null.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = null;
        try {
            tv = new TextView(getActivity());
            tv.setId(id);
            // Skipping the literal "null" keeps missing values blank: a model field that is null
            // becomes "null" after the + "" in addData, so its cell shows no text.
            if(!title.equalsIgnoreCase("null")){
                tv.setText(title.toUpperCase());
            }
            tv.setTextColor(color);
            tv.setPadding(40, 40, 40, 40);
            tv.setTypeface(Typeface.DEFAULT, typeface);
            tv.setBackgroundColor(bgColor);

        }catch(Exception e){
            e.printStackTrace();
        }
        return tv;
    }


    /**
     * Appends one row per item after whatever rows the table already has and never clears it, so
     * callers must call addHeaders first to avoid stacking a second copy of the data.
     */
    public void addData(ArrayList<PartyModel> listData) {
        try {
            tl = view.findViewById(R.id.table);

            for (int i = 0; i < listData.size(); i++) {
                // id is the 1-based serial shown in the first column, while the row's view id is
                // the 0-based index i.
                int id = i + 1;

                PartyModel model = listData.get(i);

                TableRow tr = new TableRow(getActivity());
                tr.setId(i);

                // Cells follow headerList's order: serial, party name, contact person, mobile,
                // email, phone; every cell gets view id 0.
                tr.addView(getTextView(0, id + "", ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, model.getPartyName() + "", ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, model.getContactPerson() + "", ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, model.getMobileNo() + "", ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, model.getEmail() + "", ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, model.getPhoneNo() + "", ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));

                tl.addView(tr, getTblLayoutParams());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds an edit icon whose click goes to this fragment's onClick, which reads the view id as
     * a 1-based row number, so id should be the row's serial.
     */
    private ImageView getEditImageView(int id, String title, int color, int typeface, int bgColor) {
        ImageView iv = new ImageView(getActivity());
        iv.setId(id);
        iv.setImageResource(R.drawable.edit);
        iv.setPadding(25, 25, 25, 25);
        iv.setBackgroundColor(bgColor);
        iv.setOnClickListener(this);
        return iv;
    }

    /**
     * Sends a SHOW request and appends the parsed parties to pmList without clearing it, so a
     * reload must empty pmList first, as callAddParty does; the table itself is rebuilt from
     * scratch by addHeaders.
     */
    private void callPatyData() throws InvalidKeySpecException,NoSuchAlgorithmException  {
        try {
            // Posting to the UI thread lets this method also be started from a request callback,
            // as callAddParty and callEditParty do.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userId = PreferenceManagerUtil.getID(MyApplication.getAppContext());

                // Credentials are encrypted before they are put; userId is sent as stored.
                jsonObject.put("username", AES1.getInstance().encrypt(username));
                jsonObject.put("password", AES1.getInstance().encrypt(password));
                jsonObject.put("userId", userId);
                jsonObject.put("flag", "SHOW");
            }catch(NoSuchPaddingException e){
                e.printStackTrace();
            }catch(InvalidKeyException e){
                e.printStackTrace();
            }catch(InvalidAlgorithmParameterException e){
                e.printStackTrace();
            }catch(IllegalBlockSizeException e){
                e.printStackTrace();
            }catch(BadPaddingException e){
                e.printStackTrace();
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }catch(JSONException e){
                e.printStackTrace();
            }
            // credentials are left out of the log
            Log.e("jsonObjPartyManager", "flag=" + jsonObject.optString("flag"));
            PartyManagerController partyManagerController = new PartyManagerController();
            try {
                partyManagerController.callPartyData(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {
                        // An empty response string means no parties and ends in the "No records
                        // found." alert.
                        if (!response.equalsIgnoreCase("")) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                // Expects an object with a "values" array whose items have all
                                // five keys; a missing key throws JSONException, handled below,
                                // leaving items parsed before it in pmList and the table not
                                // rebuilt.
                                JSONArray jsonArray = jsonObject1.getJSONArray("values");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObj = jsonArray.getJSONObject(i);
                                    pm = new PartyModel();
                                    pm.setPartyName(jObj.getString("PartyName"));
                                    pm.setContactPerson(jObj.getString("ContactPerson"));
                                    pm.setMobileNo(jObj.getString("MobileNo"));
                                    pm.setEmail(jObj.getString("Email"));
                                    pm.setPhoneNo(jObj.getString("PhoneNo"));

                                    pmList.add(pm);
                                }
                                // The header row goes in before the data rows, which keeps data
                                // row i+1 showing pmList entry i for the search filter.
                                addHeaders(headerList, headerList.length);

                                if (pmList != null) {
                                    addData(pmList);
                                }
                                hideProgress();

                            } catch (JSONException e) {
                                // Malformed JSON only hides the progress image; no alert is shown
                                // on this path.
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
                // A JSONException raised by the controller call ends the load with the same alert
                // as an empty response.
                e.printStackTrace();
                hideProgress();
                Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
            }
        }catch(Exception e){
            // Any other failure while building or sending the request also ends the load with that
            // alert.
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
        }
    }

    /**
     * Sends an ADD request with the form values kept in the fields by addPartyDialog's submit
     * handler plus the chosen geofence id, and reloads the table when the server reports success.
     */
    private void callAddParty() throws InvalidKeySpecException,NoSuchAlgorithmException {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // pmList is emptied here so that the reload after a successful add does not
                    // append the parties a second time.
                    pmList.clear();
                    showProgress();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userId = PreferenceManagerUtil.getID(MyApplication.getAppContext());

                jsonObject.put("username", AES1.getInstance().encrypt(username));
                jsonObject.put("password", AES1.getInstance().encrypt(password));
                jsonObject.put("userId", userId);
                jsonObject.put("flag", "ADD");
                // These values come from the fields last written by a dialog submit handler.
                jsonObject.put("partyName", partyName);
                jsonObject.put("contactPerson", contactPerson);
                jsonObject.put("mobileNo", mobileNo);
                jsonObject.put("address", pAddress);
                jsonObject.put("city", pCity);
                jsonObject.put("state", pState);
                jsonObject.put("email", email);
                jsonObject.put("phoneNo", phoneNo);
                jsonObject.put("dealerCode", dealerCode);
                jsonObject.put("geofence", geofence);

            }catch(NoSuchPaddingException e){
                e.printStackTrace();
            }catch(InvalidKeyException e){
                e.printStackTrace();
            }catch(InvalidAlgorithmParameterException e){
                e.printStackTrace();
            }catch(IllegalBlockSizeException e){
                e.printStackTrace();
            }catch(BadPaddingException e){
                e.printStackTrace();
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }catch(JSONException e){
                e.printStackTrace();
            }
            // credentials are left out of the log
            Log.e("jsonobjPartyManager", "flag=" + jsonObject.optString("flag"));
            PartyManagerController partyManagerController = new PartyManagerController();
            try {
                partyManagerController.callAddParty(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply must be an object with a "Status" key; "Success" in any letter
                        // case triggers a reload, and any other status text is shown as the alert
                        // message.
                        if (response != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String statusStr = jsonObject.getString("Status");

                                if (statusStr.equalsIgnoreCase("Success")) {
                                    if(ConnectionDetection.isOnline(getActivity())) {
                                        try {
                                            // The progress image stays visible through the reload;
                                            // callPatyData hides it when its own request finishes.
                                            callPatyData();
                                        } catch (InvalidKeySpecException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        showNetGone(getActivity());
                                    }
                                } else {
                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", statusStr);
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON or lacks "Status" only hides the
                                // progress image.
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
            }
        }catch(Exception e){
            // Unexpected failures while building or sending the request are reported as "Operation
            // failed" rather than "No records found.".
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", "Operation failed");
        }
    }


    /**
     * Only ImageView clicks are handled; the view id is read as a 1-based row number, so id 3
     * selects pmList.get(2), the third data row.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (v instanceof ImageView) {

            ImageView imgEdit = view.findViewById(id);
            PartyModel model = pmList.get(id - 1);
            try {
                showEditRecordDialog(model);
            }catch(InvalidKeySpecException e){
                e.printStackTrace();
            }catch(NoSuchAlgorithmException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same layout and wiring as addPartyDialog, refreshing the shared field references to
     * this dialog's views; submit copies the entries into the shared fields and then calls
     * callEditParty.
     */
    public void showEditRecordDialog(final PartyModel model) throws InvalidKeySpecException, NoSuchAlgorithmException {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.party_manager);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView imgClose;

        imgClose = dialog.findViewById(R.id.imgClose);

        txtPMName = dialog.findViewById(R.id.txtPMName);
        txtPMContactPerson = dialog.findViewById(R.id.txtPMContactPerson);
        txtPMDealerCode = dialog.findViewById(R.id.txtPMDealerCode);
        txtPMMobileNo = dialog.findViewById(R.id.txtPMMobileNo);
        txtPMAddress = dialog.findViewById(R.id.txtPMAddress);
        txtPMCity = dialog.findViewById(R.id.txtPMCity);
        txtPMState = dialog.findViewById(R.id.txtPMState);
        txtPMEmail = dialog.findViewById(R.id.txtPMEmail);
        txtPhoneNo = dialog.findViewById(R.id.txtPhoneNo);

        spnGeofence = dialog.findViewById(R.id.spnGeofence);
        spinGeofenceAdapter = new SpinGeofenceAdapter(getActivity(), android.R.layout.simple_spinner_item, gfList);
        spnGeofence.setAdapter(spinGeofenceAdapter);

        btnSubmit = dialog.findViewById(R.id.btnSubmit);

        // As in the add dialog, the selection stores the geofence id from gfList at the spinner
        // position.
        spnGeofence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                geofence = gfList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                partyName = txtPMName.getText().toString().trim();
                contactPerson = txtPMContactPerson.getText().toString().trim();
                dealerCode = txtPMDealerCode.getText().toString().trim();
                mobileNo = txtPMMobileNo.getText().toString().trim();
                pAddress = txtPMAddress.getText().toString().trim();
                pCity = txtPMCity.getText().toString().trim();
                pState = txtPMState.getText().toString().trim();
                email = txtPMEmail.getText().toString().trim();
                phoneNo = txtPhoneNo.getText().toString().trim();

                // When offline the dialog stays open so the entries are kept for another attempt.
                if(ConnectionDetection.isOnline(getActivity())) {
                    try {
                        callEditParty();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // The dialog closes right after callEditParty returns, without waiting for its
                    // reply.
                    dialog.cancel();
                }else{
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
     * Hands a request to the controller's callAddParty and, on any non-null reply, reloads the
     * table through callPatyData when online.
     */
    private void callEditParty() throws InvalidKeySpecException, NoSuchAlgorithmException {

        try {
            JSONObject jsonObject = new JSONObject();
            PartyManagerController partyManagerController = new PartyManagerController();

            try {
                partyManagerController.callAddParty(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            if(ConnectionDetection.isOnline(getActivity())) {
                                try {
                                    callPatyData();
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                showNetGone(getActivity());
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a FILLGEO request through the same controller call used for loading parties, replaces
     * gfList with the returned geofences and then opens the add dialog from the callback.
     */
    private void fillGEofence() throws InvalidKeySpecException,NoSuchAlgorithmException {

        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userId = PreferenceManagerUtil.getID(MyApplication.getAppContext());

                jsonObject.put("username", AES1.getInstance().encrypt(username));
                jsonObject.put("password", AES1.getInstance().encrypt(password));
                jsonObject.put("userId", userId);
                // Only the flag differs from the SHOW request in callPatyData; the server picks
                // the data by this value.
                jsonObject.put("flag", "FILLGEO");

            }catch(NoSuchPaddingException e){
                e.printStackTrace();
            }catch(InvalidKeyException e){
                e.printStackTrace();
            }catch(InvalidAlgorithmParameterException e){
                e.printStackTrace();
            }catch(IllegalBlockSizeException e){
                e.printStackTrace();
            }catch(BadPaddingException e){
                e.printStackTrace();
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }catch(JSONException e){
                e.printStackTrace();
            }

            // credentials are left out of the log
            Log.e("jsonGeofence", "flag=" + jsonObject.optString("flag"));
            PartyManagerController partyManagerController = new PartyManagerController();
            try {
                partyManagerController.callPartyData(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String response) throws InvalidKeySpecException,NoSuchAlgorithmException {
                        if (response != null) {
                            Log.d("***geofenceList", "=>"+response);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                JSONArray jsonArray = jsonObject1.getJSONArray("values");

                                // Clearing first means reopening the add dialog shows each
                                // geofence once instead of appending a duplicate set.
                                gfList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObj = jsonArray.getJSONObject(i);
                                    gfm = new GeofenceModel();
                                    gfm.setGeoName(jObj.getString("geoName"));
                                    // The id stored here is what the spinner listener later copies
                                    // into geofence.
                                    gfm.setId(jObj.getString("id"));

                                    gfList.add(gfm);
                                }

                            } catch (JSONException e) {
                                // A parse failure partway leaves gfList holding the geofences
                                // parsed before it.
                                e.printStackTrace();
                            }
                        }
                        // The dialog opens even for a null or unparsable reply, in which case the
                        // spinner lists whatever gfList holds, possibly nothing.
                        addPartyDialog();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-internet alert; posting to the UI thread lets request callbacks call it, and
     * the given context supplies both the inflater and the themed dialog builder.
     */
    public void showNetGone(final Context context) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View textEntryViews = inflater.inflate(R.layout.no_internet_dialog, null);
                    // ContextThemeWrapper applies the AlertDialogCustom style to the dialog built
                    // from this context.
                    AlertDialog.Builder alertDialogBuildr = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));

                    alertDialogBuildr.setTitle(getResources().getString(R.string.no_internet));
                    alertDialogBuildr.setMessage(getResources().getString(R.string.turn_on_inteernet));
                    alertDialogBuildr.setIcon(R.mipmap.img_no_internet);
                    // The Ok button only dismisses the alert; no retry is started, so the user
                    // must repeat the action.
                    alertDialogBuildr.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuildr.create();
                    alertDialog.show();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
