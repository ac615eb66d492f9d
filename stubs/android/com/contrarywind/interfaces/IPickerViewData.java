/*
 * Stand-in for IPickerViewData of Android-PickerView (com.contrarywind.interfaces), which no registry
 * serves: an option that gives the text the picker shows for it.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
