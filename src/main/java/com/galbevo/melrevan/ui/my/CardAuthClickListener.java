/*
 * Click handler that opens MerchantCardAuthActivity, using the activity held by the given
 * MerchantInfoObserver both as the launching context and as the intent's source.
 */
package com.galbevo.melrevan.ui.my;

import android.content.Intent;
import android.view.View;

import com.galbevo.auth.ui.MerchantCardAuthActivity;

public final class CardAuthClickListener implements View.OnClickListener {
    private final MerchantInfoObserver observer;

    @Override
    public final void onClick(View it) {
        observer.activity.startActivity(new Intent(observer.activity, MerchantCardAuthActivity.class));
    }

    public CardAuthClickListener(MerchantInfoObserver observer) {
        this.observer = observer;
    }

}
