// Stand-in for Android-PickerView's custom-layout hook (not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
