/*
 * Stand-in for OnOptionsSelectListener of Android-PickerView (com.bigkoo.pickerview), which no registry
 * serves: called on confirm with the chosen position in each of the three lists.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
