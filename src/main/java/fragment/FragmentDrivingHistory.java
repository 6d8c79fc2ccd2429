/*
 * Shows the driving history screen by inflating its layout into the given container without
 * attaching it; the fragment has no other behavior.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valmefen.tracker.R;

public class FragmentDrivingHistory extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driving_history, container, false);
    }
}
