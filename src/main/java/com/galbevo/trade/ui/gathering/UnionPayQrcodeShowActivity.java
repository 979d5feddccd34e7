/*
 * Shows a UnionPay collection QR code for a fixed amount, counts down its 60-second lifetime, and
 * polls the order status until the payment settles or the code expires. initData encodes the
 * authCode intent extra into the QR image, starts the countdown, and posts the first status query
 * five seconds later through the handler. Each reply that is still pending posts the next query
 * three seconds later. Each countdown tick writes countDown, which the poll reads to know when to
 * stop. At zero the tick disposes the timer and any in-flight query and marks the code expired.
 * Refresh requests a new pre-order, encodes its dimension code and restarts the timer and the
 * polling.
 */
package com.galbevo.trade.ui.gathering;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.galbevo.commonbase.widget.HcView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.entity.PreOrderDetail;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.CommonUtils;
import app.util.DateUtils;
import app.util.DimenUtils;
import app.util.ImageSaver;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import app.trade.service.TradeServiceHolder;
import app.trade.ui.base.BaseTradeActivity;
import app.core.base.util.CountdownHelper;
import app.core.base.util.QrCodeUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public final class UnionPayQrcodeShowActivity extends BaseTradeActivity {
    /**
     * Maps view ids to the views already found by findCachedView; the map is created on first use.
     */
    public HashMap viewCache;
    /**
     * Read from the intent extra (0 when absent), sent unchanged as the pre-order amount and shown
     * through formatMoneyYuan.
     */
    public long amount;
    /**
     * The order being paid; queryOrderStatus does nothing while this is null, and a successful
     * refresh replaces it.
     */
    public PreOrderDetail preOrderDetail;
    public String authCode = "";
    public MerchantRepository mAppCache;
    public Handler handler;
    public Disposable countDownDisposable;
    public Disposable queryDisposable;

    /**
     * Seconds left: each tick sets it to 60 minus the tick value, and a refresh sets it back to
     * 60; the poll only schedules another query while more than 5 seconds remain.
     */
    public long countDown = 60L;
    public Bitmap qrcodeBitmap;
    /**
     * Message id that the handler answers by running a status query; messages with any other id
     * are ignored.
     */
    public final int queryWhat = 101;

    /**
     * Set to true once the countdown reaches zero; it blocks saving and is cleared after a
     * successful refresh.
     */
    public boolean expired;

    public UnionPayQrcodeShowActivity() {
        // Returning false lets the handler's default handleMessage run as well, and that does
        // nothing here.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message it) {
                if (it.what == UnionPayQrcodeShowActivity.this.getQueryWhat()) {
                    UnionPayQrcodeShowActivity.this.queryOrderStatus();
                }

                return false;
            }
        });
    }

    public final void createQrCode(String qrCodeTxt) {
        // The QR bitmap is generated off the main thread and shown on the UI thread
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Until this assignment, qrcodeBitmap still holds the previous code (or null), so
                // a save during encoding stores that one.
                UnionPayQrcodeShowActivity.this.setQrcodeBitmap(QrCodeUtils.encode(qrCodeTxt));
                UnionPayQrcodeShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The view is fetched and set inside the UI-thread runnable because views
                        // may only be touched there; a missing view is skipped.
                        ImageView qrcodeView = (ImageView) UnionPayQrcodeShowActivity.this.findCachedView(R.id.ivQrcode);
                        if (qrcodeView != null) {
                            qrcodeView.setImageBitmap(UnionPayQrcodeShowActivity.this.getQrcodeBitmap());
                        }

                    }
                });
            }
        }).start();
    }

    public final long getCountDown() {
        return this.countDown;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final boolean isExpired() {
        return this.expired;
    }

    public final void requestPreOrder() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("amount", this.amount);
        // Both values are sent as given, so a refresh asks for a new code for the same amount read
        // from the intent.
        paramsMap.put("payType", 500);
        this.showLoading();
        Observable observable = TradeServiceHolder.getService().scanPay(RequestBodyBuilder.buildRequestBody(paramsMap));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<PreOrderDetail>>() {
            @Override
            public void onNext(ResponseInfo<PreOrderDetail> t) {
                if (t.isSuccessResult()) {
                    UnionPayQrcodeShowActivity.this.dismissLoading();
                    // On success the seconds are reset before the new timer ticks, and the order
                    // is stored so polling targets it. The QR is encoded again and the timer
                    // restarted, and the status is queried at once instead of after the initial
                    // 5-second delay.
                    UnionPayQrcodeShowActivity.this.setCountDown(60L);
                    UnionPayQrcodeShowActivity.this.setPreOrderDetail(t.getData());
                    UnionPayQrcodeShowActivity.this.createQrCode(t.getData().getDimensionCode());
                    UnionPayQrcodeShowActivity.this.startCountDownTimer();
                    UnionPayQrcodeShowActivity.this.queryOrderStatus();
                    // Expiry is cleared last, which hides the overlay and restores full opacity;
                    // an unsuccessful response leaves the expired state as it was.
                    if (UnionPayQrcodeShowActivity.this.isExpired()) {
                        UnionPayQrcodeShowActivity.this.setExpired(false);
                    }
                } else {
                    UnionPayQrcodeShowActivity.this.dismissLoading();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Loading is dismissed before the error is passed on to the base observer.
                UnionPayQrcodeShowActivity.this.dismissLoading();
                super.onError(e);
            }
        });
    }

    public final int getQueryWhat() {
        return this.queryWhat;
    }

    public final Bitmap getQrcodeBitmap() {
        return this.qrcodeBitmap;
    }

    public final void initData() {
        int statusBarHeight = DimenUtils.getStatusBarHeight();
        ((HcView) this.findCachedView(R.id.vStatusBar)).getLayoutParams().height = statusBarHeight;
        // Missing extras fall back to 0 and an empty auth code; preOrderDetail may be null, which
        // keeps queryOrderStatus idle until a refresh sets it.
        this.amount = this.getIntent().getLongExtra("amount", 0L);
        this.preOrderDetail = (PreOrderDetail) this.getIntent().getSerializableExtra("preOrderDetail");
        String authCodeExtra = this.getIntent().getStringExtra("authCode");
        this.authCode = authCodeExtra != null ? authCodeExtra : "";
        ((TextView) this.findCachedView(R.id.tvAmount)).setText(String.valueOf(CommonUtils.formatMoneyYuan(this.amount)));
        // The first QR image encodes the auth code extra, not the order's dimension code that a
        // refresh uses.
        this.createQrCode(this.authCode);
        MerchantRepository appCache = this.mAppCache;
        // Shows the payee name whenever the merchant info changes, for as long as this activity's
        // lifecycle allows; a null value leaves the label unchanged.
        appCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo info) {
                if (info != null) {
                    ((TextView) UnionPayQrcodeShowActivity.this.findCachedView(R.id.tvName))
                            .setText("收款人：" + info.getRealName());
                }

            }
        });
        this.startCountDownTimer();
        // The first poll runs 5 seconds after start; each later poll is scheduled from a
        // queryOrderStatus reply.
        this.handler.sendEmptyMessageDelayed(this.queryWhat, 5000L);
    }

    public final void queryOrderStatus() {
        PreOrderDetail detail = this.preOrderDetail;
        if (detail != null) {
            HashMap<String, Object> parmas = new HashMap<>();
            parmas.put("outTradeNo", detail.getOutTradeNo());
            // The pay time, held as yyyyMMddHHmmss, is cut down to its year and month in yyyyMM
            // form for the query.
            parmas.put("tradeDate", DateUtils.convertDateFormat(detail.getPayOrderTime(), "yyyyMMddHHmmss", "yyyyMM"));
            Observable observable = TradeServiceHolder.getService().queryOrder(RequestBodyBuilder.buildRequestBody(parmas));
            RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<OrderQueryResult>>() {

                @Override
                public void onNext(ResponseInfo<OrderQueryResult> t) {
                    if (t.isSuccessResult()) {
                        // 300 means the order is still waiting for payment
                        if (t.getData().getOrderStatus() != 300) {
                            // Any status other than 300 ends the screen: the result goes to the
                            // result activity and this one finishes, so no further poll is
                            // scheduled.
                            Intent intent = new Intent(UnionPayQrcodeShowActivity.this, GatheringResultActivity.class);
                            intent.putExtra("result", t.getData());
                            UnionPayQrcodeShowActivity.this.startActivity(intent);
                            UnionPayQrcodeShowActivity.this.finish();
                        } else if (UnionPayQrcodeShowActivity.this.getCountDown() - 5 > 0L) {
                            UnionPayQrcodeShowActivity.this.getHandler().sendEmptyMessageDelayed(UnionPayQrcodeShowActivity.this.getQueryWhat(), 3000L);
                        }
                    }

                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so that expiry and onDestroy can cancel the request still in flight.
                    UnionPayQrcodeShowActivity.this.queryDisposable = d;
                }
            });
        }

    }

    public final void startCountDownTimer() {
        CountdownHelper.start(1000L, new CountdownHelper.Callback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so that the expiry tick and onDestroy can stop the timer.
                UnionPayQrcodeShowActivity.this.countDownDisposable = disposable;
            }

            @Override
            public void onTick(long remaining) {
                // The tick value counts up, so the shown seconds count down: tick 15 shows 45, and
                // tick 60 shows 0.
                UnionPayQrcodeShowActivity.this.setCountDown(60 - remaining);
                TextView countDownView = (TextView) UnionPayQrcodeShowActivity.this.findCachedView(R.id.tvCountDown);
                if (countDownView != null) {
                    countDownView.setText(String.valueOf(UnionPayQrcodeShowActivity.this.getCountDown()));
                }

                // After 60 ticks the code expires: stop the timer and the status polling
                if (remaining == 60L) {
                    Disposable timerDisposable = UnionPayQrcodeShowActivity.this.countDownDisposable;
                    if (timerDisposable != null) {
                        timerDisposable.dispose();
                    }

                    Disposable pollDisposable = UnionPayQrcodeShowActivity.this.queryDisposable;
                    if (pollDisposable != null) {
                        pollDisposable.dispose();
                    }

                    UnionPayQrcodeShowActivity.this.setExpired(true);
                }

            }
        });
    }

    public final void setExpired(boolean value) {
        // Expiry shows the due overlay and dims
        // the code to 10% opacity, and refresh restores it.
        if (value) {
            RelativeLayout dueLayout = (RelativeLayout) this.findCachedView(R.id.rlDue);
            if (dueLayout != null) {
                dueLayout.setVisibility(View.VISIBLE);
            }

            ImageView qrcodeView = (ImageView) this.findCachedView(R.id.ivQrcode);
            qrcodeView.setAlpha(0.1F);
            this.expired = value;
        } else {
            RelativeLayout dueLayout = (RelativeLayout) this.findCachedView(R.id.rlDue);
            if (dueLayout != null) {
                dueLayout.setVisibility(View.GONE);
            }

            ImageView qrcodeView = (ImageView) this.findCachedView(R.id.ivQrcode);
            qrcodeView.setAlpha(1.0F);
            this.expired = value;
        }
    }

    public final void setCountDown(long value) {
        this.countDown = value;
    }

    public final void setPreOrderDetail(PreOrderDetail value) {
        this.preOrderDetail = value;
    }

    public final void setQrcodeBitmap(Bitmap value) {
        this.qrcodeBitmap = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because every findCachedView lookup depends on
        // it.
        this.setContentView(R.layout.trade_activity_union_pay_qrcode_show);
        this.initNavigationBar(true, "云闪付收款码");
        this.setTransparentStatusBar(false);
        this.initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the timer and any in-flight query stops their callbacks from reaching the
        // finished activity.
        Disposable timerDisposable = this.countDownDisposable;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        Disposable pollDisposable = this.queryDisposable;
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }

    }

    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btSave) {
            // An expired code cannot be saved; the toast says the QR code has expired.
            if (this.expired) {
                this.showToast("二维码已过期");
                return;
            }
            Bitmap bitmap = this.qrcodeBitmap;
            // Nothing is saved while the first bitmap is still being encoded and the field is
            // null.
            if (bitmap != null) {
                ImageSaver.companion.saveBitmap(bitmap, this);
            }
        } else if (viewId == R.id.tvRefreshCode) {
            // Refresh is allowed at any time, whether or not the code has expired.
            this.requestPreOrder();
        }

    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Ids are boxed as map keys. On a miss, findViewById is called and its result cached, but
        // a null result is looked up again next time because get cannot tell it apart from a miss.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

}
