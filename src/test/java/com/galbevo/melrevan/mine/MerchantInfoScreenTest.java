package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.my.MerchantInfoActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.common.merchant.MerchantRepository;
import app.util.PrefUtils;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoScreenTest {

    private static String text(MerchantInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void merchantInfoShownAndTheAvatarChangedThroughThePhotoPopup() throws IOException {
        StandInServer server = MineFlow.loggedIn();
        PrefUtils.putBoolean("PRIVACY_PHOTO", true);
        // Every device has an id; uploads carry it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MerchantRepository.instance.fetchMerchantInfo();
        ActivityController<MerchantInfoActivity> c = Robolectric.buildActivity(MerchantInfoActivity.class).setup();
        MerchantInfoActivity a = c.get();
        assertSame(MerchantRepository.instance, a.appCache);
        MineFlow.waitUntil(() -> "M1001".equals(text(a, R.id.tvMerchantId)));
        assertEquals("示例便利店", text(a, R.id.tvMerchantName));

        a.findViewById(R.id.ivHead).performClick();
        MineFlow.waitUntil(() -> true);
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        photo.getContentView().findViewById(R.id.tvAlbum).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = new File(a.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(a).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        MineFlow.waitUntil(() -> !MerchantRepository.instance.merchantInfo.getValue().getAvatarImgUrl().isEmpty());
        assertTrue(MerchantRepository.instance.merchantInfo.getValue().getAvatarImgUrl().endsWith("_head.png"));
        assertEquals(MerchantRepository.instance.merchantInfo.getValue().getAvatarImgUrl(),
                server.state().storedDetail(server.state().merchantById("1001")).get("avatarImgUrl").getAsString());
        c.pause().stop().destroy();
    }
}
