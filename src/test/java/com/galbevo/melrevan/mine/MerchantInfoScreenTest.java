package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.my.MerchantInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.merchant.MerchantRepository;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoScreenTest {

    @Test
    public void merchantInfoScreenIsInjectedAndShowsTheMerchant() {
        MineFlow.loggedIn();
        MerchantInfoActivity a = Robolectric.buildActivity(MerchantInfoActivity.class).setup().get();
        assertSame(MerchantRepository.instance, a.appCache);
        MerchantRepository.instance.fetchMerchantInfo();
        MineFlow.waitUntil(() -> "示例便利店".equals(((TextView) a.findViewById(R.id.tvMerchantName)).getText().toString()));
        assertEquals("M1001", ((TextView) a.findViewById(R.id.tvMerchantId)).getText().toString());
    }
}
