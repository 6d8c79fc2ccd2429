/*
 * Shows a full-screen dialog listing the user's devices with a checkbox each, plus select-all,
 * save and close controls. On open, and whenever select-all is toggled, getVehicleList clears
 * bkList, sends the stored user id with the encrypted user name and password to the
 * all-device-list call, and rebuilds the list from the reply with every row selected or cleared to
 * match. Save opens FragmentFinalSetting tagged as coming from bulk; close dismisses this dialog.
 * Every reload first checks connectivity and shows a no-internet alert instead when offline.
 */
package fragment;

import adapter.CustomAdapter;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.ReportController;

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

public class FragmentBulkSetting extends DialogFragment implements View.OnClickListener {

    /**
     * Incremented by showDialog each time the final setting dialog is opened.
     */
    int mStackLevel;
    ImageView imgClose, imgSave;
    RecyclerView rcDevices;
    CheckBox chkSelectAll;
    boolean isAdded;
    CustomAdapter customAdapter;
    /**
     * Rows shown in lstDevices; cleared at the start of each getVehicleList call and refilled by
     * its callback, so it is empty until a reply has been parsed.
     */
    ArrayList<BulkModel> bkList;
    ListView lstDevices;
    /**
     * Gets one label per device in the form vehicle number, space, driver name, e.g. V1 and D1
     * give V1 D1.
     */
    ArrayList<String> vList;
    ArrayList<BulkModel> tempList;
    private String[] animallist = {"Lion", "Tiger", "Leopard", "Cat"};

    /**
     * Puts num in the arguments bundle under the key num, which the framework keeps across
     * recreation, unlike a field set directly.
     */
    static FragmentBulkSetting newInstance(int num) {
        FragmentBulkSetting f = new FragmentBulkSetting();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set in onCreate, before the dialog is built, or it has no effect;
        // STYLE_NO_FRAME with a Holo light theme draws the layout with no dialog frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_bullk_setting, container, false);
        // Lists are created here, before getVehicleList runs, because its callback adds to bkList
        // and vList.
        vList = new ArrayList<>();
        bkList = new ArrayList<>();
        tempList = new ArrayList<>();
        imgSave = mainView.findViewById(R.id.imgSave);
        imgClose = mainView.findViewById(R.id.imgClose);
        lstDevices = mainView.findViewById(R.id.lstDevices);

        // The first load passes false, so every device starts unchecked; below KITKAT nothing is
        // loaded and the list stays empty.
        if (ConnectionDetection.isOnline(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    getVehicleList(false);
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

        } else {
            showNetGone(getActivity());
        }

        chkSelectAll = mainView.findViewById(R.id.chkSlectAll);
        // Select-all does not toggle the rows already shown: either way it fetches the full list
        // again with the new flag, so each toggle costs one request and replaces any single-row
        // choices.
        chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (ConnectionDetection.isOnline(getActivity())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            try {
                                getVehicleList(true);
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showNetGone(getActivity());
                    }

                } else {

                    if (ConnectionDetection.isOnline(getActivity())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            try {
                                getVehicleList(false);
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        showNetGone(getActivity());
                    }
                }
            }
        });

        imgSave.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        return mainView;
    }


    private ArrayList<BulkModel> setSelectedList(boolean isChecked) {

        final ArrayList<BulkModel> yourList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BulkModel model = new BulkModel();
            model.setSelected(isChecked);
            model.setvNo(yourList.get(i).getvNo());
            yourList.add(model);
        }

        return yourList;
    }

    /**
     * Appends seventeen entries to the shared bkList and returns it; the first five get distinct
     * numbers and the rest repeat Five, and since the list is not cleared here each call makes it
     * longer.
     */
    public ArrayList<BulkModel> setUpBukList() {


        BulkModel bk1 = new BulkModel();
        bk1.setvNo("one");
        bkList.add(bk1);


        BulkModel bk2 = new BulkModel();
        bk2.setvNo("Two");
        bkList.add(bk2);


        BulkModel bk3 = new BulkModel();
        bk3.setvNo("Three");
        bkList.add(bk3);

        BulkModel bk4 = new BulkModel();
        bk4.setvNo("Four");
        bkList.add(bk4);

        BulkModel bk5 = new BulkModel();
        bk5.setvNo("Five");
        bkList.add(bk5);


        BulkModel bk6 = new BulkModel();
        bk6.setvNo("Five");
        bkList.add(bk6);

        new BulkModel().setvNo("Five");

        BulkModel bk7 = new BulkModel();
        bk7.setvNo("Five");
        bkList.add(bk7);


        BulkModel bk8 = new BulkModel();
        bk8.setvNo("Five");
        bkList.add(bk8);

        BulkModel bk9 = new BulkModel();
        bk9.setvNo("Five");
        bkList.add(bk9);


        BulkModel bk10 = new BulkModel();
        bk10.setvNo("Five");
        bkList.add(bk10);


        BulkModel bk11 = new BulkModel();
        bk11.setvNo("Five");
        bkList.add(bk11);

        BulkModel bk12 = new BulkModel();
        bk12.setvNo("Five");
        bkList.add(bk12);


        BulkModel bk13 = new BulkModel();
        bk13.setvNo("Five");
        bkList.add(bk13);

        BulkModel bk14 = new BulkModel();
        bk14.setvNo("Five");
        bkList.add(bk14);

        BulkModel bk15 = new BulkModel();
        bk15.setvNo("Five");
        bkList.add(bk15);


        BulkModel bk16 = new BulkModel();
        bk16.setvNo("Five");
        bkList.add(bk16);

        BulkModel bk17 = new BulkModel();
        bk17.setvNo("Five");
        bkList.add(bk17);


        return bkList;
    }

    @Override
    public void onClick(View view) {
        // Save opens the next dialog on top of this one without dismissing it; close dismisses
        // only this dialog.
        switch (view.getId()) {
            case R.id.imgSave:
                showDialog();
                break;
            case R.id.imgClose:
                getDialog().dismiss();
                break;
        }
    }

    void showDialog() {
        mStackLevel++;
        FragmentFinalSetting finalSetting = new FragmentFinalSetting();
        Bundle bundle = new Bundle();
        // The from=bulk argument lets FragmentFinalSetting tell that it was opened from this
        // screen.
        bundle.putString("from", "bulk");
        finalSetting.setArguments(bundle);

        finalSetting.setArguments(bundle);
        // Uses the activity's fragment manager, not a child manager of this fragment, so the new
        // dialog stays up after this one is dismissed.
        finalSetting.show(getActivity().getSupportFragmentManager(), "dialog");
    }


    /**
     * selectionflag becomes the selected state of every row parsed from the reply.
     */
    private void getVehicleList(final boolean selectionflag) throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // Clearing before the request means a failed or empty reply leaves no rows in bkList.
            bkList.clear();
            JSONObject deviceListObject = new JSONObject();
            try {
                String Password, UserName;
                UserName = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                Password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                deviceListObject.put("userid", PreferenceManagerUtil.getID(MyApplication.getAppContext()));
                // If encryption throws, the matching catch only logs it and the request is still
                // sent with just the keys put before the failure, e.g. userid alone when
                // encrypting the user name fails.
                deviceListObject.put("username", AES1.getInstance().encrypt(UserName));
                deviceListObject.put("password", AES1.getInstance().encrypt(Password));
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
                // Rows are filled only inside this callback, when ReportController reports
                // success.
                new ReportController().callAlldeviceList(getActivity(), deviceListObject, new APICallback1() {
                    @Override
                    public void onSuccess(String responseString) {
                        // A null reply returns at once, leaving bkList empty from the clear above
                        // and the adapter unchanged.
                        if (responseString == null) {
                            return;
                        }
                        if (responseString != null) {
                            JSONObject jobject = null;
                            try {
                                jobject = new JSONObject(responseString);
                                // Expects an object whose values array holds one object per device
                                // with Deviceid, Drivername, Vehicleno and Devicetype; getString
                                // throws if any of them is missing.
                                JSONArray dtlsjson = jobject.getJSONArray("values");
                                for (int key = 0; key < dtlsjson.length(); key++) {
                                    JSONObject lstObj = dtlsjson.getJSONObject(key);
                                    BulkModel bulkModel = new BulkModel();
                                    bulkModel.setDeviceId(lstObj.getString("Deviceid"));
                                    bulkModel.setDrivername(lstObj.getString("Drivername"));
                                    bulkModel.setvNo(lstObj.getString("Vehicleno"));
                                    bulkModel.setDevicetype(lstObj.getString("Devicetype"));
                                    bulkModel.setSelected(selectionflag);
                                    bkList.add(bulkModel);
                                    vList.add(lstObj.getString("Vehicleno") + " " + lstObj.getString("Drivername"));
                                }
                                // The adapter is set only after the whole array parses; a
                                // JSONException partway keeps the rows added so far in bkList but
                                // skips this, so the view keeps its previous adapter.
                                customAdapter = new CustomAdapter(getActivity(), bkList);
                                lstDevices.setAdapter(customAdapter);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
     * Builds the alert on the UI thread so it can be called from any thread; if the fragment is
     * detached, getActivity returns null and the exception is caught and logged.
     */
    public void showNetGone(final Context context) {
        try {

            getActivity().runOnUiThread(new Runnable() {


                @Override
                public void run() {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dealogView = inflater.inflate(R.layout.no_internet_dialog, null);
                    new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
