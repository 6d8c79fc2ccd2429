/*
 * Hosts FragmentNearestPlace1 inside R.id.container and hands it the TrackingModel that arrived in
 * the launching intent under "All_Coordinate", tagged with "from" = "MapsActivity". The fragment
 * is added only on first creation. The Timer field is cancelled in both onPause and onDestroy.
 * checkConnectivity reads the active network and, when offline, opens a no-internet dialog through
 * showNetGone and registers connectivityCallback; when online it closes the dialog through
 * hideNetGone, with isDialogShowing keeping a second dialog from opening.
 */
package com.valmefen.tracker;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import entity.TrackingModel;

import fragment.FragmentNearestPlace1;

import java.util.Timer;

public class NearestPlaceActivity extends AppCompatActivity {

    TrackingModel trackingModel;
    Timer t;
    AlertDialog alertDialog;
    ConnectivityManager.NetworkCallback connectivityCallback;
    /**
     * Set true once the dialog is built and false again by its Ok button or by an online check in
     * checkConnectivity.
     */
    boolean isDialogShowing = false;
    boolean isConnected = true;
    private boolean monitoringConnectivity = false;

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule further tasks, so t has to be replaced with a new
        // Timer before it can be used again.
        if (t != null) {
            t.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t != null) {
            t.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_place);

        trackingModel = new TrackingModel();

        // Replaces the empty model built just above; if the intent has no "All_Coordinate" extra
        // the field becomes null and the fragment receives null.
        trackingModel = (TrackingModel) getIntent().getSerializableExtra("All_Coordinate");

        // After recreation the fragment manager restores the fragment with its arguments, so it is
        // only added when there is no saved state.
        if (savedInstanceState == null) {
            Fragment fragment = new FragmentNearestPlace1();
            Bundle bundle = new Bundle();
            bundle.putString("from", "MapsActivity");
            bundle.putSerializable("All_Coordinate", trackingModel);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void checkConnectivity() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, so the dialog only appears
            // when there is no active network or it is fully down.
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

            if (!isConnected) {
                // The dialog is shown from the UI thread, and only when no earlier dialog is still
                // open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDialogShowing) {
                            try {
                                showNetGone(NearestPlaceActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();
                // Requests updates for any network with internet capability;
                // monitoringConnectivity records that the callback was registered.
                connectivityManager.registerNetworkCallback(networkRequest, connectivityCallback);
                monitoringConnectivity = true;
            } else {
                isDialogShowing = false;
                hideNetGone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the dialog on the UI thread, marking it as showing before it appears so
     * repeated checks do not stack dialogs.
     */
    private void showNetGone(Context context) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isDialogShowing = true;

                    View view = LayoutInflater.from(context).inflate(R.layout.no_internet_dialog, null);

                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isDialogShowing = false;
                                    dialog.cancel();
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was ever built; otherwise cancels the most recent one.
     */
    public void hideNetGone() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }


}
