/*
 * Checks that the merchant info screen shows merchant 1001's code, name and registration time. It
 * also checks that picking a photo through the avatar popup updates both the repository's live
 * merchant info and the server's stored detail. The fetch starts before the screen is built, and
 * the screen is read only after the merchant code appears.
 */
package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.my.MerchantInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.common.merchant.MerchantRepository;
import app.util.PrefUtils;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoScreenTest {

    private static String text(MerchantInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void merchantInfoShownAndTheAvatarChangedThroughThePhotoPopup() throws Exception {
        StandInServer server = MineFlow.loggedIn();
        PrefUtils.putBoolean("PRIVACY_PHOTO", true);
        MerchantRepository.instance.fetchMerchantInfo();
        ActivityController<MerchantInfoActivity> c = Robolectric.buildActivity(MerchantInfoActivity.class).setup();
        MerchantInfoActivity a = c.get();
        MineFlow.waitUntil(() -> "M1001".equals(text(a, R.id.tvMerchantId)));
        assertEquals("示例便利店", text(a, R.id.tvMerchantName));
        assertEquals("2024-03-01", text(a, R.id.tvRegistTime));

        a.findViewById(R.id.ivHead).performClick();
        MineFlow.pickPhoto(a, "avatar");
        MineFlow.waitUntil(() -> !MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue().getAvatarImgUrl().isEmpty());
        assertTrue(MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue().getAvatarImgUrl().endsWith("_photo.png"));
        assertEquals(MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue().getAvatarImgUrl(),
                server.state().storedDetail(server.state().merchantById("1001")).get("avatarImgUrl").getAsString());
        c.pause().stop().destroy();
    }
}
