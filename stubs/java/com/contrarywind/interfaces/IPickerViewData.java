// Stand-in for Android-PickerView's com.contrarywind.interfaces.IPickerViewData (not served on Maven Central).
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
