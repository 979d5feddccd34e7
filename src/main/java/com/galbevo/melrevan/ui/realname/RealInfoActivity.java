/*
 * Shows the real-name verification page for one payment channel, chosen by the boolean "isWeChat"
 * extra that RealNameActivity's buttons set. setupContent picks the title, picture and notice text
 * for that channel. It turns the notice's closing guide phrase into a link whose target comes from
 * static resources loaded asynchronously into wechatBean or aliPayBean. It then observes the
 * shared merchant info, and for each non-null value it fills the merchant number, name,
 * sub-merchant id and verification code image. That image is either rendered from the channel's
 * link or loaded from it. A long press on the image asks for storage permission and saves the
 * displayed drawable.
 */
package com.galbevo.melrevan.ui.realname;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.core.base.util.QrCodeUtils;
import app.util.CommonUtils;
import app.util.ImageLoader;
import app.util.ImageSaver;
import app.util.ToastUtils;
import app.image.upload.AppResources;
import app.image.upload.StaticResourceRepo;
import app.common.merchant.MerchantRepository;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.R;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;
import androidx.lifecycle.Observer;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public final class RealInfoActivity extends BaseActivity {
    public java.util.HashMap _$_findViewCache;

    /**
     * True for the WeChat channel and false for Alipay. setupContent sets it from the intent, and
     * the merchant-info observer reads it again on each update.
     */
    public boolean weChat;
    /**
     * Guide-page resources for each channel's link, stored by the resource callback; both stay
     * null until that callback runs.
     */
    public StaticCommonBean wechatBean;
    public StaticCommonBean aliPayBean;

    public final void handleBean(StaticCommonBean bean) {
    }

    public final void setupContent() {
        // A missing extra reads as false, so the Alipay variant is the default.
        weChat = getIntent().getBooleanExtra("isWeChat", false);

        // The callback may run after the rest of setupContent. The link spans read the beans only
        // when tapped, so they use whatever is stored at that moment. A tap before the callback
        // runs passes a null path and title.
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                // AppResources keeps no real-info notice (no key names one); handleBean does nothing with it.
                RealInfoActivity.this.handleBean(null);
                RealInfoActivity.this.setWechatBean(resources.getWxAuthGuide());
                RealInfoActivity.this.setAliPayBean(resources.getZfbAuthGuide());
            }
        });
        if (weChat) {//微信
            initNavigationBar(true, "微信实名认证");
            ImageView imgRealInfo = (ImageView) findViewCached(R.id.imgRealInfo);
            imgRealInfo.setImageResource(R.drawable.mine_real_wechat);
            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append("接微信侧通知，自2019年09月10日起开始实施微信实名认证计划。该政策适用于所有商户，对未完成客户身份识别的商户，无法进行微信交易。认证操作请看操作指引说明>>");
            // The span covers the last eight characters, "操作指引说明>>", which are the guide phrase
            // plus its two arrow marks. If the notice text changes, this offset must still match
            // the length of the link phrase.
            str.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                    ARouter.getInstance().build("/business/commonWeb").withString("path", getWechatBean() == null ? null : getWechatBean().getResValue()).withString("title", getWechatBean() == null ? null : getWechatBean().getResName()).navigation();
                }

                // super applies the default link drawing, such as the underline, and then only the
                // color is replaced with the main blue.
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(RealInfoActivity.this, R.color.mine_main_blue));
                }
            }, str.length() - 8, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tvRealInfoContent = (TextView) findViewCached(R.id.tvRealInfoContent);
            tvRealInfoContent.setText(str);
            TextView tvRealInfoContent2 = (TextView) findViewCached(R.id.tvRealInfoContent);
            // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the link
            // text would not respond.
            tvRealInfoContent2.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            //支付宝
            initNavigationBar(true, "支付宝实名认证");
            ImageView imgRealInfo2 = (ImageView) findViewCached(R.id.imgRealInfo);
            imgRealInfo2.setImageResource(R.drawable.mine_real_alipay);
            SpannableStringBuilder str = new SpannableStringBuilder();
            // Built the same way as the WeChat notice. This text has line breaks and a leading
            // indent but ends in the same eight-character link phrase.
            str.append("     接支付宝“关于间连新进件商家身份认证标准升级\n的通知”，从2022年09月15日起，新入网商家需按照\n新标准完成支付宝商家认证后方可进行支付宝收款。\n认证操作请看操作指引说明>>");
            str.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                    ARouter.getInstance().build("/business/commonWeb").withString("path", getAliPayBean() == null ? null : getAliPayBean().getResValue()).withString("title", getAliPayBean() == null ? null : getAliPayBean().getResName()).navigation();
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(RealInfoActivity.this, R.color.mine_main_blue));
                }
            }, str.length() - 8, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tvRealInfoContent3 = (TextView) findViewCached(R.id.tvRealInfoContent);
            tvRealInfoContent3.setText(str);
            TextView tvRealInfoContent4 = (TextView) findViewCached(R.id.tvRealInfoContent);
            tvRealInfoContent4.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The observer is tied to this activity's lifecycle. It runs with the current value and
        // again on each later change, and rewrites every merchant field each time.
        MerchantRepository.Companion.getLazyInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo info) {
                if (info != null) {
                    TextView tvRealInfoMerchantNo = (TextView) findViewCached(R.id.tvRealInfoMerchantNo);
                    tvRealInfoMerchantNo.setText("商户号：" + info.getMerchantId());
                    TextView tvRealInfoMerchantName = (TextView) findViewCached(R.id.tvRealInfoMerchantName);
                    tvRealInfoMerchantName.setText("商户名：" + CommonUtils.toDisplayText(info.getMerchantName()));
                    // Channels 500 and 700 load the code as an image; others build it from the link
                    boolean loadsImage = "500".equals(String.valueOf(info.getChannelType().getId()))
                            || "700".equals(String.valueOf(info.getChannelType().getId()));
                    if (weChat) {
                        TextView tvRealInfoSon = (TextView) findViewCached(R.id.tvRealInfoSon);
                        tvRealInfoSon.setText("微信子商户：" + info.getWxSubMerId());
                        TextView tvRealInfoScan = (TextView) findViewCached(R.id.tvRealInfoScan);
                        tvRealInfoScan.setText("请使用微信「扫一扫」完成认证");
                        // QrCodeUtils.encode turns the link text into a bitmap that is set
                        // directly, with no network load.
                        if (!loadsImage) {
                            ((ImageView) findViewCached(R.id.imgReal))
                                    .setImageBitmap(QrCodeUtils.encode(info.getWxPidUrl()));
                        } else {
                            // Here the link is treated as an image address and loaded into the
                            // same view.
                            ImageLoader.loadImage(info.getWxPidUrl(), (ImageView) findViewCached(R.id.imgReal));
                        }
                    } else {
                        TextView tvRealInfoSon2 = (TextView) findViewCached(R.id.tvRealInfoSon);
                        tvRealInfoSon2.setText("支付宝子商户：" + info.getAliSubMerId());
                        TextView tvRealInfoScan2 = (TextView) findViewCached(R.id.tvRealInfoScan);
                        tvRealInfoScan2.setText("请使用支付宝「扫一扫」完成认证");
                        if (!loadsImage) {
                            ((ImageView) findViewCached(R.id.imgReal))
                                    .setImageBitmap(QrCodeUtils.encode(info.getZfbPidUrl()));
                        } else {
                            ImageLoader.loadImage(info.getZfbPidUrl(), (ImageView) findViewCached(R.id.imgReal));
                        }
                    }
                }
            }
        });
        // The long-press listener is set once, apart from the observer, so it can fire before any
        // code image is shown; saveQrCode then returns early.
        ImageView imgReal = (ImageView) findViewCached(R.id.imgReal);
        imgReal.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View it) {
                // Permission is requested on each long press, and the answer arrives in the
                // consumer.
                new RxPermissions(RealInfoActivity.this).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
                    public final void accept(Boolean granted) {
                        if (granted.booleanValue()) {
                            saveQrCode();
                        } else {
                            ToastUtils.showLong("没有存储权限");
                        }
                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    public final StaticCommonBean getWechatBean() {
        return wechatBean;
    }

    public final void setWechatBean(StaticCommonBean staticCommonBean) {
        wechatBean = staticCommonBean;
    }

    public final StaticCommonBean getAliPayBean() {
        return aliPayBean;
    }

    public final void setAliPayBean(StaticCommonBean staticCommonBean) {
        aliPayBean = staticCommonBean;
    }

    /**
     * Saves whatever drawable imgReal currently shows, and does nothing while it has none.
     */
    public final void saveQrCode() {
        ImageView imgReal = (ImageView) findViewCached(R.id.imgReal);
        if (imgReal.getDrawable() == null) {
            return;
        }
        ImageSaver.Companion companion = ImageSaver.companion;
        ImageView imgReal2 = (ImageView) findViewCached(R.id.imgReal);
        Drawable drawable = imgReal2.getDrawable();
        // The drawable is rasterized at its intrinsic size, so a 400x400 drawable becomes a
        // 400x400 bitmap. A null config lets toBitmap choose it.
        companion.saveBitmap(DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_info);
        setStatusBarColor(R.color.mine_status_white, true);
        // setupContent also sets the navigation bar, because the title depends on the channel
        // extra. It must run after setContentView.
        setupContent();
    }

    // Looks up views by id once and caches them
    public View findViewCached(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new java.util.HashMap();
        }
        // The int id is boxed into an Integer key. Ids that find no view are stored as null and
        // looked up again on the next call.
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
