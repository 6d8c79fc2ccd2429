/*
 * Shows the user's trips as a server-loaded table and lets the user add a trip through a form
 * dialog. Creating the view starts two request paths. One fetches trips with flag SHOW and draws a
 * header row plus one row per trip. The other fetches activated devices, then drivers (GETDRIVER),
 * then parties (GETPARTY), filling the lists behind the form's spinners. Spinner listeners and the
 * submit handler copy choices and text into shared String fields, which callAddTrip packs into an
 * ADD request, reloading the table on Success. The toolbar search hides rows by device id, relying
 * on trip i being table child i + 1 behind the header.
 */
package fragment;

import adapter.SearchAdapter;
import adapter.SpinDriverAssetAdapter;
import adapter.SpinPartyAdapter;
import adapter.SpinTripAssetAdapter;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.TrackingController;
import controller.TripManagerController;

import entity.PartyModel;
import entity.TrackingModel;
import entity.TripModel;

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
 * Serves as its own click listener for edit icons and as the SearchAdapter button callback.
 * Dialogs, spinner listeners and network callbacks all read and write the list and String fields
 * below, so those fields are the state shared between them, and a later dialog or callback
 * overwrites what an earlier one left.
 */
public class FragmentTripManager extends Fragment implements View.OnClickListener, SearchAdapter.CustomButtonClickListner {

    View view;
    /**
     * Rolling progress animation, shown by showProgress and hidden by hideProgress; it starts
     * hidden, and the end branches of each request path hide it again.
     */
    GifImageView gifImageView;
    /**
     * Rebound every time datePicker opens a dialog; getCurrentDate reads whichever picker was
     * bound last, so it must be called from that dialog's OK handler.
     */
    DatePicker dtpDate;
    /**
     * Form inputs of the add or edit dialog opened last; each open reassigns them, so the date
     * callbacks and submit handlers read the views of the most recent dialog.
     */
    EditText txtDriver2Mobile, txtTMRouteFrom, txtTMRouteTo, txtDriver1Mobile, txtotalEAT, txtTotalDistance, txtRouteName;
    /**
     * Values carried from the form to callAddTrip. tdeviceId, did1, did2 and partyId come from
     * spinner selections, and the remaining form values come from text read when Submit is
     * pressed; one never assigned stays null.
     */
    String tdeviceId, troutfrom, trouteto, partyId, did1, did2, drivermobile1, drivermobile2, strDate,
            driverName1, driverName2, partylink, tpartyName, departureDate, arrivalDate, actualArrivalDate, totalestimateditance, routeName, totalDistance, status;
    /**
     * Scratch TripModel reused while parsing both trips and drivers, so it holds whichever row was
     * parsed last; editTripDialog's parameter and onClick's local shadow it.
     */
    TripModel um;

    SearchView searchview;
    RecyclerView rcSearchView;
    /**
     * Column titles for the table header; its 11 entries match the 11 cells addData puts in every
     * trip row, and callTripManagerData passes 11 as the header length.
     */
    String headerList[] = {"Sr No.", "Device Id", "Route From", "Route To", "Party Name", "Driver Name 1", "Driver Mobile 1", "Driver Name 2", "Driver Mobile 2", "Party Link", "Status"};
    /**
     * tripList keeps trips in table order, trip i being table child i + 1, and is cleared before
     * each reload; driverList holds driver id and name pairs from GETDRIVER and is only appended
     * to.
     */
    ArrayList<TripModel> tripList, driverList;
    /**
     * Parties from GETPARTY with name and id, shown by the party spinner; entries are appended and
     * never cleared in this class.
     */
    ArrayList<PartyModel> partyList;
    SearchAdapter searchAdapter;

    /**
     * Activated devices from callgetAsset, cleared and refilled on each successful parse; both the
     * asset spinner and the search dialog list them.
     */
    ArrayList<TrackingModel> tlList;
    SpinTripAssetAdapter spinAssetAdapter;
    SpinDriverAssetAdapter spinDriverAdapter;
    SpinPartyAdapter spinPartyAdapter;
    Button btnSubmit;
    Spinner spinnerAsset, spinnerDriver1Name, spinnerDriver2Name, spinnerPartyName;
    TextView txtDeparturedt, txtArrival, txtActualdt;
    TimePicker timePicker;
    TableLayout tlHeader;
    /**
     * Trip table assigned only in addData; the toolbar search filter walks its children by
     * position.
     */
    TableLayout tl;

    public void showProgress() {
        gifImageView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        gifImageView.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The table screen reuses the fragment_user_manager layout; its table view receives the
        // header and trip rows.
        view = inflater.inflate(R.layout.fragment_user_manager, container, false);
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Trip Manager");
            gifImageView = view.findViewById(R.id.gifImage);
            // The animation is loaded once and stays hidden until a request calls showProgress.
            gifImageView.setGifImageResource(R.drawable.rolling_progress);
            gifImageView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lists are created before any request starts because the callbacks append to them and
        // the form's adapters wrap them.
        partyList = new ArrayList<>();
        driverList = new ArrayList<>();
        tlList = new ArrayList<>();
        tripList = new ArrayList<>();
        // Without this the fragment's menu callbacks are not called, and the search and add items
        // never appear.
        setHasOptionsMenu(true);
        // The trip list and the device chain are started under separate online checks, so when
        // offline the no-internet dialog is shown once for each.
        if (ConnectionDetection.isOnline(getActivity())) {
            try {
                callTripManagerData();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            showNetGone(getActivity());
        }
        // Starts the device, driver and party chain that fills the spinner lists; a form opened
        // before the chain finishes gets only what the lists hold at that moment.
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


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // add_item must contain the action_search item, because the search view below is installed
        // on it.
        inflater.inflate(R.menu.add_item, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        // The search view is built with the action bar's themed context so it takes the toolbar's
        // styling, then set as the collapsible action view of the search item.
        final SearchView actionSearch = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, actionSearch);

        actionSearch.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Rows are matched by case-sensitive substring of the device id, and trip i maps
                // to table child i + 1 because child 0 is the header. An empty query matches every
                // id, since contains("") is true, so clearing the box shows all rows again.
                // Example: query 45 keeps a trip with device id 12345 visible and hides one with
                // 678.
                if (query != null) {
                    for (int i = 0; i < tripList.size(); i++) {
                        String deviceId = tripList.get(i).getDeviceId();
                        String sameDeviceId = tripList.get(i).getDeviceId();
                        if (deviceId.contains(query) || sameDeviceId.contains(query)) {
                            tl.getChildAt(i + 1).setVisibility(View.VISIBLE);
                        } else {
                            tl.getChildAt(i + 1).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null query makes children 0 through size - 1 visible, that is the header
                    // and all but the last trip row.
                    for (int i = 0; i < tripList.size(); i++) {
                        tl.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                // Returning true reports the text change as handled by this listener.
                return true;
            }
        });

        actionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The add form opens only on API 19 (KITKAT) or newer; every item id, handled or not,
        // still reaches the superclass afterwards.
        switch (item.getItemId()) {
            case R.id.actionAdd:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        addTripDialog(getActivity());
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens a date dialog whose OK formats the picked date and chains to getTimePicker for the
     * same target view. The target gets text only after both dialogs are confirmed; cancelling
     * either leaves its text unchanged.
     */
    public void datePicker(TextView textView) {
        try {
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
                    // The formatted date is stored in strDate and also passed straight to the time
                    // dialog, which captures it for its own OK handler.
                    strDate = getCurrentDate();
                    getTimePicker(strDate, textView);
                    Log.d("FragmentVehiclePlay", "FromDate=>" + strDate);
                    strDTPDialog.cancel();
                }
            });
            strDTPDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds day/month/year from dtpDate with two-digit day and month. DatePicker months start at
     * zero, so day 5 with month index 2 gives 05/03/ followed by the year.
     */
    public String getCurrentDate() {
        //date output format
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%02d", dtpDate.getDayOfMonth()) + "/");
        builder.append(String.format("%02d", (dtpDate.getMonth() + 1)) + "/");//+1 because january is zero
        builder.append(dtpDate.getYear());
        return builder.toString();
    }

    /**
     * Shows a time dialog whose OK appends the picked time to sDate and writes the whole string
     * into textView; Submit later reads that text as a departure, arrival or actual arrival date.
     */
    public void getTimePicker(String sDate, TextView textView) {
        final Dialog timePickerDiaog = new Dialog(getActivity());
        timePickerDiaog.setContentView(R.layout.stat_time_picker);
        timePicker = timePickerDiaog.findViewById(R.id.startTimePicker);
        TextView txtCancel = timePickerDiaog.findViewById(R.id.txtCancel);
        TextView txtOk = timePickerDiaog.findViewById(R.id.txtOk);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDiaog.cancel();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FragmentReport", "=>" + getCurrentTime());
                textView.setText(sDate + getCurrentTime());
                timePickerDiaog.cancel();
            }
        });
        timePickerDiaog.show();
    }


    /**
     * Unlike the date, hour and minute are not zero-padded and seconds are fixed at 00: hour 9 and
     * minute 5 give " 9:5:00", the leading space separating it from the date once appended.
     */
    public String getCurrentTime() {
        StringBuilder time = new StringBuilder();
        time.append(" " + timePicker.getCurrentHour() + ":");
        time.append(timePicker.getCurrentMinute() + ":" + "00");
        return time.toString();
    }

    /**
     * Builds the add-trip form. Its views go into the shared fields so the date callbacks and the
     * submit handler can reach them, and each spinner wraps one of the lists filled by the request
     * chain. Spinner selections and typed text meet in the shared fields, and Submit hands them to
     * callAddTrip.
     */
    public void addTripDialog(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        // This sizes the activity's window, not the dialog's, to fill the screen.
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.trip_manager);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        txtDriver2Mobile = dialog.findViewById(R.id.txtDriver2Mobile);
        txtTMRouteFrom = dialog.findViewById(R.id.txtTMRouteFrom);
        txtTMRouteTo = dialog.findViewById(R.id.txtTMRouteTo);
        txtDriver1Mobile = dialog.findViewById(R.id.txtDriver1Mobile);
        txtDeparturedt = dialog.findViewById(R.id.txtDeparturedt);
        txtArrival = dialog.findViewById(R.id.txtArrival);
        txtActualdt = dialog.findViewById(R.id.txtActualdt);
        txtotalEAT = dialog.findViewById(R.id.txtotalEAT);
        txtTotalDistance = dialog.findViewById(R.id.txtTotalDistance);
        txtRouteName = dialog.findViewById(R.id.txtRouteName);
        LinearLayout linDeparturedt = dialog.findViewById(R.id.linDeparturedt);
        LinearLayout linArrivalDate = dialog.findViewById(R.id.linArrivalDate);
        LinearLayout lnactualdt = dialog.findViewById(R.id.lnactualdt);
        // Each date row opens the date-then-time picker pair aimed at its own text view, so the
        // three dates are picked independently.
        linDeparturedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(txtDeparturedt);
            }
        });

        linArrivalDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(txtArrival);
            }
        });
        lnactualdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(txtActualdt);
            }
        });

        spinnerAsset = dialog.findViewById(R.id.spinnerAsset);
        spinnerDriver1Name = dialog.findViewById(R.id.spinnerDriver1Name);
        spinnerDriver2Name = dialog.findViewById(R.id.spinnerDriver2Name);
        spinnerPartyName = dialog.findViewById(R.id.spinnerPartyName);
        spinPartyAdapter = new SpinPartyAdapter(getActivity(), android.R.layout.simple_spinner_item, partyList);
        spinnerPartyName.setAdapter(spinPartyAdapter);
        spinAssetAdapter = new SpinTripAssetAdapter(getActivity(), android.R.layout.simple_spinner_item, tlList);
        spinnerAsset.setAdapter(spinAssetAdapter);
        // One driver adapter backs both driver spinners, so both offer the same drivers from
        // driverList.
        spinDriverAdapter = new SpinDriverAssetAdapter(getActivity(), android.R.layout.simple_spinner_item, driverList);
        spinnerDriver1Name.setAdapter(spinDriverAdapter);
        spinnerDriver2Name.setAdapter(spinDriverAdapter);

        // The position indexes driverList directly, so the adapter must list drivers in the same
        // order; the chosen name and id go to shared fields, and only the id is later sent.
        spinnerDriver1Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                driverName1 = driverList.get(position).getDriverName();
                did1 = driverList.get(position).getDriverId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerDriver2Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                driverName2 = driverList.get(position).getDriverName();
                did2 = driverList.get(position).getDriverId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the chosen device's device code, not its ID field, as the trip's deviceId.
        spinnerAsset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tdeviceId = tlList.get(position).getDeviceCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps both the party name and id; only partyId goes into the ADD request.
        spinnerPartyName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tpartyName = partyList.get(position).getPartyName();
                partyId = partyList.get(position).getPartyId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every text input is read at click time, so the values sent are what the form
                // holds when Submit is pressed, trimmed of surrounding spaces.
                totalestimateditance = txtotalEAT.getText().toString().trim();
                totalDistance = txtTotalDistance.getText().toString().trim();
                routeName = txtRouteName.getText().toString().trim();
                departureDate = txtDeparturedt.getText().toString().trim();
                arrivalDate = txtArrival.getText().toString().trim();
                actualArrivalDate = txtActualdt.getText().toString().trim();
                drivermobile2 = txtDriver2Mobile.getText().toString().trim();
                troutfrom = txtTMRouteFrom.getText().toString().trim();
                trouteto = txtTMRouteTo.getText().toString().trim();
                drivermobile1 = txtDriver1Mobile.getText().toString().trim();

                // When online the dialog is closed right after callAddTrip returns, and the
                // outcome alert comes from callAddTrip's callback; offline, the dialog stays open
                // under the no-internet alert.
                if (ConnectionDetection.isOnline(getActivity())) {
                        try {
                            callAddTrip();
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
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Opens the same form layout as the add dialog and prefills both driver mobiles and both route
     * ends from the given trip. The spinners get the same adapters and listeners as in the add
     * form and are not set from the trip's device, drivers or party.
     */
    public void editTripDialog(TripModel um) throws InvalidKeySpecException, NoSuchAlgorithmException {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.trip_manager);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        txtDriver2Mobile = dialog.findViewById(R.id.txtDriver2Mobile);
        txtTMRouteFrom = dialog.findViewById(R.id.txtTMRouteFrom);
        txtTMRouteTo = dialog.findViewById(R.id.txtTMRouteTo);
        txtDriver1Mobile = dialog.findViewById(R.id.txtDriver1Mobile);
        txtDeparturedt = dialog.findViewById(R.id.txtDeparturedt);
        txtArrival = dialog.findViewById(R.id.txtArrival);
        txtActualdt = dialog.findViewById(R.id.txtActualdt);
        txtotalEAT = dialog.findViewById(R.id.txtotalEAT);
        txtTotalDistance = dialog.findViewById(R.id.txtTotalDistance);
        txtRouteName = dialog.findViewById(R.id.txtRouteName);
        LinearLayout linDeparturedt = dialog.findViewById(R.id.linDeparturedt);
        LinearLayout linArrivalDate = dialog.findViewById(R.id.linArrivalDate);
        LinearLayout lnactualdt = dialog.findViewById(R.id.lnactualdt);
        linDeparturedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(txtDeparturedt);
            }
        });

        linArrivalDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(txtArrival);
            }
        });
        lnactualdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(txtActualdt);
            }
        });

        spinnerAsset = dialog.findViewById(R.id.spinnerAsset);
        spinnerDriver1Name = dialog.findViewById(R.id.spinnerDriver1Name);
        spinnerDriver2Name = dialog.findViewById(R.id.spinnerDriver2Name);
        spinnerPartyName = dialog.findViewById(R.id.spinnerPartyName);
        spinPartyAdapter = new SpinPartyAdapter(getActivity(), android.R.layout.simple_spinner_item, partyList);
        spinAssetAdapter = new SpinTripAssetAdapter(getActivity(), android.R.layout.simple_spinner_item, tlList);
        spinDriverAdapter = new SpinDriverAssetAdapter(getActivity(), android.R.layout.simple_spinner_item, driverList);
        spinnerPartyName.setAdapter(spinPartyAdapter);
        spinnerAsset.setAdapter(spinAssetAdapter);
        spinnerDriver1Name.setAdapter(spinDriverAdapter);
        spinnerDriver2Name.setAdapter(spinDriverAdapter);
        txtDriver2Mobile.setText(um.getDriverMobile2());
        txtTMRouteFrom.setText(um.getRouteFrom());
        txtTMRouteTo.setText(um.getRouteTo());
        txtDriver1Mobile.setText(um.getDriverMobile1());

        spinnerDriver1Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                driverName1 = driverList.get(position).getDriverName();
                did1 = driverList.get(position).getDriverId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerDriver2Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                driverName2 = driverList.get(position).getDriverName();
                did2 = driverList.get(position).getDriverId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerAsset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tdeviceId = tlList.get(position).getDeviceCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPartyName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tpartyName = partyList.get(position).getPartyName();
                partyId = partyList.get(position).getPartyId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalestimateditance = txtotalEAT.getText().toString().trim();
                totalDistance = txtTotalDistance.getText().toString().trim();
                routeName = txtRouteName.getText().toString().trim();
                departureDate = txtDeparturedt.getText().toString().trim();
                arrivalDate = txtArrival.getText().toString().trim();
                actualArrivalDate = txtActualdt.getText().toString().trim();
                drivermobile2 = txtDriver2Mobile.getText().toString().trim();
                troutfrom = txtTMRouteFrom.getText().toString().trim();
                trouteto = txtTMRouteTo.getText().toString().trim();
                drivermobile1 = txtDriver1Mobile.getText().toString().trim();

                if (ConnectionDetection.isOnline(getActivity())) {
                        dialog.cancel();
                } else {
                    showNetGone(getActivity());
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

    /**
     * Shows a full-screen dialog listing tlList through SearchAdapter; this fragment is registered
     * for the adapter's button callbacks, handled in onButtonClickListner.
     */
    public void searchNSelectItem(Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Widget_Holo);
        dialog.setCancelable(true);
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.search_lyout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        searchview = dialog.findViewById(R.id.searchView);
        rcSearchView = dialog.findViewById(R.id.rcSearchItem);
        rcSearchView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchAdapter = new SearchAdapter(getActivity(), tlList);
        searchAdapter.setCustomButtonListner(this);
        rcSearchView.setAdapter(searchAdapter);
        dialog.show();
    }

    /**
     * Clears the table and adds one bold header row using the first length entries of headerList.
     * length must not exceed the array size, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public void addHeaders(String[] headerList, int length) {

        // This local table shadows the field tl. Because it removes every row, addHeaders must run
        // before addData, or the trip rows just added would be wiped.
        TableLayout tl = view.findViewById(R.id.table);
        tl.removeAllViews();
        TableRow tr = new TableRow(getActivity());
        for (int i = 0; i < length; i++) {
            tr.addView(getTextView(0, headerList[i], Color.BLACK, Typeface.BOLD, ContextCompat.getColor(getActivity(), R.color.white)));
        }
        tl.addView(tr, getTblLayoutParams());
    }

    /**
     * Rows span the table's width and are as tall as their tallest cell.
     */
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds one table cell. The text is upper-cased, and a title equal to "null" in any case
     * leaves the cell blank; padding is 40 px on each side. Every caller passes id 0, so cells
     * cannot be told apart by id.
     */
    private TextView getTextView(int id, String title, int color,
                                 int typeface, int bgColor) {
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

    /**
     * Appends one row per trip after the rows already present, so callTripManagerData clears the
     * table through addHeaders first. Row ids are the 0-based trip positions, and any exception
     * while building is only printed.
     */
    public void addData(ArrayList<TripModel> tripList) {
        try {
            tl = view.findViewById(R.id.table);
            for (int i = 0; i < tripList.size(); i++) {
                TripModel um = tripList.get(i);
                TableRow tr = new TableRow(getActivity());
                tr.setId(i);

                // DEVICE ID
                String sDeviceId;
                // Each field shows NA when it is empty, a single space or the text "null" in any
                // case; other values pass through as they are. Example: a route from of " "
                // displays NA, while two spaces display unchanged, as blank text.
                if (um.getDeviceId().equalsIgnoreCase("") || um.getDeviceId().equalsIgnoreCase(" ")
                        || um.getDeviceId().equalsIgnoreCase("null") || um.getDeviceId() == null) {
                    sDeviceId = "NA";
                } else {
                    sDeviceId = um.getDeviceId();
                }

                // ROUTE FROM
                String sRouteFrom;
                if (um.getRouteFrom().equalsIgnoreCase("") || um.getRouteFrom().equalsIgnoreCase(" ")
                        || um.getRouteFrom().equalsIgnoreCase("null") || um.getRouteFrom() == null) {
                    sRouteFrom = "NA";
                } else {
                    sRouteFrom = um.getRouteFrom();
                }

                //ROUTE TO
                String sRouteTo;
                if (um.getRouteTo().equalsIgnoreCase("") || um.getRouteTo().equalsIgnoreCase(" ")
                        || um.getRouteTo().equalsIgnoreCase("null") || um.getRouteTo() == null) {
                    sRouteTo = "NA";
                } else {
                    sRouteTo = um.getRouteTo();
                }
                //PARTY NAME
                String sPartyName;

                if (um.getPartyName().equalsIgnoreCase("") || um.getPartyName().equalsIgnoreCase(" ")
                        || um.getPartyName().equalsIgnoreCase("null") || um.getPartyName() == null) {
                    sPartyName = "NA";
                } else {
                    sPartyName = um.getPartyName();
                }

                //DRIVER NAME 1
                String sDriverName1;

                if (um.getDriverName1().equalsIgnoreCase("") || um.getDriverName1().equalsIgnoreCase(" ")
                        || um.getDriverName1().equalsIgnoreCase("null") || um.getDriverName1() == null) {
                    sDriverName1 = "NA";
                } else {
                    sDriverName1 = um.getDriverName1();
                }

                //DRIVER MOBILE 1

                String sDriverMobile1;

                if (um.getDriverMobile1().equalsIgnoreCase("") || um.getDriverMobile1().equalsIgnoreCase(" ")
                        || um.getDriverMobile1().equalsIgnoreCase("null") || um.getDriverMobile1() == null) {
                    sDriverMobile1 = "NA";
                } else {
                    sDriverMobile1 = um.getDriverMobile1();
                }

                //DRIVER NAME 2
                String sDriverName2;

                if (um.getDriverName2().equalsIgnoreCase("") || um.getDriverName2().equalsIgnoreCase(" ")
                        || um.getDriverName2().equalsIgnoreCase("null") || um.getDriverName2() == null) {
                    sDriverName2 = "NA";
                } else {
                    sDriverName2 = um.getDriverName2();
                }

                //DRIVER MOBILE 2

                String sDriverMobile2;

                if (um.getDriverMobile2().equalsIgnoreCase("") || um.getDriverMobile2().equalsIgnoreCase(" ")
                        || um.getDriverMobile2().equalsIgnoreCase("null") || um.getDriverMobile2() == null) {
                    sDriverMobile2 = "NA";
                } else {
                    sDriverMobile2 = um.getDriverMobile2();
                }

                //PARTY LINK

                String sPartyLink;

                if (um.getPartyLink().equalsIgnoreCase("") || um.getPartyLink().equalsIgnoreCase(" ")
                        || um.getPartyLink().equalsIgnoreCase("null") || um.getPartyLink() == null) {
                    sPartyLink = "NA";
                } else {
                    sPartyLink = um.getPartyLink();
                }

                //STATUS

                String sStatus;

                if (um.getStatus().equalsIgnoreCase("") || um.getStatus().equalsIgnoreCase(" ")
                        || um.getStatus().equalsIgnoreCase("null") || um.getStatus() == null) {
                    sStatus = "NA";
                } else {
                    sStatus = um.getStatus();
                }

                // Cells are added in header order so each value lines up under its title; the
                // first cell is the 1-based serial number i + 1, so the third trip shows 3.
                tr.addView(getTextView(0, "" + (i + 1), ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sDeviceId, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sRouteFrom, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sRouteTo, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sPartyName, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sDriverName1, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sDriverMobile1, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sDriverName2, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sDriverMobile2, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sPartyLink, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                tr.addView(getTextView(0, "" + sStatus, ContextCompat.getColor(getActivity(), R.color.black), Typeface.NORMAL, ContextCompat.getColor(getActivity(), R.color.white)));
                // Trip rows use the same width-filling layout params as the header row, so columns
                // share widths.
                tl.addView(tr, getTblLayoutParams());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an edit icon cell with 25 px padding whose clicks go to this fragment's onClick,
     * where the icon's id picks the trip to edit.
     */
    private ImageView getEditImageView(int id, String title,
                                       int color, int typeface, int bgColor) {
        ImageView im = new ImageView(getActivity());
        im.setId(id);
        im.setImageResource(R.drawable.edit);
        im.setPadding(25, 25, 25, 25);
        im.setBackgroundColor(bgColor);
        im.setOnClickListener(this);
        return im;
    }

    /**
     * Loads the trip list with flag SHOW and, when rows come back, draws the header row and one
     * table row per trip. tripList is cleared first, so a reload after an add does not repeat rows.
     */
    private void callTripManagerData() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // Clearing tripList before the request keeps a reload from appending to old trips; it
            // runs on the UI thread together with showing the progress animation.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tripList.clear();
                    showProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonTrip = new JSONObject();
            try {
                // Credentials come from preferences and are AES1-encrypted. If encryption or a put
                // throws, the exception is only printed and the request is still sent with the
                // keys added so far.
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                jsonTrip.put("userId", PreferenceManagerUtil.getID(MyApplication.getAppContext()));
                jsonTrip.put("flag", "SHOW");
                jsonTrip.put("username", AES1.getInstance().encrypt(username));
                jsonTrip.put("password", AES1.getInstance().encrypt(password));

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
            Log.e("jsonTrip=>", jsonTrip.toString());

            // The controller is handed the payload and a callback that receives the response body
            // as a string; the bodies "error" and "error1" are treated as failures below.
            TripManagerController controller = new TripManagerController();
            try {
                controller.callTripData(getActivity(), jsonTrip, new APICallback1() {
                    @Override
                    public void onSuccess(String strResult) {
                        // Any other non-empty body is taken as a JSON object with a "values" array. A
                        // missing key or a malformed body goes to the JSONException branch and
                        // shows "record not found".
                        if (!strResult.equalsIgnoreCase("") && !strResult.equalsIgnoreCase("error") && !strResult.equalsIgnoreCase("error1")) {
                            Log.d("***TripmanagerData", "=>" + strResult);
                            try {
                                JSONObject jsonObject = new JSONObject(strResult);
                                JSONArray jsonArray = jsonObject.getJSONArray("values");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObjectValues = jsonArray.getJSONObject(i);
                                    um = new TripModel();
                                    um.setDeviceId(jObjectValues.getString("DeviceId"));
                                    um.setTripId(jObjectValues.getString("TripId"));
                                    um.setRouteFrom(jObjectValues.getString("RouteFrom"));
                                    um.setRouteTo(jObjectValues.getString("RouteTo"));
                                    um.setPartyName(jObjectValues.getString("PartyName"));
                                    um.setDriverName1(jObjectValues.getString("DriverName1"));
                                    um.setDriverMobile1(jObjectValues.getString("DriverMobile1"));
                                    um.setDriverName2(jObjectValues.getString("DriverName2"));
                                    um.setDriverMobile2(jObjectValues.getString("DriverMobile2"));
                                    um.setPartyLink(jObjectValues.getString("PartyLink"));
                                    um.setStatus(jObjectValues.getString("Status"));
                                    um.setLinkId(jObjectValues.getString("LinkId"));
                                    tripList.add(um);
                                }
                                // The table is rebuilt only when at least one trip parsed; an
                                // empty values array shows record not found instead.
                                if (tripList != null && tripList.size() > 0) {
                                    // 11 is the header count; a smaller number would drop trailing
                                    // titles while each row still carries 11 cells.
                                    addHeaders(headerList, 11);
                                    addData(tripList);
                                    hideProgress();
                                } else {
                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                            }
                        } else {
                            // "error" and "error1" both show something went wrong; an empty body
                            // shows record not found.
                            if (strResult.equalsIgnoreCase("error")) {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } else if (strResult.equalsIgnoreCase("error1")) {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } else {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));

                            }
                        }
                    }
                });
            } catch (JSONException e) {
                // Reached only if callTripData itself throws JSONException; the outer catch shows
                // the same alert for any other exception.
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


    /**
     * Second link of the spinner chain, started by callgetAsset. It requests drivers with flag
     * GETDRIVER through the same callTripData call used for trips, and reads Id and DriverName
     * from each entry of the values array.
     */
    private void callgetDriverNameList() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            JSONObject jsonDriverName = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                jsonDriverName.put("userId", PreferenceManagerUtil.getID(MyApplication.getAppContext()));
                jsonDriverName.put("flag", "GETDRIVER");
                jsonDriverName.put("username", AES1.getInstance().encrypt(username));
                jsonDriverName.put("password", AES1.getInstance().encrypt(password));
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
            Log.e("jsonDriverName=>", jsonDriverName.toString());

            TripManagerController controller = new TripManagerController();
            try {
                controller.callTripData(getActivity(), jsonDriverName, new APICallback1() {
                    @Override
                    public void onSuccess(String strResult) throws InvalidKeySpecException, NoSuchAlgorithmException {
                        // Any non-empty body is parsed; one that is not an object with a values
                        // array is only printed, which also stops the chain before parties load.
                        // An empty body shows record not found.
                        if (!strResult.equalsIgnoreCase("")) {
                            Log.d("***DriverListData", "=>" + strResult);
                            try {
                                JSONObject jsonObject = new JSONObject(strResult);
                                JSONArray jsonArray = jsonObject.getJSONArray("values");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObjectValues = jsonArray.getJSONObject(i);
                                    um = new TripModel();
                                    um.setDriverId(jObjectValues.getString("Id"));
                                    um.setDriverName(jObjectValues.getString("DriverName"));
                                    // driverList is appended to without clearing, so each call
                                    // adds its drivers after any already there.
                                    driverList.add(um);
                                }
                                // Parties are requested only when at least one driver is in the
                                // list; with none, the chain stops and record not found is shown.
                                if (driverList != null && driverList.size() > 0) {
                                    if (ConnectionDetection.isOnline(getActivity())) {
                                        callPartyNameList();
                                        hideProgress();
                                    } else {
                                        showNetGone(getActivity());
                                        hideProgress();
                                    }
                                } else {
                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            if (strResult.equalsIgnoreCase("error")) {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } else if (strResult.equalsIgnoreCase("error1")) {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } else {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));

                            }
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


    /**
     * Last link of the chain: requests parties with flag GETPARTY through callPartyData and
     * appends each entry's Id and PartyName to partyList. A parse failure is only printed, and
     * success shows no alert and changes no progress state here.
     */
    private void callPartyNameList() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            JSONObject jsonParty = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                jsonParty.put("userId", PreferenceManagerUtil.getID(MyApplication.getAppContext()));
                jsonParty.put("flag", "GETPARTY");
                jsonParty.put("username", AES1.getInstance().encrypt(username));
                jsonParty.put("password", AES1.getInstance().encrypt(password));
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

            TripManagerController controller = new TripManagerController();
            try {
                controller.callPartyData(getActivity(), jsonParty, new APICallback1() {
                    @Override
                    public void onSuccess(String strResult) throws InvalidKeySpecException, NoSuchAlgorithmException {
                        if (!strResult.equalsIgnoreCase("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(strResult);
                                JSONArray jsonArray = jsonObject.getJSONArray("values");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObjectValues = jsonArray.getJSONObject(i);
                                    PartyModel pu = new PartyModel();
                                    pu.setPartyName(jObjectValues.getString("PartyName"));
                                    pu.setPartyId(jObjectValues.getString("Id"));
                                    partyList.add(pu);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            if (strResult.equalsIgnoreCase("error")) {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } else if (strResult.equalsIgnoreCase("error1")) {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } else {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));

                            }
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


    /**
     * Sends the shared form values as an ADD request. It must run after Submit has copied the text
     * inputs, and the ids come from the latest spinner selections, which may belong to an earlier
     * dialog if the current one never fired its listeners.
     */
    private void callAddTrip() throws InvalidKeySpecException, NoSuchAlgorithmException {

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
            // Credentials and user id come from preferences as in the other requests; a failing
            // encryption or put is only printed, and the request still goes out with the keys
            // added before the failure.
            JSONObject jsonAddTrip = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String strUserId = PreferenceManagerUtil.getID(MyApplication.getAppContext());
                jsonAddTrip.put("username", AES1.getInstance().encrypt(username));
                jsonAddTrip.put("password", AES1.getInstance().encrypt(password));
                jsonAddTrip.put("userId", strUserId);
                jsonAddTrip.put("flag", "ADD");
                jsonAddTrip.put("deviceId", tdeviceId);
                jsonAddTrip.put("routeFrom", troutfrom);
                jsonAddTrip.put("routeTo", trouteto);
                jsonAddTrip.put("partyId", partyId);
                // The driverName1 and driverName2 keys carry the selected driver ids did1 and
                // did2, not names. A field still null is left out of the payload, because
                // org.json's put removes the key for a null value.
                jsonAddTrip.put("driverName1", did1);
                jsonAddTrip.put("driverMobile1", drivermobile1);
                jsonAddTrip.put("driverName2", did2);
                jsonAddTrip.put("driverMobile2", drivermobile2);
                // linkStatus "true" and tripstatus "1" are the same for every trip added here.
                jsonAddTrip.put("linkStatus", "true");
                jsonAddTrip.put("departuredatetime", departureDate);
                jsonAddTrip.put("arrivaldatetime", arrivalDate);
                jsonAddTrip.put("actualarrivaldate", actualArrivalDate);
                jsonAddTrip.put("totaldistance", totalDistance);
                jsonAddTrip.put("tripstatus", "1");
                jsonAddTrip.put("routename", routeName);
                jsonAddTrip.put("totaleta", totalestimateditance);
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

            TripManagerController controller = new TripManagerController();
            try {
                controller.callAddTrip(getActivity(), jsonAddTrip, new APICallback1() {
                    @Override
                    public void onSuccess(String strResult) {
                        // The body must be a JSON object with a Status field. Success in any case
                        // shows trip added and reloads the table; any other status shows trip not
                        // added with the server's status text; a body without Status shows
                        // something went wrong.
                        if (!strResult.equalsIgnoreCase("") && strResult != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(strResult);
                                String status = jsonObject.getString("Status");
                                if (status.equalsIgnoreCase("Success")) {
                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", getResources().getString(R.string.trip_added), status);
                                    if (ConnectionDetection.isOnline(getActivity())) {
                                        try {
                                            // Reloading through callTripManagerData clears
                                            // tripList and rebuilds header and rows, so the new
                                            // trip appears without duplicating older rows.
                                            callTripManagerData();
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
                                    Util.simpleAlertDialog(getActivity(), "Ok", getResources().getString(R.string.trip_not_added), status);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            }
                        } else {
                            if (strResult.equalsIgnoreCase("error")) {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } else if (strResult.equalsIgnoreCase("error1")) {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            } else {
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));

                            }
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

    @Override
    public void onClick(View v) {
        // Only ImageView clicks are handled. The view id is read as a 1-based trip position, so id
        // 1 opens the first trip in the edit dialog; ids must lie between 1 and tripList's size.
        int id = v.getId();
        if (v instanceof ImageView) {
            ImageView im = view.findViewById(id);
            TripModel um = tripList.get((id - 1));
            try {
                editTripDialog(um);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * First link of the spinner chain. Only the encrypted credentials are sent, and the response
     * must be a top-level JSON array of devices rather than an object holding values.
     */
    private void callgetAsset() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            JSONObject jObject = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                Log.d("UserName", PreferenceManagerUtil.getUserName(MyApplication.getAppContext()));
                jObject.put("username", AES1.getInstance().encrypt(username));
                jObject.put("password", AES1.getInstance().encrypt(password));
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
            TrackingController controller = new TrackingController();
            try {
                controller.callGetActivatedDevice(getActivity(), jObject, new APICallback1() {
                    @Override
                    public void onSuccess(String strResult) {

                        if (!strResult.equalsIgnoreCase("")) {
                            try {
                                JSONArray jsonArray = new JSONArray(strResult);
                                // tlList is cleared only after the body parses as an array, so a
                                // body that is not an array keeps the previous devices.
                                tlList.clear();
                                // Every listed key must be present, with SPEED, IGN and Heading
                                // readable as integers; one missing or mistyped key throws
                                // JSONException, hides the progress and skips the driver and party
                                // requests.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObjectValues = jsonArray.getJSONObject(i);
                                    TrackingModel um = new TrackingModel();
                                    um.setVehicleNo(jObjectValues.getString("VEHICLENO"));
                                    um.setDriverName(jObjectValues.getString("DRIVERNAME"));
                                    um.setDeviceCode(jObjectValues.getString("DEVICE_CODE"));
                                    um.setDeivceId(jObjectValues.getString("ID"));
                                    um.setGpsDate(jObjectValues.getString("GPSDATE"));
                                    um.setGpsTime(jObjectValues.getString("GPSTIME"));
                                    um.setSpeed(jObjectValues.getInt("SPEED"));
                                    um.setIGN(jObjectValues.getInt("IGN"));
                                    um.setDeviceGroupBy(jObjectValues.getString("DEVICE_GROUPBY"));
                                    um.setEventId(jObjectValues.getString("EVENTID"));
                                    um.setCumDistance(jObjectValues.getString("CUM_DISTANCE"));
                                    um.setAi1(jObjectValues.getString("AI1"));
                                    um.setContractRenewalDate(jObjectValues.getString("ContractRenewalDate"));
                                    um.setLat(jObjectValues.getString("lat"));
                                    um.setLon(jObjectValues.getString("long"));
                                    um.setTemp(jObjectValues.getString("Temp"));
                                    um.setGroupId(jObjectValues.getString("groupid"));
                                    um.setExpiryDay(jObjectValues.getString("ExpiryDay"));
                                    um.setDistance(jObjectValues.getString("distance"));
                                    um.setEventName(jObjectValues.getString("EventName"));
                                    um.setIslbs(jObjectValues.getString("ISLBS"));
                                    um.setImageType(jObjectValues.getString("ImageType"));
                                    um.setMobileNo(jObjectValues.getString("MobileNo"));
                                    um.setHeading(jObjectValues.getInt("Heading"));
                                    um.setStatusTime(jObjectValues.getString("statustime"));
                                    um.setLink(jObjectValues.getString("Link"));
                                    um.setLocation(jObjectValues.getString("LOCATION"));
                                    tlList.add(um);
                                }
                                // Drivers are requested only after devices parse, so the three
                                // spinner lists load in a fixed order: devices, drivers, then
                                // parties.
                                if (ConnectionDetection.isOnline(getActivity())) {
                                    callgetDriverNameList();
                                } else {
                                    showNetGone(getActivity());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                                hideProgress();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                hideProgress();
                            }
                        } else {
                            // An empty body ends the chain with the progress hidden and no alert
                            // shown.
                            hideProgress();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts its work to the UI thread through the activity, so it can be called from any thread;
     * the alert's Ok button only dismisses it.
     */
    public void showNetGone(final Context context) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    View promptView = layoutInflater.inflate(R.layout.no_internet_dialog, null);

                    // Wrapping the context applies the AlertDialogCustom style to the dialog the
                    // builder creates.
                    ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AlertDialogCustom);

                    AlertDialog alertDialog = new AlertDialog.Builder(ctw)
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {


                                    dialog.cancel();

                                }
                            }).create();

                    alertDialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Button callback from the SearchAdapter list opened by searchNSelectItem; it ignores its
     * arguments and only shows a toast with empty text.
     */
    @Override
    public void onButtonClickListner(final TrackingModel trackingModel, String capValue, int position, String imgBitmap) {
        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
    }

}
