// Stand-in for Android-PickerView's item text contract (not served).
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
