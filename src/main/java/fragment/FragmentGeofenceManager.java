/*
 * Shows the geofence manager screen: onCreateView only inflates the fragment_geofence_manager
 * layout without attaching it to the container, and the class adds no behaviour of its own.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valmefen.tracker.R;

public class FragmentGeofenceManager extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geofence_manager, container, false);
    }
}
