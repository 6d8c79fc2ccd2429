/*
 * Lets the user view and save twelve on/off notification settings, either for one device or for
 * the devices listed in CustomAdapter.modelArrayList. The "from" argument picks the mode. With
 * "individual", the current flags are fetched from the server and copied onto the switches. With
 * "bulk", the device ids are joined into one comma-separated string. A save click turns the
 * switches into "1"/"0" strings in the status fields and sends them, with the device id and the
 * encrypted stored credentials, through SettingController. Each request shows a blocking progress
 * dialog that its response handler closes, and a no-internet alert appears instead when
 * ConnectionDetection reports the device offline.
 */
package fragment;

import adapter.CustomAdapter;
import adapter.CustomAdapterSetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.SettingController;

import entity.BulkModel;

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
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * Implements View.OnClickListener so the close and save icons share one onClick, which picks the
 * action by view id.
 */
public class FragmentFinalSetting extends DialogFragment implements View.OnClickListener
{

    /**
     * Each field holds "1" when its switch is on and "0" when it is off. getSettingStatus fills
     * them just before callSaveNotificationStatus puts them into the request, so they stay null
     * until the first save click.
     */
    String VPS_Start,VPS_Stop,GPS,Geo_Fence,Air_Conditioner,Over_idle,Over_Speed,Over_Stop,Power_Cut        ,       Ignition_Off     ,        Ignition_On,SOS;

    /**
     * Row labels for the adapter, in display order; getModel reads exactly the first twelve of
     * them.
     */
    private String[] settingList={
            "Ignition On","Ignition Off","SOS","Over Speed","Power Cut","Over Stop","Over idle","VPS Start","VPS Stop","GPS","Geo Fence","Air Conditioner"
    };

    /**
     * from is the mode argument, "bulk" or "individual". deviceid is a single id in individual
     * mode, or a comma-joined list beginning with "null," in bulk mode.
     */
    String deviceid,from;
    Bundle bundle;

    ImageView imgClose,imgSave;
    ListView lstDevices;
    CustomAdapterSetting customAdapter;
    ArrayList<BulkModel> bkList;
    ArrayList<String> vList;

    Switch ntIgnitionOn,ntIgnitionOff,ntSOS,ntOverSpeed,ntPowerCut,ntOverStop,ntOveridle,ntVPSStart,ntVPSStop,ntGPS,ntGeoFence,ntAirConditioner;
    CheckBox chkSelectAll;

    /**
     * showProgress replaces this on every call, so dismissProgress closes only the most recent
     * dialog.
     */
    ProgressDialog progressDialog;


    /**
     * The frameless style and Holo Light theme are set here because setStyle only takes effect
     * before the dialog is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme_Holo_Light);
    }
    /**
     * The mode is read first, so deviceid is ready before any request is made; the list rows,
     * switches, select-all box and icons are wired afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_final_setting, container, false);

        bundle = getArguments();
        if(bundle != null) {
            from = bundle.getString("from");
            // Bulk mode only gathers ids here and sends no status request, so the switches keep
            // whatever state the layout gives them.
            if(from.equalsIgnoreCase("bulk")) {
                getPreviousData();
            } else if(from.equalsIgnoreCase("individual")) {

                // Individual mode uses the single id exactly as given, so it needs none of the
                // "null," stripping that bulk mode does.
                deviceid = bundle.getString("deviceId");

                // When offline, no fetch is made; the switches stay unchanged and only the alert
                // is shown.
                if(ConnectionDetection.isOnline(getActivity())) {
                    // Below API 19 (KitKat) the current flags are not fetched at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            callNotificationStatus();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                } else  {
                    showNetGone(getActivity());
                }


            }
        }

        vList=new ArrayList<>();
        // bkList must exist before setUpBukList runs, because that method appends to this field
        // and returns the same list; the assignment below therefore keeps the same object, now
        // holding twelve rows.
        bkList=new ArrayList<>();

        bkList=setUpBukList();

        imgClose=view.findViewById(R.id.imgClose);
        imgSave=view.findViewById(R.id.imgSave);

        ntIgnitionOn=view.findViewById(R.id.ntIgnitionOn);
        ntIgnitionOff=view.findViewById(R.id.ntIgnitionOff);
        ntSOS=view.findViewById(R.id.ntSOS);
        ntOverSpeed=view.findViewById(R.id.ntOverSpeed);
        ntPowerCut=view.findViewById(R.id.ntPowerCut);
        ntOverStop=view.findViewById(R.id.ntOverStop);
        ntOveridle=view.findViewById(R.id.ntOverIdle);
        ntVPSStart=view.findViewById(R.id.ntVPSStart);
        ntVPSStop=view.findViewById(R.id.ntVPSStop);
        ntGPS=view.findViewById(R.id.ntGPS);
        ntGeoFence=view.findViewById(R.id.ntGeoFence);
        ntAirConditioner=view.findViewById(R.id.ntAirConditioner);

         // The adapter holds its own copy of bkList, so the rows stay when
         // callSaveNotificationStatus() clears bkList.
         customAdapter=new CustomAdapterSetting(getActivity(),new ArrayList<>(bkList));
        lstDevices=view.findViewById(R.id.lstDevices);
        lstDevices.setAdapter(customAdapter);

        chkSelectAll=view.findViewById(R.id.chkSlectAll);
        // Checking the box turns every switch on, and unchecking it turns every switch off.
        // Toggling a single switch by hand does not change the box, and neither do the setChecked
        // calls made by the status response.
        chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ntIgnitionOn.setChecked(true);
                    ntIgnitionOff.setChecked(true);

                    ntSOS.setChecked(true);

                    ntOverSpeed.setChecked(true);

                    ntPowerCut.setChecked(true);
                    ntOverStop.setChecked(true);
                    ntOveridle.setChecked(true);

                    ntVPSStart.setChecked(true);
                    ntVPSStop.setChecked(true);

                    ntGPS.setChecked(true);
                    ntGeoFence.setChecked(true);
                    ntAirConditioner.setChecked(true);

                } else {
                    ntIgnitionOn.setChecked(false);
                    ntIgnitionOff.setChecked(false);
                    ntSOS.setChecked(false);

                    ntOverSpeed.setChecked(false);

                    ntPowerCut.setChecked(false);
                    ntOverStop.setChecked(false);
                    ntOveridle.setChecked(false);

                    ntVPSStart.setChecked(false);
                    ntVPSStop.setChecked(false);

                    ntGPS.setChecked(false);
                    ntGeoFence.setChecked(false);
                    ntAirConditioner.setChecked(false);
                }
            }
        });

        // Both icons route to this fragment's onClick.
        imgClose.setOnClickListener(this);
        imgSave.setOnClickListener(this);


        return view;
    }

    /**
     * Builds a new list of twelve rows, each labelled from settingList and given the passed
     * selection flag. The loop bound is the literal 12, so it relies on settingList keeping at
     * least twelve names.
     */
    private ArrayList<BulkModel> getModel(boolean isSelect){
        ArrayList<BulkModel> list = new ArrayList<>();
        for(int i = 0; i < 12; i++){
            BulkModel bk=new BulkModel();
            bk.setSelected(isSelect);
            bk.setvNo(settingList[i]);
            list.add(bk);
        }
        return list;
    }

    // deviceid starts out null, so the joined list begins with "null," which is stripped before sending
    public void getPreviousData(){

        // Reads the static list held by the other adapter. For example, ids "12", "" and "34" give
        // deviceid "null,12,34", because the empty id is skipped and the rest are appended after a
        // comma.
        for(int i = 0; i < CustomAdapter.modelArrayList.size(); i++) {

            if(!CustomAdapter.modelArrayList.get(i).getDeviceId().equalsIgnoreCase("null")  &&
                    !CustomAdapter.modelArrayList.get(i).getDeviceId().equalsIgnoreCase("null") &&
                    !CustomAdapter.modelArrayList.get(i).getDeviceId().equalsIgnoreCase("")) {

                deviceid = deviceid + "," + CustomAdapter.modelArrayList.get(i).getDeviceId();

            }
        }

    }

    /**
     * Appends one row per settingList label to the bkList field, without calling setSelected, and
     * returns that same list. A second call would append another twelve rows, giving 24.
     */
    public ArrayList<BulkModel> setUpBukList(){
        for(int i=0;i<settingList.length;i++)
        {
            BulkModel bk=new BulkModel();
            bk.setvNo(settingList[i]);

            bkList.add(bk);
        }
        return bkList;
    }

    /**
     * Copies each switch into its status field as "1" for on and "0" for off. It always returns
     * true, so the save branch in onClick always proceeds.
     */
    public boolean getSettingStatus()
    {
        if(ntIgnitionOn.isChecked())
        {
            Ignition_On="1";
        } else {
            Ignition_On="0";
        }

        if(ntIgnitionOff.isChecked())
        {
            Ignition_Off="1";
        } else {
            Ignition_Off="0";
        }


        if(ntSOS.isChecked())
        {
            SOS="1";
        } else {
            SOS="0";
        }

        if(ntOverSpeed.isChecked())
        {
            Over_Speed="1";
        } else {
            Over_Speed="0";
        }


        if(ntPowerCut.isChecked())
        {
            Power_Cut="1";
        } else {
            Power_Cut="0";
        }

        if(ntOverStop.isChecked())
        {
            Over_Stop="1";
        } else {
            Over_Stop="0";
        }


        if(ntOveridle.isChecked())
        {
            Over_idle="1";
        } else {
            Over_idle="0";
        }

        if(ntVPSStart.isChecked())
        {
            VPS_Start="1";
        } else {
            VPS_Start="0";
        }


        if(ntVPSStop.isChecked())
        {
            VPS_Stop="1";
        } else {
            VPS_Stop="0";
        }

        if(ntGPS.isChecked())
        {
            GPS="1";
        } else {
            GPS="0";
        }


        if(ntGeoFence.isChecked())
        {
            Geo_Fence="1";
        } else {
            Geo_Fence="0";
        }

        if(ntAirConditioner.isChecked())
        {
            Air_Conditioner="1";
        } else {
            Air_Conditioner="0";
        }

        return true;
    }


    @Override
    public void onClick(View v)
    {

        int id=v.getId();

        switch (id)
        {
            case R.id.imgClose:

                // Finds the fragment registered under the tag "dialog" instead of using this, so
                // it depends on the dialog having been shown with that tag; if the lookup returns
                // null, the dismiss call throws.
                DialogFragment dialogFragment=(DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialog");

                dialogFragment.dismiss();

                break;
            case R.id.imgSave:
                // The status fields are refreshed before the online check, so they match the
                // switches even when nothing is sent.
                if(getSettingStatus()) {

                    try {

                        if(ConnectionDetection.isOnline(getActivity())) {
                            callSaveNotificationStatus();
                        } else  {
                            showNetGone(getActivity());
                        }


                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                }

                break;
        }


    }


    /**
     * Sends the twelve flags with the device id and encrypted credentials. The reply is a JSON
     * object whose "Status" value, compared without regard to case, decides which alert is shown.
     */
    private void callSaveNotificationStatus() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {

            // Empties bkList; the adapter shows its own copy, so the rows stay.
            bkList.clear();
            // A crypto or JSON failure in the block below is only logged; the request is still
            // sent with whatever keys were put before the failure.
            JSONObject param = new JSONObject();
            try {

                // The progress dialog is shown before the request is built, so every later failure
                // path that should end the wait has to call dismissProgress.
                showProgress();
                String userName = PreferenceManagerUtil
                        .getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil
                        .getPassword(MyApplication.getAppContext());
                PreferenceManagerUtil
                        .getID(MyApplication.getAppContext());

                // In bulk mode the leading "null," is removed, so "null,12,34" becomes "12,34".
                // replaceAll would also remove "null," wherever else it appeared in the string.
                if(from.equalsIgnoreCase("bulk"))
                {
                    // If no device passed the filter, deviceid is still null, and this throws; the
                    // outer catch closes the progress dialog.
                    param.put("deviceid", deviceid.replaceAll("null,",""));
                } else {
                    param.put("deviceid", deviceid);
                }           
                param.put("IGNON", Ignition_On);
                param.put("IGNOFF", Ignition_Off);
                param.put("SOS", SOS);
                param.put("OVERSPEED", Over_Speed);
                param.put("POWERCUT", Power_Cut);
                param.put("OVERSTOP", Over_Stop);
                param.put("OVERIDLE", Over_idle);
                param.put("VPSSTART", VPS_Start);
                param.put("VPSSTOP", VPS_Stop);
                param.put("GPS", GPS);
                param.put("GEOFENCE", Geo_Fence);
                param.put("AC", Air_Conditioner);
                // The username and password go into this request only in their AES1-encrypted
                // form.
                param.put("username", AES1.getInstance().encrypt(userName));
                param.put("password", AES1.getInstance().encrypt(password));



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
            try {
                // callSaveNotification can itself throw JSONException; the catch below handles
                // that by closing the progress dialog.
                new SettingController().callSaveNotification(getActivity(),param, new APICallback1() {
                    @Override
                    public void onSuccess(String responseData) {

                        if (responseData != null) {

                            try {

                                JSONObject jsonObject = new JSONObject(responseData);
                                String Status = jsonObject.getString("Status");
                                // Any Status other than "Success", in any letter case, shows the
                                // not-saved alert. A reply with no Status key throws, and the
                                // catch only closes the dialog, with no alert.
                                if (Status.equalsIgnoreCase("Success")) {
                                    dismissProgress();
                                    Util.simpleAlertDialog(getActivity(),"Ok","", " Setting Saved");

                                } else {
                                    dismissProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", " Setting  Not Saved");
                                }

                            } catch (JSONException e) {
                                dismissProgress();
                                e.printStackTrace();
                            }


                        }

                    }

                }
                );

            } catch (JSONException e) {
                dismissProgress();
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Catching Exception here stops runtime failures, not just the declared checked ones,
            // from escaping into onClick.
            e.printStackTrace();
            dismissProgress();
        }

    }

    /**
     * Fetches the stored flags for one device. The reply is a JSON array whose first object holds
     * one integer per flag; each switch is turned on when its value is nonzero and off when it is
     * zero. For example, nSOS 0 and nGPS 2 leave SOS off and GPS on.
     */
    private void callNotificationStatus() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {

            JSONObject param = new JSONObject();
            try {

                showProgress();
                String userName = PreferenceManagerUtil
                        .getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil
                        .getPassword(MyApplication.getAppContext());
                PreferenceManagerUtil
                        .getID(MyApplication.getAppContext());



                // This method is only called from onCreateView in individual mode, so the else
                // branch is the one taken.
                if(from.equalsIgnoreCase("bulk"))
                {
                    param.put("deviceid", deviceid.replaceAll("null,",""));
                } else {
                    param.put("deviceid", deviceid);
                }          
                param.put("username", AES1.getInstance().encrypt(userName));
                param.put("password", AES1.getInstance().encrypt(password));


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
            try {
                new SettingController().callGetNotificationStatus(getActivity(),param, new APICallback1() {
                            @Override
                            public void onSuccess(String responseData) {



                                if (responseData != null) {

                                    try {
                                        // An empty array makes getJSONObject(0) throw, which
                                        // closes the dialog and leaves every switch as it was.
                                        JSONArray array = new JSONArray(responseData);
                                        JSONObject jsonObject = array.getJSONObject(0);

                                        // The dialog is closed before any field is read, so it is
                                        // already gone even if a later key lookup throws.
                                        dismissProgress();


                                        // The device name is read and then discarded, but
                                        // getString throws if "devname" is missing, which skips
                                        // every switch update below.
                                        jsonObject.getString("devname");
                                        // Each getInt throws if its key is missing or its value
                                        // can't be read as an int, and that also skips the
                                        // remaining updates.
                                        int nAC=  jsonObject.getInt("nAC");
                                        int nGEOFENCE=  jsonObject.getInt("nGEOFENCE");
                                        int nGPS=  jsonObject.getInt("nGPS");
                                        int nIGNOFF=  jsonObject.getInt("nIGNOFF");
                                        int nIGNON=  jsonObject.getInt("nIGNON");
                                        int nOVERIDLE=  jsonObject.getInt("nOVERIDLE");
                                        int nOVERSPEED=  jsonObject.getInt("nOVERSPEED");
                                        int nOVERSTOP=  jsonObject.getInt("nOVERSTOP");
                                        int nPOWERCUT=  jsonObject.getInt("nPOWERCUT");
                                        int nSOS=  jsonObject.getInt("nSOS");
                                        int nVPSSTART=  jsonObject.getInt("nVPSSTART");
                                        int nVPSSTOP=  jsonObject.getInt("nVPSSTOP");

                                        // Any nonzero value, not only 1, counts as on.
                                        if(nAC==0)
                                        {
                                            ntAirConditioner.setChecked(false);
                                        } else
                                        {
                                            ntAirConditioner.setChecked(true);
                                        }

                                        if(nGEOFENCE==0)
                                        {
                                        ntGeoFence.setChecked(false);
                                    } else
                                        {
                                        ntGeoFence.setChecked(true);
                                    }

                                        if(nGPS==0)
                                        {
                                        ntGPS.setChecked(false);
                                    } else
                                        {
                                        ntGPS.setChecked(true);
                                    }

                                        if(nIGNOFF==0)
                                        {
                                        ntIgnitionOff.setChecked(false);
                                    } else
                                        {
                                        ntIgnitionOff.setChecked(true);
                                    }

                                        if(nIGNON==0)
                                        {
                                        ntIgnitionOn.setChecked(false);
                                    } else
                                        {
                                        ntIgnitionOn.setChecked(true);
                                    }

                                        if(nOVERIDLE==0)
                                        {
                                        ntOveridle.setChecked(false);
                                    } else
                                        {
                                        ntOveridle.setChecked(true);
                                    }

                                        if(nOVERSPEED==0) {
                                        ntOverSpeed.setChecked(false);
                                    } else
                                        {
                                        ntOverSpeed.setChecked(true);
                                    }

                                        if(nOVERSTOP==0) {
                                        ntOverStop.setChecked(false);
                                    } else
                                        {
                                        ntOverStop.setChecked(true);
                                    }

                                        if(nPOWERCUT==0) {
                                        ntPowerCut.setChecked(false);
                                    } else
                                        {
                                        ntPowerCut.setChecked(true);
                                    }


                                        if(nSOS==0) {
                                        ntSOS.setChecked(false);
                                    } else
                                        {
                                        ntSOS.setChecked(true);
                                    }


                                        if(nVPSSTART==0)
                                        {
                                        ntVPSStart.setChecked(false);
                                    } else
                                        {
                                        ntVPSStart.setChecked(true);
                                    }

                                        if(nVPSSTOP==0)
                                        {
                                        ntVPSStop.setChecked(false);
                                    } else
                                        {
                                        ntVPSStop.setChecked(true);
                                    }




                                    } catch (JSONException e) {
                                        dismissProgress();
                                        e.printStackTrace();
                                    }


                                }

                            }

                }
                );

            } catch (JSONException e) {
                dismissProgress();
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * The dialog is not cancelable, so the user cannot back out of it; only dismissProgress closes
     * it.
     */
    private void showProgress()
    {
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
    }

    /**
     * Must come after showProgress, because progressDialog is null until then.
     */
    private void dismissProgress()
    {
        progressDialog.dismiss();
    }


    /**
     * Posts its work to the UI thread, so it can be called from onCreateView or onClick alike. The
     * given context themes and builds the alert, while the title and message strings come from
     * this fragment's resources. Any exception, such as getActivity() returning null once the
     * fragment is detached, is only logged.
     */
    public void showNetGone(final Context context) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LayoutInflater inflater = LayoutInflater.from(context);

                    inflater.inflate(R.layout.no_internet_dialog, null);

                    AlertDialog.Builder build = new AlertDialog.Builder(
                            new ContextThemeWrapper(
                                    context,
                                    R.style.AlertDialogCustom));
                    AlertDialog ad = build
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Ok only closes the alert; nothing is retried.
                                            dialog.cancel();
                                        }
                                    }).create();
                    ad.show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
