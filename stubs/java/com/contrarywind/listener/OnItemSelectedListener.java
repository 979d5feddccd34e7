// Stand-in for Android-PickerView's wheel selection callback (not served).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
