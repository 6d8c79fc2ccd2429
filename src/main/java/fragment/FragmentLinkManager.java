/*
 * Shows the signed-in user's links as a table built at runtime, and lets the user search, add and
 * disable links, sending a server request for each action. onCreateView fetches the list through
 * callLinkManagerData, whose callback rebuilds the table with addHeaders and then addData; umList
 * and the table rows share positions, so row i+1 holds umList entry i. The add action first loads
 * assets through callgetAsset, which fills tlList and only then opens the add dialog whose spinner
 * reads tlList; submitting calls callAddLink, which reloads the list on success. Tapping a row's
 * eye icon stores linkId and calls callToggleLink, which also reloads the list on success. Each
 * request carries the stored username and password, encrypted through AES1.
 */
package fragment;

import adapter.SpinAdapter;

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

import controller.LinkManagerController;
import controller.TrackingController;

import entity.LinkManagerModel;
import entity.TrackingModel;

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
 * Acts as the click listener for each eye icon made in getEditImageView, so those taps arrive in
 * onClick below.
 */
public class FragmentLinkManager extends Fragment implements View.OnClickListener {

    TableLayout tlHeader;
    /**
     * Column titles for the header row; addHeaders is called with a count of 7 to match these
     * entries, and addData fills the same seven columns in this order.
     */
    String[] headerList = {"Action", "Sr No.", "Link Id", "Link", "Mobile No.", "Email Id", "Status"};

    /**
     * Scratch model used while parsing the list response; each entry gets a new instance before it
     * is added to umList.
     */
    LinkManagerModel um;
    /**
     * Links from the last list response, in table order; the search filter and onClick index into
     * it, so it must stay in step with the rows of tl.
     */
    ArrayList<LinkManagerModel> umList;
    /**
     * Root layout of the fragment, kept so addHeaders, addData and onClick can find R.id.table and
     * the icons after onCreateView returns.
     */
    View view;
    GifImageView gifImageView;

    /**
     * Table holding the header row at child 0 and one data row per umList entry after it; assigned
     * in addData and read by the search filter.
     */
    TableLayout tl;
    /**
     * Assets from the latest callgetAsset response; the add dialog's spinner adapter reads this
     * list, so it must be filled before addAddlinkDialog runs.
     */
    ArrayList<TrackingModel> tlList;
    Button btnSubmit;
    EditText txtMobileNo, txtEmailId, txtStatus;
    SpinAdapter spinADapter;
    Spinner spinnerAsset;
    /**
     * deviceId comes from the spinner selection, linkId from the tapped eye icon, and mobileNo and
     * email from the dialog fields; each is read later when the matching request body is built, so
     * it has to be set before that request starts.
     */
    String deviceId, linkId, mobileNo, email;
    /**
     * status is sent with each add request and is set back to Active on every submit, whatever it
     * held before.
     */
    String asset, status = "Active";


    /**
     * Shows the progress gif set up in onCreateView; hideProgress is called on the error and
     * result paths of the requests below.
     */
    public void showProgress() {
        gifImageView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        gifImageView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_link_manager, container, false);
        // view must be stored before any request starts, because the list callback builds the
        // table through it.
        this.view = v;
        // Casts the host to MainActivity to set its toolbar title; any failure here, including a
        // different host or a missing gif view, is only printed, and gifImageView may then stay
        // unset.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Link Manager");
            gifImageView = view.findViewById(R.id.gifImage);
            gifImageView.setGifImageResource(R.drawable.rolling_progress);        //progress
            // Progress stays hidden until a caller asks for it with showProgress.
            gifImageView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both lists are created before the first request so that the clearing and adding in
        // callLinkManagerData and callgetAsset always find a list.
        tlList = new ArrayList<>();
        umList = new ArrayList<>();

        // Needed for onCreateOptionsMenu to be called, which adds the search and add actions to
        // the toolbar.
        setHasOptionsMenu(true);
        // Fetches only when online; otherwise the no-internet dialog shows and the table stays
        // empty until a later add or disable reloads it.
        if (ConnectionDetection.isOnline(getActivity())) {
            try {
                callLinkManagerData();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            showNetGone(getActivity());
        }

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /**************Search option******************/
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the add_item menu, which supplies both the search item and the actionAdd item
        // handled in onOptionsItemSelected.
        inflater.inflate(R.menu.add_item, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action bar's themed context gives the SearchView the toolbar's styling instead of
        // the fragment's.
        Context context = ((MainActivity) getActivity()).getSupportActionBar().getThemedContext();
        SearchView searchView = new SearchView(context);
        // The search item shows in the bar when there is room and collapses its SearchView back to
        // an icon when closed.
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The SearchView is built here in code and set as the item's action view, so the menu XML
        // does not need to declare one.
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText != null) {
                    for (int i = 0; i < umList.size(); i++) {
                        String emailId = umList.get(i).getEmailId();
                        String mobileNo = umList.get(i).getMobileNo();
                        if (emailId.contains(newText) || mobileNo.contains(newText)) {
                            // The offset of one skips the header row, which addHeaders placed at
                            // child 0.
                            tl.getChildAt(i + 1).setVisibility(View.VISIBLE);
                        } else
                            tl.getChildAt(i + 1).setVisibility(View.GONE);
                    }
                } else {
                    for (int i = 0; i < umList.size(); i++) {
                        tl.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                // Returning true marks the text change as handled by this listener.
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

        // Only the add action is handled here; every item, handled or not, still reaches the
        // superclass call at the end.
        switch (item.getItemId()) {

            case R.id.actionAdd:
                // The asset request runs only when online and on KitKat or later; on older
                // releases the no-internet dialog is shown, and when offline the tap does nothing.
                if (ConnectionDetection.isOnline(getActivity())) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            // Loads assets first; the dialog is opened from this request's
                            // callback so the spinner has data when it appears.
                            callgetAsset();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showNetGone(getActivity());
                    }
                }
                break;

        }
        // Passes the item on so the activity and other fragments can still react to it.
        return super.onOptionsItemSelected(item);
    }

    //Add Link Dialog
    public void addAddlinkDialog() throws InvalidKeySpecException, NoSuchAlgorithmException {
        // A new Dialog is built on each add action, styled with the platform Holo widget theme.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Widget_Holo);
        // Lets back or an outside tap dismiss the dialog without submitting; nothing is sent in
        // that case.
        dialog.setCancelable(true);
        // Sizes the activity's window, not the dialog's, to fill the screen.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dialog.setContentView(R.layout.link_manager);
        // A transparent window background lets the link_manager layout draw its own shape and
        // backdrop.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView closeLayoutDialog = dialog.findViewById(R.id.imgClose);
        // The form views are kept in fields so the submit listener below reads their current text
        // when tapped.
        btnSubmit = dialog.findViewById(R.id.btnSubmit);

        txtMobileNo = dialog.findViewById(R.id.txtMobileNo);
        txtEmailId = dialog.findViewById(R.id.txtEmailId);
        spinnerAsset = dialog.findViewById(R.id.spinnerAssetNo);

        // The adapter reads tlList, which callgetAsset rebuilt just before opening this dialog, so
        // spinner position i maps to tlList entry i.
        spinADapter = new SpinAdapter(getActivity(), android.R.layout.simple_spinner_item, tlList);
        spinnerAsset.setAdapter(spinADapter);

        // Android spinners report their first selection once laid out, so deviceId normally holds
        // the first asset's device code even when the user picks nothing.
        spinnerAsset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // asset joins vehicle number and driver name with a space; for example vehicle V1
                // and driver D1 give "V1 D1". deviceId is the value the add request actually
                // sends.
                asset = tlList.get(i).getVehicleNo() + " " + tlList.get(i).getDriverName();
                deviceId = tlList.get(i).getDeviceCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both inputs are trimmed, so a field holding only spaces counts as blank.
                mobileNo = txtMobileNo.getText().toString().trim();
                email = txtEmailId.getText().toString().trim();
                status = "Active";
                // The form is rejected only when both fields are blank, so one filled field is
                // enough to submit. With both blank, the mobile field gets the error mark and the
                // one-field-mandatory alert appears, leaving the dialog open for correction.
                if (mobileNo.equalsIgnoreCase("") && email.equalsIgnoreCase("")) {

                    if (mobileNo.equalsIgnoreCase("")) {
                        txtMobileNo.setError(getResources().getString(R.string.plz_enter_mobile));
                        Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.one_field_is_mandatory));
                    } else {
                        if (email.equalsIgnoreCase("")) {
                            txtMobileNo.setError(getResources().getString(R.string.plz_enter_email));
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.one_field_is_mandatory));
                        }
                    }
                } else {
                    // When offline the dialog stays open with its input, so the user can submit
                    // again after reconnecting.
                    if (ConnectionDetection.isOnline(getActivity())) {
                        try {
                            callAddLink();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        // The dialog is cancelled once callAddLink returns, so the outcome is
                        // reported through the alert shown from its callback, not in this form.
                        dialog.cancel();
                    } else {
                        showNetGone(getActivity());
                    }
                }
            }
        });

        closeLayoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the typed values from the view, but mobileNo and email keep
                // whatever the last submit stored.
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /*create dynamic table*/
    public void addHeaders(String[] hdrlist, int hdrCount) {
        // Rebuilding starts by removing every row, so each reload adds the header and data fresh
        // and rows never pile up across reloads.
        TableLayout layout = view.findViewById(R.id.table);
        layout.removeAllViews();
        TableRow tr = new TableRow(getActivity());
        // hdrCount bounds the loop and must not exceed hdrlist's length; with headerList and 7,
        // each title becomes one bold black cell on a white background.
        for (int i = 0; i < hdrCount; i++) {
            tr.addView(getTextView(0, hdrlist[i], Color.BLACK, Typeface.BOLD, ContextCompat.getColor(getActivity(), R.color.white)));
        }
        // The header row becomes the table's child 0, which the search filter's offset of one
        // relies on.
        layout.addView(tr, getTblLayoutParams());
    }

    /**
     * Each row spans the table's width and is as tall as its tallest cell.
     */
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = new TextView(getActivity());
        tv.setId(id);
        if (!title.equalsIgnoreCase("null"))
            tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        // Padding is in raw pixels, 40 on each side, so the cell spacing looks different across
        // screen densities.
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        return tv;
    }

    /**
     * Appends one row per model after the header row already placed by addHeaders; it does not
     * clear the table, so it must run right after addHeaders. Any exception stops adding rows and
     * is only printed, leaving the rows built so far in place.
     */
    public void addData(final ArrayList<LinkManagerModel> umlist) {

        try {
            tl = view.findViewById(R.id.table);
            for (int i = 0; i < umlist.size(); i++) {
                // Serial numbers start at 1, and the same number becomes the eye icon's view id,
                // which onClick turns back into umList position id - 1.
                final int srno = i + 1;
                LinkManagerModel md = umlist.get(i);
                TableRow tr = new TableRow(getActivity());
                // The row id is the zero-based position; onClick reads the icon's id, not this
                // one.
                tr.setId(i);

                // The first cell is an eye icon: the disabled image for a status of Inactive in
                // any case, the enabled image for every other status.
                if (md.getStatus().equalsIgnoreCase("Inactive"))
                    tr.addView(getEditImageView(srno, "Inactive", -1, ContextCompat.getColor(getActivity(), R.color.black), ContextCompat.getColor(getActivity(), R.color.white)));
                else
                    tr.addView(getEditImageView(srno, "Active", -1, ContextCompat.getColor(getActivity(), R.color.black), ContextCompat.getColor(getActivity(), R.color.white)));

                // A blank value, a single space or the text null in any case is shown as NA; for
                // example a link id of "null" renders as NA, while "L5" renders as L5.
                final String linkId = md.getLinkId().equalsIgnoreCase("") || md.getLinkId().equalsIgnoreCase(" ") || md.getLinkId().equalsIgnoreCase("null") || md.getLinkId() == null ? "NA" : md.getLinkId();
                final String link = md.getLink().equalsIgnoreCase("") || md.getLink().equalsIgnoreCase(" ") || md.getLink().equalsIgnoreCase("null") || md.getLink() == null ? "NA" : md.getLink();
                final String mobileno = md.getMobileNo().equalsIgnoreCase("") || md.getMobileNo().equalsIgnoreCase(" ") || md.getMobileNo().equalsIgnoreCase("null") || md.getMobileNo() == null ? "NA" : md.getMobileNo();
                final String emailid = md.getEmailId().equalsIgnoreCase("") || md.getEmailId().equalsIgnoreCase(" ") || md.getEmailId().equalsIgnoreCase("null") || md.getEmailId() == null ? "NA" : md.getEmailId();
                final String status = md.getStatus().equalsIgnoreCase("") || md.getStatus().equalsIgnoreCase(" ") || md.getStatus().equalsIgnoreCase("null") || md.getStatus() == null ? "NA" : md.getStatus();


                // The remaining cells follow headerList order: serial, link id, link, mobile,
                // email and status, all black text on white.
                tr.addView(getTextView(0, srno + "", ContextCompat.getColor(getActivity(), R.color.black),
                        Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));

                tr.addView(getTextView(0, linkId + "", ContextCompat.getColor(getActivity(), R.color.black),
                        Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));

                tr.addView(getTextView(0, link + "", ContextCompat.getColor(getActivity(), R.color.black),
                        Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));

                tr.addView(getTextView(0, mobileno + "", ContextCompat.getColor(getActivity(), R.color.black),
                        Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));

                tr.addView(getTextView(0, emailid + "", ContextCompat.getColor(getActivity(), R.color.black),
                        Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));

                tr.addView(getTextView(0, status + "", ContextCompat.getColor(getActivity(), R.color.black),
                        Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));

                // Rows are added in umList order, so row i+1 of tl matches umList entry i for the
                // search filter.
                tl.addView(tr, getTblLayoutParams());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the clickable eye icon for one row. id is that row's serial number, which onClick
     * uses to find the model, and the image follows status.
     */
    private ImageView getEditImageView(int id, String status, int color, int typeface, int bgColor) {
        ImageView ed = new ImageView(getActivity());
        ed.setId(id);
        if (status.equalsIgnoreCase("Inactive"))
            ed.setImageResource(R.drawable.eye_disable);
        else
            ed.setImageResource(R.drawable.eye_enable);
        // Padding is 25 raw pixels on each side, smaller than the text cells so the icon keeps
        // some size within the row.
        ed.setPadding(25, 25, 25, 25);
        ed.setBackgroundColor(bgColor);
        // Taps are routed to this fragment's onClick, which reads the id set above.
        ed.setOnClickListener(this);
        return ed;
    }

    //get LinkManager data
    private void callLinkManagerData() throws InvalidKeySpecException, NoSuchAlgorithmException {
        // Fetches the user's links with flag SHOW and rebuilds the table. umList is cleared first
        // so that a reload after an add or a disable replaces the list instead of extending it;
        // runOnUiThread runs the clear at once when already on the UI thread, and otherwise posts
        // it.
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    umList.clear();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            try {
                // Credentials and user id come from stored preferences; username and password are
                // encrypted with AES1 before sending, while the user id is sent as stored.
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userid = PreferenceManagerUtil.getID(MyApplication.getAppContext());
                jsonObject.put("username", AES1.getInstance().encrypt(username));
                jsonObject.put("password", AES1.getInstance().encrypt(password));
                jsonObject.put("userid", userid);
                jsonObject.put("flag", "SHOW");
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
            LinkManagerController u = new LinkManagerController();
            try{
                u.callLinkData(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        // A non-empty result is parsed as an object whose values array holds one
                        // entry per link with keys LinkId, Link, MobileNo, EmailId and Status; a
                        // missing key raises JSONException, which shows the something-went-wrong
                        // alert and leaves the table as it was.
                        if (!result.equalsIgnoreCase("")) {
                            // Logs the raw response under the ***LinkManagerList tag.
                            Log.d("***LinkManagerList", "=>" + result);
                            try {
                                JSONObject mJsonObject = new JSONObject(result);
                                JSONArray mJsonArray = mJsonObject.getJSONArray("values");
                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    JSONObject json_data = mJsonArray.getJSONObject(i);
                                    // A new model per entry, so umList never holds the same
                                    // instance twice.
                                    um = new LinkManagerModel();
                                    um.setLinkId(json_data.getString("LinkId"));
                                    um.setLink(json_data.getString("Link"));
                                    um.setMobileNo(json_data.getString("MobileNo"));
                                    um.setEmailId(json_data.getString("EmailId"));
                                    um.setStatus(json_data.getString("Status"));
                                    umList.add(um);
                                }
                                if (umList != null) {
                                    // Header first and then data, so row i+1 matches umList entry
                                    // i; an empty values array still gets a header row with no
                                    // data rows.
                                    addHeaders(headerList, 7);
                                    addData(umList);
                                } else {
                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            }
                        } else if (result.equalsIgnoreCase("error")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));

                        } else if (result.equalsIgnoreCase("error1")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));

                        } else {
                            // An empty result lands here and is reported as no records found.
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                        }
                    }
                });
            }catch (JSONException e) {
                // A JSONException thrown while sending hides progress and shows the generic error
                // alert.
                e.printStackTrace();
                hideProgress();
                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
            }
        } catch (Exception e) {
            // Any other failure before or during the call is reported the same way, with progress
            // hidden.
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Handles taps on eye icons. The view id is the serial number set in addData, so umList.get(id
     * - 1) gives the tapped row's link; for example the icon with id 3 maps to umList entry 2.
     * Only a link whose status is not Inactive is acted on: the icon switches to the disabled
     * image at once and callToggleLink disables the link on the server, while taps on inactive
     * links do nothing.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (view instanceof ImageView) {
            // Looks the icon up again by id from the root view; the first view with that id is the
            // one changed.
            ImageView iv = this.view.findViewById(id);
            LinkManagerModel md1 = umList.get(id - 1);
            // linkId must be stored before callToggleLink, which reads it into the request body.
            linkId = md1.getLinkId();
            if (!md1.getStatus().equalsIgnoreCase("Inactive")) {
                if (ConnectionDetection.isOnline(getActivity())) {
                    iv.setImageResource(R.drawable.eye_disable);
                    try {
                        callToggleLink();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else
                    showNetGone(getActivity());
            }
        }
    }

    //Add Link
    private void callAddLink() throws InvalidKeySpecException, NoSuchAlgorithmException {
        // Sends an ADD request with the selected asset's deviceId, the typed mobile number and
        // email, and status; all four must already be set by the dialog before this runs.
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userid = PreferenceManagerUtil.getID(MyApplication.getAppContext());
                jsonObject.put("username", AES1.getInstance().encrypt(username));
                jsonObject.put("password", AES1.getInstance().encrypt(password));
                // The key here is userId, while the list request sends userid.
                jsonObject.put("userId", userid);
                jsonObject.put("flag", "ADD");
                jsonObject.put("deviceId", deviceId);
                jsonObject.put("mobileNo", mobileNo);
                jsonObject.put("emailId", email);
                jsonObject.put("status", status);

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
            LinkManagerController u = new LinkManagerController();
            try {
                u.callAddLink(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        // Any answer other than blank, error or error1 is parsed as an object with
                        // a Status string; Success shows an alert with Link Added and the status,
                        // then reloads the list so the new link appears, and any other status is
                        // shown with Link Not Added.
                        if (!result.equalsIgnoreCase("") && !result.equalsIgnoreCase("error") && !result.equalsIgnoreCase("error1")) {
                            Log.d("***AddLink", "=>" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("Status");
                                if (status.equalsIgnoreCase("Success")) {

                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "Link Added", status);

                                    // The reload runs only when still online; otherwise the table
                                    // keeps its old rows and the no-internet dialog explains why.
                                    if (ConnectionDetection.isOnline(getActivity())) {
                                        try {
                                            callLinkManagerData();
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
                                    Util.simpleAlertDialog(getActivity(), "Ok", "Link Not Added", status);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            }
                        } else if (result.equalsIgnoreCase("error")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                        } else if (result.equalsIgnoreCase("error1")) {
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                        } else {
                            // A blank answer is reported as no records found.
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                        }
                    }
                });
            }catch (JSONException e) {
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

    //Toggle link (Disable)
    private void callToggleLink() throws InvalidKeySpecException, NoSuchAlgorithmException {
        // Sends a DISABLED request for the link id stored by onClick. Failures while building or
        // sending the request are only printed, with no alert and no change to the progress view.
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String userid = PreferenceManagerUtil.getID(MyApplication.getAppContext());
                jsonObject.put("username", AES1.getInstance().encrypt(username));
                jsonObject.put("password", AES1.getInstance().encrypt(password));
                jsonObject.put("userId", userid);
                jsonObject.put("flag", "DISABLED");
                // linkId is the raw value from the model, not the NA shown in the table for blank
                // ids.
                jsonObject.put("linkId", linkId);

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
            LinkManagerController u = new LinkManagerController();
            try{
                u.callToggleLink(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        if (!result.equalsIgnoreCase("")) {
                            // Logs the raw response under the ***DisableLink tag.
                            Log.d("***DisableLink", "=>" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("Status");
                                // Success shows the link-disabled alert and reloads the table so
                                // the row shows its new status and icon; any other Status is
                                // reported as no records found, and the icon keeps the disabled
                                // image set in onClick until the next reload.
                                if (status.equalsIgnoreCase("Success")) {

                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.link_disabled));

                                    // This reload does not check the connection first;
                                    // callLinkManagerData reports its own failures through the
                                    // alerts in its catch blocks.
                                    try {
                                        callLinkManagerData();
                                    } catch (InvalidKeySpecException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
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
            }catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Get Assets
    private void callgetAsset() throws InvalidKeySpecException, NoSuchAlgorithmException {
        // Requests the activated devices with only the encrypted username and password, with no
        // user id or flag, through TrackingController.
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                jsonObject.put("username", AES1.getInstance().encrypt(username));
                jsonObject.put("password", AES1.getInstance().encrypt(password));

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

            TrackingController u = new TrackingController();
            try{
                u.callGetActivatedDevice(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {

                        // The response is parsed as a bare JSON array, not the values object used
                        // by the link requests.
                        if (result != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                // tlList is cleared first so repeated add actions do not
                                // accumulate assets in the spinner.
                                tlList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);

                                    TrackingModel tm = new TrackingModel();
                                    // Every key read below must be present, and SPEED, IGN and
                                    // Heading must be numeric; otherwise JSONException stops
                                    // parsing, the dialog is not opened and no alert is shown.
                                    tm.setVehicleNo(json.getString("VEHICLENO"));
                                    tm.setDriverName(json.getString("DRIVERNAME"));
                                    tm.setDeviceCode(json.getString("DEVICE_CODE"));
                                    tm.setDeivceId(json.getString("ID"));
                                    tm.setGpsDate(json.getString("GPSDATE"));
                                    tm.setGpsTime(json.getString("GPSTIME"));
                                    tm.setSpeed(json.getInt("SPEED"));
                                    tm.setIGN(json.getInt("IGN"));
                                    tm.setDeviceGroupBy(json.getString("DEVICE_GROUPBY"));
                                    tm.setEventId(json.getString("EVENTID"));
                                    tm.setCumDistance(json.getString("CUM_DISTANCE"));
                                    tm.setAi1(json.getString("AI1"));
                                    tm.setContractRenewalDate(json.getString("ContractRenewalDate"));
                                    tm.setLat(json.getString("lat"));   //lat
                                    tm.setLon(json.getString("long"));   //long
                                    tm.setTemp(json.getString("Temp"));    //temp
                                    tm.setGroupId(json.getString("groupid"));    //groupid
                                    tm.setExpiryDay(json.getString("ExpiryDay"));    //ExpiryDay
                                    tm.setDistance(json.getString("distance"));    //distance
                                    tm.setEventName(json.getString("EventName"));   //EventName
                                    tm.setIslbs(json.getString("ISLBS"));    //ISLBS
                                    tm.setImageType(json.getString("ImageType"));    //ImageType
                                    tm.setMobileNo(json.getString("MobileNo"));    //MobileNo
                                    tm.setHeading(json.getInt("Heading"));    //Heading
                                    tm.setStatusTime(json.getString("statustime"));
                                    tm.setLink(json.getString("Link"));
                                    tm.setLocation(json.getString("LOCATION"));
                                    tlList.add(tm);
                                }
                                // The dialog opens only after tlList is fully rebuilt, so its
                                // spinner shows the fresh assets.
                                addAddlinkDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-internet alert with an Ok button that only closes it. The work is run on the UI
     * thread so callers can use it from any thread; building an AlertDialog needs an activity
     * context, and every caller here passes getActivity().
     */
    public void showNetGone(final Context context) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    LayoutInflater li = LayoutInflater.from(context);
                    View promptsView = li
                            .inflate(R.layout.no_internet_dialog, null);
                    // The dialog is themed through AlertDialogCustom by wrapping the given
                    // context, leaving the activity's own theme unchanged.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                    alertDialog.setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // create builds the dialog from the builder settings and show displays it at
                    // once on the UI thread.
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
