/*
 * Shows an explanatory tip before the settlement card is changed and moves on to
 * ModifyCardActivity when tvModify is clicked. loadTip asks StaticResourceRepo for the resources
 * and fills tvModifyTip in the callback, so the text can appear after onCreate has returned.
 */
package com.galbevo.auth.ui.settlement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.StaticCommonBean;

import app.base.BaseActivity;
import app.image.upload.AppResources;
import app.image.upload.StaticResourceRepo;

public final class ModifyTipActivity extends BaseActivity
{

    /**
     * Holds the editSettleCardDesc resource last delivered; it is only read inside the callback.
     */
    public StaticCommonBean tipBean;

    public final void loadTip()
    {
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback()
        {
            @Override
            public final void onLoaded(AppResources resources)
            {
                tipBean = resources.getEditSettleCardDesc();
                // Filled once the resources are there (they may arrive after this method returns).
                TextView tvModifyTip = (HcTextView) findViewById(R.id.tvModifyTip);
                // A missing bean or resource value shows an empty string instead of the text
                // "null".
                tvModifyTip.setText(tipBean != null && tipBean.getResValue() != null ? String.valueOf(tipBean.getResValue()) : "");
            }
        });
    }

    public final void onClick(View v)
    {
        if (v.getId() == R.id.tvModify)
        {
            Intent intent = new Intent(this, ModifyCardActivity.class);
            startActivity(intent);
            // This screen finishes after starting the edit screen, so going back from
            // ModifyCardActivity skips the tip.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_modify_tip);

        setStatusBarColor(R.color.common_theme_color, false);
        initNavigationBar(true, "修改结算卡");
        loadTip();
    }
}
