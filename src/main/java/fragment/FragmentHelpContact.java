package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valmefen.tracker.R;

/**
 * Static screen: it only inflates the help and contact layout, which shows the screen's title.
 */
public class FragmentHelpContact extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot stays false because the fragment manager places the returned view in
        // container after this returns.
        return inflater.inflate(R.layout.fragment_help_contact, container, false);
    }
}
