package adapter;

import android.content.Context;

import entity.BulkModel;

import java.util.ArrayList;

/**
 * The check rows of CustomAdapterSetting over the devices of the bulk settings screen, labelled
 * vehicle and driver. The last list shown stays in modelArrayList, where the final settings
 * screen reads the device ids.
 */
public class CustomAdapter extends CustomAdapterSetting {

    public static ArrayList<BulkModel> modelArrayList;

    public CustomAdapter(Context context, ArrayList<BulkModel> modelArrayList) {
        super(context, modelArrayList);
        CustomAdapter.modelArrayList = modelArrayList;
    }

    @Override
    String label(BulkModel model) {
        return model.getvNo() + " " + model.getDrivername();
    }
}
