/*
 * Shows a centred confirmation dialog that turns automatic renewal of the SVIP service on or off.
 * A caller passes the current renewal state to updateState. That method fills the title, message
 * and button texts, stores the state and shows the popup. On a confirm tap, onClick reads the
 * stored state to choose between the enable request and the cancel request. Both requests show the
 * host activity's loading indicator and post an empty body. On success each shows a toast,
 * dismisses the popup, finishes the host activity and asks MerchantRepository to fetch merchant
 * info again.
 */
package app.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.ToastUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt
import app.ui.popup.CompleteInfoPopup
import com.galbevo.melrevan.R
import app.network.ApiClient
import java.util.Objects

class RenewPopup constructor(context: Context) : razerdp.basepopup.BasePopupWindow(context),
    View.OnClickListener {
    /**
     * The content view is set in this first init block because Kotlin runs initializers in
     * declaration order, and the findViewById fields below need the layout to exist when they run.
     */
    init {
        setContentView(onCreateContentView())
    }

    private val sureView: TextView = findViewById(R.id.tvSure)
    private val cancelView: TextView = findViewById(R.id.tvCancel)
    private val titleView: TextView = findViewById(R.id.tvTitle)
    private val contentView: TextView = findViewById(R.id.tvContent)
    /**
     * Holds the state passed to the last updateState call; true means renewal is currently on, so
     * the confirm button cancels it.
     */
    var  autoRenew: Boolean = false

    init {
        setPopupGravity(Gravity.CENTER)
        bindListeners()
    }

    fun bindListeners() {

        sureView.setOnClickListener(this)
        cancelView.setOnClickListener(this)
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_renew_product_manage)
    }

    /**
     * @param endDate 服务结束时间
     */
    @JvmOverloads
    fun updateState(autoRenew: Boolean, endDate: String = "") {
        // Only the true branch uses endDate, putting it into the closing message.
        if (autoRenew) {
            cancelView.text = "我再想想"
            sureView.text = "确认关闭"
            contentView.text = "关闭后，您的账号将于${endDate}停止服务，到期后将不再自动续费。"
            titleView.text = "关闭自动续费"
        } else {
            sureView.text = "确定"
            contentView.text = "开启后，SVIP服务到期前会自动续费当前SVIP套餐，可随时取消。"
            titleView.text = "开启自动续费"
            cancelView.text = "取消"

        }
        // Stored before the popup is shown, so a confirm tap sends the request that matches the
        // texts now on screen.
        this.autoRenew = autoRenew

        showPopupWindow()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch, so the tap is ignored.
        when (v?.id) {
            R.id.tvCancel -> {
                dismiss()
            }
            R.id.tvSure -> {
                if (autoRenew) {
                    cancelAutoRenew()
                } else {
                    enableAutoRenew()
                }
            }
        }
    }

    fun enableAutoRenew() {
        // The result of context must be a BaseActivity, or this cast throws ClassCastException.
        val activity = context as BaseActivity
        activity.showLoading()
        val observable = ApiClient.getApiService().openRenewal(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(observable, activity, object : BaseObserver<ResponseInfo<Objects>>(activity) {

            override fun onNext(t: ResponseInfo<Objects>) {
                (context as BaseActivity).dismissLoading()
                // On success the host activity is finished along with the popup, and merchant info
                // is fetched again.
                if (t.isSuccessResult) {
                    ToastUtils.showToast("开启自动续费成功", 0)
                    dismiss()
                    (context as BaseActivity).finish()
                    MerchantRepository.instance.fetchMerchantInfo()
                } else {
                    // The popup is dismissed on every failed result. Only code 8004 leads to a
                    // follow-up popup; other codes show nothing more here.
                    dismiss()
                    if (t.code == 8004) {
                        // The follow-up popup shows the server's msg. Its close button only
                        // dismisses it, while its complete button also finishes the host activity.
                        CompleteInfoPopup(context).apply {
                            setCloseButton("暂不续费") {
                                dismiss()
                            }
                            setCompleteButton("好的，去续费") {
                                dismiss()
                                (this@RenewPopup.context as BaseActivity).finish()
                            }
                            setTipsText("提示")
                            setMessage(t.msg)
                            showPopupWindow()
                        }
                    }

                }
            }

            // The loading indicator is hidden before the default error handling runs, so it does
            // not stay on after a failed request.
            override fun onError(e: Throwable) {
                (context as BaseActivity).dismissLoading()
                super.onError(e)
            }
        })
    }

    fun cancelAutoRenew() {
        val activity = context as BaseActivity
        activity.showLoading()
        val observable = ApiClient.getApiService().cancelVip(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(observable, activity, object : BaseObserver<ResponseInfo<Objects>>(activity) {

            override fun onNext(t: ResponseInfo<Objects>) {
                (context as BaseActivity).dismissLoading()
                // Unlike enableAutoRenew, a failed result here only hides the loading indicator;
                // the popup stays open and no message is shown.
                if (t.isSuccessResult) {
                    ToastUtils.showToast("取消自动续费成功", 0)
                    dismiss()
                    (context as BaseActivity).finish()
                    MerchantRepository.instance.fetchMerchantInfo()

                }
            }

            override fun onError(e: Throwable) {
                (context as BaseActivity).dismissLoading()
                super.onError(e)
            }
        })
    }
}
