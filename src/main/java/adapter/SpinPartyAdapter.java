package adapter;

import android.content.Context;

import entity.PartyModel;

import java.util.ArrayList;

/**
 * Party spinner of the trip dialog, by party name.
 */
public class SpinPartyAdapter extends SpinLabelAdapter<PartyModel> {

    public SpinPartyAdapter(Context context, int resource, ArrayList<PartyModel> list) {
        super(context, resource, list);
    }

    @Override
    String label(PartyModel item) {
        // Shows only the party name, in both the closed spinner and its dropdown.
        return item.getPartyName();
    }
}
