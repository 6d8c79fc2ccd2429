// Stands in for com.androidbuts.multispinnerfilter.MultiSpinnerListener: gets all items, with their checked state, when the choice closes.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
