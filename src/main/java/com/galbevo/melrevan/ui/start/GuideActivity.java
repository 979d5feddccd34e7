/*
 * Shows the guide layout and does nothing else: it keeps no state and adds no behaviour beyond
 * inflating activity_guide.
 */
package com.galbevo.melrevan.ui.start;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galbevo.melrevan.R;

public final class GuideActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
