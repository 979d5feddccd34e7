/*
 * Clickable text span that, when tapped, opens customer service through the shared BannerNavigator
 * instance; UnfreezeFailPopup places it on part of its tip text.
 */
package app.auth.mcc;

import android.text.style.ClickableSpan;
import android.view.View;

import app.image.upload.BannerNavigator;

import kotlin.jvm.internal.Intrinsics;

public final class ContactServiceSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        BannerNavigator.instance.openCustomerService();
    }
}
