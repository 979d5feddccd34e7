package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galbevo.melrevan.ui.my.MerchantInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.merchant.MerchantRepository;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoScreenTest {

    @Test
    public void merchantInfoScreenIsInjectedWithTheSharedMerchant() {
        MineFlow.loggedIn();
        MerchantInfoActivity a = Robolectric.buildActivity(MerchantInfoActivity.class).setup().get();
        assertSame(MerchantRepository.instance, a.appCache);
        MerchantRepository.instance.fetchMerchantInfo();
        MineFlow.waitUntil(() -> MerchantRepository.instance.merchantInfo.getValue() != null);
        assertEquals("M1001", MerchantRepository.instance.merchantInfo.getValue().getCode());
    }
}
