package adapter;

import android.content.Context;

import entity.BulkModel;

import java.util.ArrayList;

/**
 * The check rows of CustomAdapterSetting over the devices of the bulk settings screen, labelled
 * vehicle and driver. The devices checked in the last list shown stay in modelArrayList, where
 * the final settings screen reads the device ids to save for.
 */
public class CustomAdapter extends CustomAdapterSetting {

    /**
     * Static, so it outlives the adapter: each new CustomAdapter replaces it, and readers see only
     * the latest list's checked devices.
     */
    public static ArrayList<BulkModel> modelArrayList;

    public CustomAdapter(Context context, ArrayList<BulkModel> list) {
        super(context, list);
        modelArrayList = new ArrayList<>();
        // Seeds the list with the models already selected before any row is shown.
        for (BulkModel model : list) {
            toggled(model);
        }
    }

    @Override
    void toggled(BulkModel model) {
        if (model.isSelected()) {
            modelArrayList.add(model);
        } else {
            modelArrayList.remove(model);
        }
    }

    @Override
    String label(BulkModel model) {
        return model.getvNo() + " " + model.getDrivername();
    }
}
